// The replacement for the app's API server (http://api.example/), which can't be had here.
// Plain JDK HTTP server with an in-memory store; every path answers GET and POST (query string,
// form body or multipart with file parts named "files") with {"code":0,"message":…,"data":…}.
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class ApiServer {

    /** An endpoint: returns the envelope's data, or throws Refusal. */
    public interface Handler {
        Object handle(Req req);
    }

    /** A refusal: code is not 0 and message says why. */
    public static class Refusal extends RuntimeException {
        final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }

        public Refusal(String message) {
            this(1, message);
        }
    }

    /** One request's parameters and uploaded files. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final List<byte[]> files = new ArrayList<>();
        public final List<String> fileNames = new ArrayList<>();

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The caller's account: "account", or "logonname" where the app sends that. */
        public String account() {
            return params.containsKey("account") ? get("account") : get("logonname");
        }
    }

    public static final String HOST = "http://api.example";
    private static final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static HttpServer server;

    static {
        AccountApi.register();
        WxApi.register();
        FriendApi.register();
        MailApi.register();
        CollectApi.register();
        ChallengeApi.register();
        HonourApi.register();
        EquipApi.register();
        CommentApi.register();
        ClubApi.register();
        ContestApi.register();
        FeedApi.register();
    }

    public static void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /**
     * Starts the server once per JVM, on the address that api.example resolves to (the hosts file
     * the JVM is given points it at this machine) and the port the app's URL implies, with the
     * WeChat sign-in and push stand-ins beside it; loads no data.
     */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), port), 0);
        server.createContext("/", ApiServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        WeChatWebApi.start();
        PushServer.start();
    }

    public static void start() throws IOException {
        start(80);
    }

    /** Keeps an uploaded or seeded file and returns the absolute URL that serves it. */
    public static String keepFile(String name, byte[] data) {
        return putFile(files.size() + 1 + "_" + name.replaceAll("[^\\w.]", "_"), data);
    }

    /** Serves data under http://api.example/files/name. */
    public static String putFile(String name, byte[] data) {
        files.put(name, data);
        return HOST + "/files/" + name;
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("files/")) {
            body = files.get(path.substring(6));
            type = "application/octet-stream";
            if (body == null) {
                body = new byte[0];
                status = 404;
            }
        } else {
            body = answer(path, parse(ex)).getBytes(StandardCharsets.UTF_8);
        }
        send(ex, status, type, body);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String answer(String path, Req req) {
        JSONObject envelope = new JSONObject(true);
        Handler handler = handlers.get(path);
        try {
            if (handler == null) {
                throw new Refusal(404, "没有这个接口：" + path);
            }
            Object data;
            synchronized (Store.class) {
                data = handler.handle(req);
            }
            envelope.put("code", 0);
            envelope.put("message", "操作成功");
            envelope.put("data", data == null ? new JSONObject() : data);
        } catch (Refusal r) {
            envelope.put("code", r.code);
            envelope.put("message", r.getMessage());
            envelope.put("error", r.getMessage());
            envelope.put("data", new JSONObject());
        }
        return JSON.toJSONString(envelope);
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                req.files.add(bytes);
                req.fileNames.add(fileName);
            } else if (name != null) {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The start command's server: loads the seed and serves until stopped. */
    public static void main(String[] args) throws Exception {
        Store.loadSeed();
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        Thread.currentThread().join();
    }
}
