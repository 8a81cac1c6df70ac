// A plain stand-in for WeChat's web sign-in API (https://api.weixin.qq.com/sns/…), a sign-in
// service that is not rebuilt, so that the app's own WeChat login runs on to the replacement API
// server. Served over HTTPS on port 443 with the self-signed certificate in weixin.p12 (which the
// test JVM trusts by javax.net.ssl.trustStore); answers as WeChat does: the data itself, or
// {"errcode":…,"errmsg":…}. A code names a WeChat user: the same code gives the same openid and
// unionid.
package apiserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The /sns/oauth2/access_token call ignores appid, secret and grant_type, which WeChat requires
 * and checks. A code is also never used up or expired here, while WeChat accepts each code only
 * once and only for a few minutes.
 */
class WeChatWebApi {

    static final String KEY_STORE = "stubs/server/weixin.p12";
    private static final char[] PASSWORD = "standin".toCharArray();
    /** The users that the access tokens given out stand for. */
    private static final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();

    static void start() throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.weixin.qq.com"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", WeChatWebApi::serve);
        server.start();
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        ApiServer.Req req = ApiServer.parse(ex);
        String path = ex.getRequestURI().getPath();
        JSONObject answer;
        if (path.equals("/sns/oauth2/access_token")) {
            answer = accessToken(req.get("code").trim());
        } else if (path.equals("/sns/userinfo")) {
            answer = userInfo(tokens.get(req.get("access_token")), req.get("openid"));
        } else {
            answer = error(40066, "invalid url");
        }
        ApiServer.send(ex, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject accessToken(String code) {
        if (code.isEmpty()) {
            return error(41008, "missing code");
        }
        if (!code.matches("[\\w-]+")) {
            return error(40029, "invalid code");
        }
        JSONObject user = new JSONObject();
        user.put("openid", "o" + AccountApi.md5("openid:" + code).substring(0, 27));
        user.put("unionid", "u" + AccountApi.md5("unionid:" + code).substring(0, 27));
        JSONObject token = new JSONObject();
        token.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        token.put("expires_in", 7200);
        token.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        token.put("openid", user.getString("openid"));
        token.put("scope", "snsapi_userinfo");
        token.put("unionid", user.getString("unionid"));
        tokens.put(token.getString("access_token"), user);
        return token;
    }

    private static JSONObject userInfo(JSONObject user, String openid) {
        if (user == null || !user.getString("openid").equals(openid)) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        JSONObject info = new JSONObject();
        info.putAll(user);
        // WeChat returns the user's own nickname, sex as a number, and province, city, country and
        // privilege. Here the nickname is built from the openid, sex is always the string "1" and
        // headimgurl is empty.
        info.put("nickname", "微信用户" + openid.substring(1, 5));
        info.put("sex", "1");
        info.put("headimgurl", "");
        return info;
    }

    private static JSONObject error(int code, String message) {
        JSONObject error = new JSONObject();
        error.put("errcode", code);
        error.put("errmsg", message);
        return error;
    }
}
