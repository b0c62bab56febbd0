/*
 * Sends form fields plus image and video files in one multipart/form-data POST on a new background
 * thread, and reports back through a Handler on the main looper. upload writes every text field
 * first, then each file part through writeFile, then the closing boundary, and only then reads the
 * status. A 2xx status delivers the body to onSuccess; any other status or any exception goes to
 * onFailure. Progress and result callbacks all run on the main thread in the order they were
 * posted.
 */
package com.example.sdtz.smapull.Tool;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件上传：表单字段和图片、视频文件在一个 multipart/form-data 请求里提交。
 * 图片的字段名为 "image"，视频为 "video"；进度按文件报告（先图片后视频，index 从 0 起）。
 */
public class FileUploader {
    /**
     * Every part starts with -- followed by this text, and the body ends with the same text
     * followed by --.
     */
    private static final String BOUNDARY = "----FileUploaderBoundary3xY9kQ2vLp";

    public interface UploadProgressListener {
        /**
         * @param total   当前文件的字节数
         * @param current 当前文件已发送的字节数
         * @param isDone  当前文件是否发送完毕
         * @param index   当前文件的序号
         */
        void onProgress(long total, long current, boolean isDone, int index);
    }

    /**
     * onFailure has a default that only logs, so subclasses need to override only onSuccess; a
     * JSONException thrown there is passed on to onFailure.
     */
    public static abstract class UploadResultListener {
        public abstract void onSuccess(String response) throws JSONException;

        public void onFailure(String error) {
            Log.d("==", "上传失败：" + error);
        }
    }

    public static void upload(final String url, final List<File> images, final List<File> videos,
                              final Map<String, String> params, final UploadProgressListener progressListener,
                              final UploadResultListener resultListener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                OutputStream out = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(60000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    // Chunked mode sends the body in 8192-byte chunks without computing a
                    // Content-Length first.
                    conn.setChunkedStreamingMode(8192);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    out = conn.getOutputStream();
                    // A null params map or file list throws inside the try and is reported through
                    // onFailure.
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                                + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
                    }
                    // Images come before videos, so with 2 images and 1 video, indices 0 and 1 are
                    // sent as image and index 2 as video.
                    List<File> files = new ArrayList<>(images);
                    files.addAll(videos);
                    for (int i = 0; i < files.size(); i++) {
                        writeFile(out, i < images.size() ? "image" : "video", files.get(i), i, handler, progressListener);
                    }
                    out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
                    out.close();
                    // The status is read only after the whole body is written and the stream is
                    // closed.
                    int code = conn.getResponseCode();
                    // The body is read on the worker thread, and only the finished String is
                    // posted to the main thread.
                    if (code >= 200 && code < 300) {
                        final String response = HttpHelper.readAll(conn.getInputStream());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    resultListener.onSuccess(response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    resultListener.onFailure(e.toString());
                                }
                            }
                        });
                    } else {
                        postFailure(handler, resultListener, "HTTP " + code);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    postFailure(handler, resultListener, e.toString());
                } finally {
                    // Close errors are ignored so that cleanup cannot replace the result already
                    // posted.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private static void writeFile(OutputStream out, String field, File file, final int index, Handler handler,
                                  final UploadProgressListener listener) throws Exception {
        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: " + HttpHelper.contentType(file) + "\r\n\r\n").getBytes("UTF-8"));
        final long total = file.length();
        long sent = 0;
        int lastPercent = -1;
        // If the file cannot be opened, FileInputStream throws and the whole upload ends in
        // onFailure.
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                sent += len;
                // An empty file never enters this loop, so this division never runs with a zero
                // total.
                int percent = (int) (sent * 100 / total);
                // 每个百分点报告一次，最后一块由下面的完成回调报告
                if (percent != lastPercent && sent < total) {
                    // Example: a 20000-byte file read in 8192-byte chunks posts progress at 8192
                    // (40%) and 16384 (81%); the last chunk reaches the total and is left to the
                    // done callback.
                    lastPercent = percent;
                    final long current = sent;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(total, current, false, index);
                        }
                    });
                }
            }
        } finally {
            in.close();
        }
        // Each file's data has to end with CRLF before the next boundary line.
        out.write("\r\n".getBytes("UTF-8"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted even for an empty file, so every file written to the end yields exactly
                // one isDone call.
                listener.onProgress(total, total, true, index);
            }
        });
    }

    /**
     * Runs onFailure on the main thread, the same thread where onSuccess runs.
     */
    private static void postFailure(Handler handler, final UploadResultListener listener, final String error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(error);
            }
        });
    }
}
