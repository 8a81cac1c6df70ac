/*
 * Sends blocking HTTP requests through HttpURLConnection and returns the reply as a UTF-8 string.
 * requestGet, requestPost and requestPostForm each build a query or body, get a configured
 * connection from open, and pass it to send, which writes any body, checks for status 200 and
 * reads the stream with read. These three turn an IOException into a code string rather than
 * throwing it. getByte uses open and read directly and returns raw bytes or null. The OkGo methods
 * run asynchronously and report to the callback they are given.
 */
package com.ixtaro.tennis.nb.utils;

import android.content.Context;

import com.ixtaro.tennis.nb.entity.FormFileEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.BitmapCallback;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 网络请求
 *
 * 返回服务器的内容; 连接服务器失败返回 "-200", 请求超时返回 "-201", 从不返回 null
 */
public class HttpUtils {

    private static final String CONNECT_FAIL = "-200";   //连接服务器失败
    private static final String TIME_OUT = "-201";       //请求超时

    /**
     * open reads both timeouts on every request, so changing these package-visible fields affects
     * each later connection.
     */
    static int connectTimeout = 15 * 1000;  //连接超时
    static int readTimeout = 30 * 1000;     //读取超时

    private static final String CHARSET = "UTF-8";

    /**
     * GET 请求, 参数拼在 url 后面
     */
    public static String requestGet(Context context, String url, Map<String, String> params) {
        try {
            String query = encode(params);
            if (query.length() > 0) {
                // Pairs go after '&' when the url already has a query, so "a?x=1" with {y: "b c"}
                // becomes "a?x=1&y=b+c"; with no pairs the url is sent unchanged.
                url = url + (url.contains("?") ? "&" : "?") + query;
            }
            return send(open(url, "GET"), null);
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException extends IOException, so its catch has to come first for
            // timeouts to be reported as "-201".
            return TIME_OUT;
        } catch (IOException e) {
            return CONNECT_FAIL;
        }
    }

    /**
     * POST 请求, 参数以表单 (UTF-8) 提交; 调用方 headers 都传 null, 不发额外的请求头
     */
    public static String requestPost(Context context, String url, List<NameValuePair> params, Map<String, String> headers) {
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (NameValuePair pair : params) {
                    append(body, pair.getName(), pair.getValue());
                }
            }
            HttpURLConnection conn = open(url, "POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body is never null here, so even with no params an empty form is posted with a
            // zero Content-Length.
            return send(conn, body.toString().getBytes(CHARSET));
        } catch (SocketTimeoutException e) {
            return TIME_OUT;
        } catch (IOException e) {
            return CONNECT_FAIL;
        }
    }

    /**
     * multipart/form-data 表单提交: 每个字段一个文本部分, 每个文件一个文件部分
     */
    public static String requestPostForm(String url, Map<String, String> fields, ArrayList<FormFileEntity> files) {
        try {
            // The multipart format requires that the boundary never appears inside a part; this
            // one is built from the millisecond clock.
            String boundary = "----FormBoundary" + System.currentTimeMillis();
            // The whole body is assembled in memory first so that send knows its exact length for
            // fixed-length streaming.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (fields != null) {
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    write(body, "--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n"
                            + "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
                            + (field.getValue() == null ? "" : field.getValue()) + "\r\n");
                }
            }
            if (files != null) {
                for (FormFileEntity file : files) {
                    write(body, "--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + file.getFormName()
                            + "\"; filename=\"" + file.getFileName() + "\"\r\n"
                            + "Content-Type: " + file.getContentType() + "\r\n\r\n");
                    // A file with null data still produces a part, with empty content.
                    if (file.getData() != null) {
                        body.write(file.getData());
                    }
                    write(body, "\r\n");
                }
            }
            // The closing delimiter is the boundary followed by "--"; it is written even when
            // there are no fields and no files.
            write(body, "--" + boundary + "--\r\n");
            HttpURLConnection conn = open(url, "POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            return send(conn, body.toByteArray());
        } catch (SocketTimeoutException e) {
            return TIME_OUT;
        } catch (IOException e) {
            return CONNECT_FAIL;
        }
    }

    /**
     * 下载 url 的内容, 失败返回 null
     */
    public static byte[] getByte(String url) {
        try {
            HttpURLConnection conn = open(url, "GET");
            try {
                // Any status other than 200 yields null, and so does any IOException, timeouts
                // included.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                return read(conn.getInputStream());
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * OkGo 的异步 GET 请求 (没有地方取消请求, tag 不用)
     */
    public static <T> void requestGetForOkGo(Context context, Object tag, String url, Map<String, String> params, AbsCallback<T> callback) {
        OkGo.get(url).params(params).execute(callback);
    }

    /**
     * OkGo 的异步 POST (表单) 请求
     */
    public static <T> void requestPostForOkGo(Context context, Object tag, String url, Map<String, String> params, AbsCallback<T> callback) {
        OkGo.post(url).params(params).execute(callback);
    }

    /**
     * OkGo 下载图片
     */
    public static void requestOkGo(String url, BitmapCallback callback) {
        OkGo.get(url).execute(callback);
    }

    /**
     * Only configures the connection; it actually connects when the output stream or the response
     * code is first requested, which is why these settings still apply.
     */
    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setUseCaches(false);
        return conn;
    }

    /**
     * 发送请求 (body 为 null 时不带请求体), 返回服务器的内容; 状态码不是 200 时返回 "-200"
     */
    private static String send(HttpURLConnection conn, byte[] body) throws IOException {
        try {
            if (body != null) {
                // setDoOutput and the fixed length must be set before getOutputStream connects;
                // fixed-length mode sends Content-Length and streams the bytes without buffering
                // them a second time.
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // A non-200 status returns the same "-200" as a failed connection, and the body is not
            // read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return CONNECT_FAIL;
            }
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return new String(read(conn.getInputStream()), CHARSET);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Copies the stream into a byte array 4096 bytes at a time until end of stream, and closes the
     * stream even when reading fails.
     */
    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                append(query, param.getKey(), param.getValue());
            }
        }
        return query.toString();
    }

    /**
     * Adds one URL-encoded name=value pair, with '&' in front unless the builder is empty; a null
     * value gives "name=", and ("k", "a&b") on an empty builder gives "k=a%26b".
     */
    private static void append(StringBuilder query, String name, String value) throws UnsupportedEncodingException {
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(URLEncoder.encode(name, CHARSET)).append('=')
                .append(value == null ? "" : URLEncoder.encode(value, CHARSET));
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(CHARSET));
    }
}
