/*
 * Performs one blocking HTTP exchange over HttpURLConnection. The request JSON is AES-encrypted
 * with a per-request iv, sent as a POST body or a GET query parameter, and the response body is
 * read back as UTF-8 text. getIvUrl creates the iv and the URL that carries it, so callers use its
 * two returned values together. Any Exception along the way becomes an HttpCallResult rather than
 * propagating.
 */
package com.game.mobile.http.net;

import android.text.TextUtils;

import com.game.mobile.http.Processor.HttpCallResult;
import com.game.mobile.utils.AESUtil;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ToolUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 发送一次请求：data 用 iv 做 AES 加密后作为请求体，返回状态码、返回内容和请求的 "uri"。
 */
public class CallHttpRequest {

    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    /**
     * 生成一个新的 iv，返回 {请求地址, iv}，请求地址为 baseUrl + "1" + iv。
     */
    public static String[] getIvUrl(String baseUrl) {
        String iv = ToolUtil.getHttpIv();
        // The iv follows a literal "1" in the URL, e.g. base "B" and iv "X" give "B1X"; element 1
        // is the same iv, used to encrypt the body.
        return new String[]{baseUrl + "1" + iv, iv};
    }

    public HttpCallResult HttpURLConnectionRequest(String url, String data, String method, String iv) {
        // Taken before the request so even a failed result is tagged; null or non-JSON data gives
        // "".
        String callType = getCallType(data);
        HttpURLConnection connection = null;
        try {
            // Null or empty data sends an empty body instead of encrypting.
            String body = TextUtils.isEmpty(data) ? "" : AESUtil.encrypt(data, iv);
            boolean isGet = "GET".equalsIgnoreCase(method);
            String requestUrl = url;
            if (isGet && !TextUtils.isEmpty(body)) {
                // The encrypted body is URL-encoded and appended as data=, joined with & when the
                // URL already has a query, e.g. "u?a=1" becomes "u?a=1&data=…".
                requestUrl = url + (url.contains("?") ? "&" : "?") + "data=" + URLEncoder.encode(body, "UTF-8");
            }
            connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(false);
            connection.setRequestMethod(isGet ? "GET" : "POST");
            if (!isGet) {
                byte[] bytes = body.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                // Fixed-length streaming sends Content-Length up front, so the connection does not
                // buffer the whole body.
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.flush();
                out.close();
            }
            int state = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, because getInputStream
            // throws for them; getErrorStream may be null, which readStream turns into "".
            InputStream in = state >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String result = readStream(in);
            LogUtil.i("request " + callType + " state = " + state + " result = " + result);
            return new HttpCallResult(state, result, callType);
        } catch (Exception e) {
            LogUtil.e("request " + callType + " error: " + e.getMessage());
            // Any failure, from encryption to reading, is reported as state -1 with a fixed
            // message.
            return new HttpCallResult(-1, "网络连接失败，请稍后重试", callType);
        } finally {
            if (connection != null) {
                // Runs after success and failure alike, so the connection is always released.
                connection.disconnect();
            }
        }
    }

    private String getCallType(String data) {
        try {
            return new JSONObject(data).optString("uri");
        } catch (Exception e) {
            return "";
        }
    }

    private String readStream(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        // Bytes are collected first and decoded once, so a multi-byte UTF-8 character split across
        // two 1024-byte reads still decodes correctly.
        return out.toString("UTF-8");
    }
}
