/*
 * Checks a remote endpoint for a newer app version, downloads the APK on a worker thread, and
 * opens the system installer only when the file's package name and signatures match the running
 * app. onStartCommand fetches the update JSON through HttpHelper and stores it in updateInfo and
 * downloadUrl. It calls showProgressDialog when the remote version number is higher and
 * update_flag is "1" or "2". showProgressDialog creates the notification builder, notification
 * manager and dialog views before it starts downloadApk, because the worker thread and
 * progressHandler both use them. The worker writes the shared progress, totalSize and downloadDir
 * fields and sends message codes to progressHandler, which redraws the dialog and runs installApk
 * when the stream ends.
 */
package com.example.sdtz.smapull.Service;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.App;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a started service only: onBind returns null, so the whole flow begins in onStartCommand.
 */
public class AppUpdateService extends Service {
    private View rootView;
    private Context appContext;
    private PopupWindow popupWindow;
    private TranslateAnimation slideAnimation;
    private NotificationManager notificationManager; // 状态栏通知
    private NotificationCompat.Builder notificationBuilder; // 状态栏
    /**
     * MSG_PROGRESS and MSG_FINISHED are the msg.what codes the download thread sends to
     * progressHandler; every notify and cancel call uses NOTIFICATION_ID, so they all act on one
     * status-bar entry.
     */
    private static final int MSG_PROGRESS = 1; // 进度条更新标记
    private static final int MSG_FINISHED = 2; // 下载完成标记
    private static final int NOTIFICATION_ID = 3; // 通知ID

    /**
     * Written by the download thread and read by progressHandler; here it is only recomputed while
     * totalSize is positive, so with an unknown length it stays 0.
     */
    private int progress; // 当前进度
    /**
     * The download loop keeps reading only while this is false.
     */
    private boolean cancelled = false;
    private App updateInfo;
    private String currentVersion, pendingVersion, baseUrl, downloadUrl;
    /**
     * Fixed file name, so each download overwrites the previous APK in downloadDir.
     */
    private String apkName = "app-wfcmw.apk";
    /**
     * Set by the download thread and read later by installApk, so installApk can find the file
     * only after downloadApk has run.
     */
    private String downloadDir;
    private TextView percentText; // 进度条百分比
    private TextView sizeText; // 进度条下载大小
    private AlertDialog progressDialog;
    private ProgressBar progressBar; // 进度条
    /**
     * Holds the response Content-Length in bytes, which is -1 when the server sends none; the
     * progress formula and the indeterminate bar both test it for a positive value.
     */
    private float totalSize; // 下载总量

    public AppUpdateService() {
        this.baseUrl = UrlConfig.interfaceHost;
    }

    /**
     * 更新UI线程
     */
    private Handler progressHandler = new Handler() {

        // The no-argument Handler binds to the looper of the thread that builds the service, which
        // is the main thread, so this method may touch the dialog views while the download thread
        // only sends codes.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISHED: // 下载完毕，进行apk安装
                    Log.d("==", "完毕");
                    // On completion the order is: close the dialog, remove the notification, then
                    // hand the file to installApk.
                    progressDialog.dismiss();
                    notificationManager.cancel(NOTIFICATION_ID);
                    installApk();
                    break;
                case MSG_PROGRESS: // 更新进度条
                    // Switches the bar to indeterminate mode whenever the total size is unknown (0
                    // or -1).
                    progressBar.setIndeterminate(totalSize <= 0);
                    progressBar.setProgress(progress);
                    percentText.setText(progress + "/100");
                    // Converts bytes to megabytes rounded to two decimals: 3,500,000 bytes is
                    // 3.33786 MB, times 100 is 333.786, which rounds to 334 and shows as 3.34M.
                    float sizeF = ((float) (Math.round(totalSize / 1024 / 1024 * 100))) / 100;
                    sizeText.setText(sizeF + "M");
                    break;
            }
        }
    };


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Reads the installed version first; if that throws, the outer catch swallows it and
            // no request is sent.
            currentVersion = getVersionName();
            HttpHelper httpHelper = new HttpHelper();
            // The rest of the check runs in this callback once the request returns a body.
            httpHelper.get(UrlConfig.appDownUrl, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {

                    JSONObject jo = new JSONObject(response);
                    //更新内容
                    updateInfo = new App();
                    // Each getString throws JSONException when its key is missing, which leaves
                    // onSuccess before any dialog is shown; the download URL is the configured
                    // host followed by the server's url value.
                    updateInfo.setVersion(jo.getString("version").toString());
                    updateInfo.setDescription(jo.getString("description").toString());
                    updateInfo.setUrl(UrlConfig.interfaceHost + jo.getString("url").toString());
                    updateInfo.setUpdate_flag(jo.getString("update_flag").toString());
                    //获取url
                    downloadUrl = updateInfo.getUrl();

                    //新老版本比较
                    Double s = null, s1 = null;
                    // Versions are compared as decimal numbers, so a remote "1.5" against a local
                    // "1.4" gives 1.5 > 1.4. A local name that does not parse as a number, such as
                    // one with two dots, ends the check silently through the catch below.
                    s = Double.parseDouble(updateInfo.getVersion());
                    try {
                        s1 = Double.parseDouble(getVersionName());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.d("==", "接口：" + s + "本地：" + s1 + "::" + updateInfo.toString());
                    // The "1" and "2" flags both lead to the same showProgressDialog call, and any
                    // other flag does nothing. Remote "1.50" against local "1.5" passes the text
                    // check but fails s > s1, so no download starts.
                    if (!currentVersion.equals(updateInfo.getVersion()) && s > s1 && updateInfo.getUpdate_flag().equals("1")) {
                        Log.d("==", "::进入");
                        showProgressDialog();
                    } else {
                        if (!currentVersion.equals(updateInfo.getVersion()) && s > s1 && updateInfo.getUpdate_flag().equals("2")) {
                            showProgressDialog();
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Returns the default start mode from Service; the update check itself continues later in
        // the callback.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 获取当前app版本名称
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // Flags 0 ask only for basic package data, which is enough for versionName.
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                0);
        return packInfo.versionName;
    }

    /**
     * 显示软件更新的dialog
     *
     * @param version
     */
    private void showUpdateDialog(String version) {
        // Shows the given text with confirm and cancel buttons; confirm closes the dialog and goes
        // through showProgressDialog, which also starts the download.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(version);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showProgressDialog();
                //说明：开启进度条提示
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // A Service has no activity window, so the dialog's window is given the toast window type
        // before show() to let it appear.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // getButton returns the buttons only after show() has created them, which is why the
        // colours are set last.
        Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnPositive.setTextColor(Color.GREEN);
        btnNegative.setTextColor(Color.RED);
    }


    /**
     * 下载apk
     */
    private void downloadApk() {
        // The network read and file write run on a new thread, off the main thread; results reach
        // the UI only through progressHandler.
        new Thread(new Runnable() {
            public void run() {
                // Declared outside the try so the finally block can release whatever was opened
                // before a failure.
                HttpURLConnection conn = null;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // 判断sd卡是否存在
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        // When external storage is not mounted, the thread ends without sending
                        // any message.
                        String sdPath = Environment
                                .getExternalStorageDirectory()
                                + "/";
                        downloadDir = sdPath + "WfcmwDownload";
                        // 创建目录
                        File file = new File(downloadDir);
                        if (!file.exists()) {
                            // mkdir creates only this last directory level under the storage root.
                            file.mkdir();
                        }

                        // url指向服务器地址
                        URL url = new URL(downloadUrl);
                        conn = (HttpURLConnection) url
                                .openConnection(); // 链接网络
                        conn.connect(); // 进行连接
                        // 获得输入流
                        inputStream = conn.getInputStream();
                        // getContentLength yields -1 when the response has no length, a case that
                        // progressHandler and the progress formula both check for.
                        totalSize = conn.getContentLength(); // 根据响应获取文件大小
                        int tmpTotalSize = 0; // 临时已下载大小
                        // Reads at most 1024 bytes per pass, and each pass sends one progress
                        // message.
                        byte tmp[] = new byte[1024]; // 将响应输出到字节数组
                        int numread; // 每次响应读取大小
                        File downloadFile = new File(downloadDir, apkName);
                        fileOutputStream = new FileOutputStream(
                                downloadFile); // 文件流
                        // For a 2,048,000-byte file, after 1,024,000 bytes progress becomes
                        // (1,024,000 / 2,048,000) × 100 = 50.
                        while (!cancelled) {
                            numread = inputStream.read(tmp);
                            tmpTotalSize += numread;
                            if (totalSize > 0) {
                                progress = (int) (((float) tmpTotalSize / totalSize) * 100);
                            }
                            Log.d("==", "numread:" + numread);
                            // read returns -1 at end of stream, so the finished message is sent
                            // and the loop ends before that -1 can reach write.
                            if (numread < 0) {
                                progressHandler.sendEmptyMessage(MSG_FINISHED); // 下载完毕
                                notificationManager.cancel(NOTIFICATION_ID);
                                break;
                            }
                            /**
                             * 更新通知栏进度
                             */
                            if (progress % 10 == 0) {
                                // The notification is refreshed only when progress is a multiple
                                // of 10, for example at 40 but not at 37, which limits notify
                                // calls. Text set after notify appears with the next refresh.
                                // While the size is unknown, progress stays 0, so every chunk
                                // refreshes it.
                                notificationBuilder.setProgress(100, progress, false);
                                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                                notificationBuilder.setContentText("下载" + progress + "%");
                            }
                            progressHandler.sendEmptyMessage(MSG_PROGRESS);
                            // Writes just the numread bytes filled by this read, not the whole
                            // buffer.
                            fileOutputStream.write(tmp, 0, numread);
                        }
                        fileOutputStream.close();
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure cleanup is posted to the handler so the dialog is dismissed on
                    // the main thread.
                    progressHandler.post(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            notificationManager.cancel(NOTIFICATION_ID);
                        }
                    });
                } finally {
                    // Runs after both success and failure; closeQuietly skips streams that were
                    // never opened.
                    closeQuietly(fileOutputStream);
                    closeQuietly(inputStream);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }
        }).start();
    }

    /**
     * Null-tolerant close that only prints an IOException, so cleanup in a finally block cannot
     * throw from here.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装apk
     */
    protected void installApk() {
        // Rebuilds the path from downloadDir and apkName, the same values the download thread used
        // to write the file.
        File apkFile = new File(downloadDir, apkName);
        Log.d("==", apkFile.toString());
        if (!apkFile.exists()) {
            return;
        }
        // Stops before any installer is started unless the APK's package name and signatures match
        // this app.
        if (!isSignedLikeThisApp(apkFile)) {
            return;
        }
        // 通过Intent安装APK文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (android.os.Build.VERSION.SDK_INT >= 24) { // 根据版本号（Android7.0）设置打开方式

            //7.0以后，需要用provider
            Uri contentUri = FileProvider.getUriForFile(this.getBaseContext(), "com.example.sdtz.smapull.fileprovider", new File(downloadDir, apkName));
            // setFlags replaces any existing flags with the read grant, then addFlags adds
            // NEW_TASK, which starting an activity from a Service context requires.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.d("==", contentUri.toString());
            intent.setDataAndType(contentUri,
                    "application/vnd.android.package-archive");

        } else {
            //7.0以前原来的文件操作模式
            Uri uri = Uri.parse("file://" + apkFile.toString());
            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);

    }

    /**
     * 校验apk包名与签名是否与当前应用一致
     */
    private boolean isSignedLikeThisApp(File apk) {
        // Reads the APK's package data with signatures and rejects it when it cannot be parsed,
        // names another package or carries no signatures.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element, so they must
            // match in length, order and contents.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the running package cannot be looked up, the check fails and nothing is
            // installed.
            return false;
        }
    }

    /**
     * 显示下载进度提示
     */
    protected void showProgressDialog() {
        /**
         * 显示在通知栏方式
         */
        notificationBuilder = new NotificationCompat.Builder(getBaseContext());
        // The builder and manager are kept in fields because the download thread later updates and
        // cancels this same notification.
        notificationBuilder.setSmallIcon(R.drawable.logo);
        notificationBuilder.setContentTitle("下载");
        notificationBuilder.setContentText("正在下载");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

        /**
         * 显示dialog方式
         */
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("版本更新，下载中...");
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent; the three views taken from it are stored so progressHandler
        // can update them.
        View view = inflater.inflate(R.layout.dialog_progress, null);
        progressBar = (ProgressBar) view.findViewById(R.id.id_progress);
        percentText = (TextView) view.findViewById(R.id.tv1);
        sizeText = (TextView) view.findViewById(R.id.tv2);
        builder.setView(view);
        progressDialog = builder.create();
        // Uses the toast window type so the dialog can show from a Service context.
        progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        // Touching outside closes the dialog, but the download thread keeps running and the
        // notification stays until the download ends.
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
        // 下载
        downloadApk();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding interface is offered; clients can only start this service.
        return null;
    }
}
