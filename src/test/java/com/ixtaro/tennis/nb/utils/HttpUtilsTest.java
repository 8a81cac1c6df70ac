/*
 * Tests the HTTP helpers against a local HttpServer that echoes each request's method, raw query
 * and body, so every assertion sees exactly what was sent. The GET and form POST cases check how
 * parameters are encoded, and the multipart case checks the part headers. A closed port and a
 * listener that never answers check the -200 and -201 strings the helpers return in place of a
 * body. A last test checks that JSONUtil returns null for such strings and for broken JSON.
 */
package com.ixtaro.tennis.nb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtaro.tennis.nb.entity.FormFileEntity;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    private HttpServer server;
    private String base;

    /** Answers every request with its method, raw query and body. */
    @Before
    public void startEchoServer() throws Exception {
        // Port 0 lets the OS pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            InputStream body = exchange.getRequestBody();
            byte[] buf = new byte[4096];
            // The whole request body is read before the reply is built.
            for (int n; (n = body.read(buf)) != -1; ) in.write(buf, 0, n);
            // A request without a query prints as null, which the POST assertion relies on.
            byte[] out = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + "\n"
                    + in.toString("UTF-8")).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void getAndFormPostReturnTheBody() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("account", "7");
        params.put("name", "网 球");
        // LinkedHashMap keeps the parameter order; the space becomes + and the Chinese characters
        // become UTF-8 percent escapes.
        assertEquals("GET account=7&name=%E7%BD%91+%E7%90%83\n", HttpUtils.requestGet(null, base, params));

        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("a", "1&2"));
        pairs.add(new BasicNameValuePair("b", "网"));
        // The & inside a value is escaped as %26 so it cannot split the pair.
        assertEquals("POST null\na=1%262&b=%E7%BD%91", HttpUtils.requestPost(null, base, pairs, null));
    }

    @Test
    public void multipartPostSendsFieldsAndFiles() {
        FormFileEntity file = new FormFileEntity();
        file.setFormName("files");
        file.setFileName("a.jpg");
        file.setContentType("image/jpg");
        file.setData("JPEGDATA".getBytes());
        ArrayList<FormFileEntity> files = new ArrayList<>(Collections.singletonList(file));
        String body = HttpUtils.requestPostForm(base, Collections.singletonMap("content", "你好"), files);
        // The message argument prints the whole body if the check fails.
        assertTrue(body, body.contains("name=\"content\"") && body.contains("你好"));
        // The file part must carry its form name, file name and content type, then a blank line,
        // then the raw bytes.
        assertTrue(body, body.contains("name=\"files\"; filename=\"a.jpg\"\r\nContent-Type: image/jpg\r\n\r\nJPEGDATA\r\n"));
    }

    @Test
    public void unreachableServerGivesMinus200() throws Exception {
        int port;
        // The socket only reserves a free port and is closed at once, so nothing listens there
        // when the requests are made.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/api";
        assertEquals("-200", HttpUtils.requestGet(null, url, null));
        assertEquals("-200", HttpUtils.requestPostForm(url, null, null));
        // getByte reports the failure as null instead of an error string.
        assertNull(HttpUtils.getByte(url));
    }

    @Test
    public void silentServerGivesMinus201() throws Exception {
        int old = HttpUtils.readTimeout;
        // readTimeout is static and shared, so it is cut to 300 ms here and restored in finally
        // for the other tests.
        HttpUtils.readTimeout = 300;
        // The kernel completes the connection from the backlog; nobody ever answers.
        try (ServerSocket silent = new ServerSocket(0)) {
            assertEquals("-201", HttpUtils.requestPost(null, "http://127.0.0.1:" + silent.getLocalPort() + "/api",
                    new ArrayList<NameValuePair>(), null));
        } finally {
            HttpUtils.readTimeout = old;
        }
    }

    @Test
    public void jsonUtilGivesNullOnBadJson() {
        // -200 is an error string, not JSON, so parsing it gives null, and empty input gives null
        // too.
        assertNull(JSONUtil.parseObject("-200", ResultSM.class));
        assertNull(JSONUtil.parseObject("", ResultSM.class));
        assertNull(JSONUtil.parseArray("{\"a\":", String.class));
    }
}
