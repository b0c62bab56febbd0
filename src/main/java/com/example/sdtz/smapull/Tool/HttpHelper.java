/*
 * Runs each HTTP request on a new background thread and hands the outcome to a ResultCallback on
 * the main thread. Every public entry point calls execute, which picks the request shape from its
 * arguments. A file list means a multipart POST written by writeMultipart, a parameter map alone
 * means a URL-encoded form POST built by encodeForm, and neither means a plain GET. The address is
 * escaped by encodeUrl and a 2xx body is read by readAll. deliverSuccess or deliverFailure then
 * posts the result through a main-looper Handler.
 */
package com.example.sdtz.smapull.Tool;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

/**
 * 网络请求：在后台线程用 HttpURLConnection 访问，结果回到主线程交给 ResultCallback。
 */
public class HttpHelper {
    /**
     * Sent in the Content-Type header and, after two dashes, before each part and as the closing
     * delimiter, so both uses must share this one constant.
     */
    private static final String BOUNDARY = "----HttpHelperBoundary7MA4YWxkTrZu0gW";

    /**
     * 请求回调：成功时 onSuccess 收到响应文本，失败时 onFailure2 收到错误信息。
     */
    public static abstract class ResultCallback {
        /**
         * Runs on the main thread; JSON and date parse errors it throws are caught and logged by
         * deliverSuccess and are not passed to onFailure2.
         */
        public abstract void onSuccess(String result) throws JSONException, ParseException;

        /**
         * Receives "HTTP <code>" for a non-2xx status, or an exception's toString for URL, network
         * or I/O errors; the default only logs.
         */
        public void onFailure2(String error) {
            Log.d("==", "请求失败：" + error);
        }
    }

    //GET 请求
    public void get(final String url, final ResultCallback callback) {
        // With params and files both null, execute sends a plain GET.
        execute(url, null, null, null, callback);
    }

    public void request(String url, ResultCallback callback) {
        get(url, callback);
    }

    //表单 POST 请求
    public void postForm(String url, Map<String, String> params, ResultCallback callback) {
        // A null map falls back to a GET; an empty map posts an empty body.
        execute(url, params, null, null, callback);
    }

    //上传头像（multipart/form-data）
    public void uploadAvatar(String url, Map<String, String> params, List<File> files, ResultCallback callback) {
        // Every file is sent under the form field avatar, and params become text parts.
        execute(url, params, files, "avatar", callback);
    }

    private void execute(final String url, final Map<String, String> params, final List<File> files,
                         final String fileField, final ResultCallback callback) {
        // One new thread per request, so several calls can finish in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // encodeUrl escapes spaces and non-ASCII text before parsing; a malformed URL
                    // throws here and ends in onFailure2.
                    conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    // When both files and params are given, files win and params become multipart
                    // text parts instead of a form body.
                    if (files != null) {
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                        OutputStream out = conn.getOutputStream();
                        writeMultipart(out, params, files, fileField);
                        out.close();
                    } else if (params != null) {
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(encodeForm(params).getBytes("UTF-8"));
                        out.close();
                    }
                    // For a GET this call is what sends the request; it blocks until the status
                    // line arrives.
                    int code = conn.getResponseCode();
                    // For a non-2xx status the body is never read, and the caller gets only text
                    // such as HTTP 404.
                    if (code >= 200 && code < 300) {
                        deliverSuccess(callback, readAll(conn.getInputStream()));
                    } else {
                        deliverFailure(callback, "HTTP " + code);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    deliverFailure(callback, e.toString());
                }
            }
        }).start();
    }

    //地址里的中文、空格等按 UTF-8 转义（与 Android 的 HttpURLConnection 一致）
    static String encodeUrl(String url) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Copies '!' through '~' unchanged, so ?, & and existing % escapes survive, and escapes
        // everything else one code point at a time: "a b/é" becomes "a%20b/%C3%A9".
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > 0x20 && c < 0x7f) {
                sb.append(c);
            } else {
                // Takes both chars of a surrogate pair so an emoji is encoded as one UTF-8
                // sequence; i then skips the second char.
                String s = url.substring(i, i + Character.charCount(url.codePointAt(i)));
                i += s.length() - 1;
                // URLEncoder writes a space as +, so the + is rewritten to %20.
                sb.append(URLEncoder.encode(s, "UTF-8").replace("+", "%20"));
            }
        }
        return sb.toString();
    }

    /**
     * Joins pairs with & in the map's iteration order, and a null value becomes empty: name "a b"
     * and tag null give name=a+b&tag=.
     */
    static String encodeForm(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Writes the param parts, then the file parts, then the closing delimiter; each part is a
     * boundary line, headers, a blank line, the content and CRLF.
     */
    private static void writeMultipart(OutputStream out, Map<String, String> params, List<File> files,
                                       String fileField) throws Exception {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
        }
        byte[] buffer = new byte[8192];
        for (File file : files) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: " + contentType(file) + "\r\n\r\n")
                    .getBytes("UTF-8"));
            // A missing or unreadable file throws here, and the whole request fails.
            InputStream in = new FileInputStream(file);
            try {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // Closed in finally so the file is released even if the upload breaks midway.
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }

    /**
     * Decodes the bytes as UTF-8 whatever charset the server declares; an empty body gives an
     * empty string.
     */
    static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        in.close();
        return bos.toString("UTF-8");
    }

    /**
     * Posting to the main looper lets onSuccess update views directly.
     */
    private static void deliverSuccess(final ResultCallback callback, final String result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(result);
                } catch (JSONException | ParseException e) {
                    Log.d("==", "解析失败：" + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    private static void deliverFailure(final ResultCallback callback, final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure2(error);
            }
        });
    }

    /**
     * Falls back to application/octet-stream when the extension is unknown or absent.
     */
    static String contentType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type == null ? "application/octet-stream" : type;
    }
}
