/*
 * Shows a web page named by the launching Intent in a WebView, with a loading spinner and progress
 * bar that hide once loading reaches 100, and an optional share popup. onCreate calls initViews,
 * which reads the extras, sets the onClick handler on every button, and configures and loads the
 * WebView. Back navigation steps through the WebView history before closing the screen, and volume
 * keys change media volume. onClick closes the screen, opens the dimming share popup, or builds a
 * UMWeb from shareUrl, shareTitle and shareDesc for one of five platforms. Share results come back
 * as toasts through shareListener, and onDestroy detaches and destroys the WebView.
 */
package com.example.sdtz.smapull.Main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.QuitPopup;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.wang.avi.AVLoadingIndicatorView;

public class GongjiaoActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView webView;
    private ImageView backButton;
    private String url;
    /**
     * Starts as "no", but initViews replaces it with the "type" extra and sets "no" again only
     * when that extra is missing.
     */
    private String type = "no";
    /**
     * Only the exact string "1" shows the share button; null or any other value hides it.
     */
    private String isShare = "0";
    private AVLoadingIndicatorView loadingView;
    private ProgressBar progressBar;
    private TextView titleView;
    private ImageView shareButton;
    private ImageView weixinButton, friendsButton, qqButton, weiboButton, qzoneButton;
    private QuitPopup sharePopup;
    private View popupView;
    private String shareTitle;
    private String shareUrl;
    /**
     * This text is only a starting value, because initViews replaces it with the application's
     * description before any share can run.
     */
    private String shareDesc="示例应用”手机客户端，示例机构主办，示例单位承办。本地人自己的集新闻、视频、民生、服务为一体的综合客户端。";

    //语音音量控制
    private AudioManager audioManager;
    private MyAplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gongjiao);
        initViews();
    }

    /**
     * Reads the extras, wires the buttons and the popup's five icons to onClick, then configures
     * and starts loading the WebView. The popup view is inflated once here and reused by every
     * QuitPopup that onClick creates.
     */
    public void initViews() {
        app=MyAplication.getMyAplication();
        // Replaces the built-in share description, so shares use whatever getApp_desc returns.
        shareDesc=app.getApp_desc();
        audioManager = (AudioManager) getBaseContext().getSystemService(getBaseContext().AUDIO_SERVICE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        backButton = (ImageView) findViewById(R.id.back);
        getSupportActionBar().hide();
        Intent intent = getIntent();
        // The same extra also becomes shareUrl below, so the page loaded and the link shared start
        // out identical.
        url = intent.getStringExtra("url");
        type = intent.getStringExtra("type");
        isShare = intent.getStringExtra("is_share");
        if (type == null) {
            type = "no";
        }
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.avloading);
        shareButton = (ImageView) findViewById(R.id.share_web);
        shareButton.setOnClickListener(this);

        //设置右上角分享按钮隐藏或显示
        if ("1".equals(isShare)) {
            shareButton.setVisibility(View.VISIBLE);

        } else {
            shareButton.setVisibility(View.GONE);
        }
        titleView = (TextView) findViewById(R.id.headTitle);
        shareTitle = intent.getStringExtra("title");
        shareUrl = intent.getStringExtra("url");
        titleView.setText(intent.getStringExtra("title"));
        popupView = getLayoutInflater().inflate(R.layout.pop_window, null);
        weixinButton = (ImageView) popupView.findViewById(R.id.weixin);
        weixinButton.setOnClickListener(this);
        friendsButton = (ImageView) popupView.findViewById(R.id.pengyou);
        friendsButton.setOnClickListener(this);
        qqButton = (ImageView) popupView.findViewById(R.id.qq);
        qqButton.setOnClickListener(this);
        weiboButton = (ImageView) popupView.findViewById(R.id.weibo);
        weiboButton.setOnClickListener(this);
        qzoneButton = (ImageView) popupView.findViewById(R.id.kongjian);
        qzoneButton.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Page scripts can call window.Android.clickAction(...), which reaches the JsBridge
        // methods below.
        webView.addJavascriptInterface(new JsBridge(), "Android");
        webView.loadUrl(url);

        backButton.setOnClickListener(this);

        webView.setWebViewClient(new WebViewClient() {
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d("==", request.getUrl().toString());
                String startUrl = request.getUrl().toString();
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reads the progressBar field when the callback runs rather than when it is
                // registered.
                progressBar.setProgress(newProgress);
                // At 100 both indicators are hidden, and they are never shown again for later
                // navigations.
                if (newProgress == 100) {
                    loadingView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progress);

        try {
            webView.setOnKeyListener(new View.OnKeyListener() {


                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Log.d("==", "key:" + keyCode + ":event:" + event);
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                        Log.d("==", "状态：" + webView.canGoBack());
                        // Walks back through the page history first and closes the screen only
                        // when there is nothing left to go back to.
                        if (webView.canGoBack()) {
                            webView.goBack();

                        } else {

                            finish();

                        }


                    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                        Log.d("==", "音量+");

                        // FLAG_SHOW_UI shows the system volume slider while the media stream
                        // changes.
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

                    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                        Log.d("==", "音量-");
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

                    } else if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
                        return false;
                    }
                    return true;
                }
            });
        } catch (Exception e) {

            Toast.makeText(this, "发生错误，请退出客户端重新进入", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) { //表示按返回键
            if (webView.canGoBack()) {
                //后退
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.weixin:
                Log.d("==", "weixin点击");
                UMWeb music = new UMWeb(shareUrl);
                music.setTitle(shareTitle);
                music.setDescription(shareDesc);
                new ShareAction(GongjiaoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(music).setCallback(shareListener).share();
                break;
            case R.id.pengyou:
                UMWeb music2 = new UMWeb(shareUrl);
                music2.setTitle(shareTitle);
                music2.setDescription(shareDesc);
                new ShareAction(GongjiaoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(music2).setCallback(shareListener).share();
                break;
            case R.id.qq:
                // On API 23 and above this only asks for the storage permissions with request code
                // 123. The share below runs in the same click and does not wait for the answer.
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(GongjiaoActivity.this, mPermissionList, 123);

                }
                UMWeb music3 = new UMWeb(shareUrl);
                music3.setTitle(shareTitle);
                music3.setDescription(shareDesc);
                new ShareAction(GongjiaoActivity.this).setPlatform(SHARE_MEDIA.QQ).withMedia(music3).setCallback(shareListener).share();
                break;
            case R.id.weibo:
                UMWeb music4 = new UMWeb(shareUrl);
                music4.setTitle(shareTitle);
                music4.setDescription(shareDesc);
                new ShareAction(GongjiaoActivity.this).setPlatform(SHARE_MEDIA.SINA).withMedia(music4).setCallback(shareListener).share();
                break;
            case R.id.kongjian:

                UMWeb music5 = new UMWeb(shareUrl);
                music5.setTitle(shareTitle);
                music5.setDescription(shareDesc);
                new ShareAction(GongjiaoActivity.this).setPlatform(SHARE_MEDIA.QZONE).withMedia(music5).setCallback(shareListener).share();

                break;
            case R.id.share_web:

                // Each tap creates a new QuitPopup around the same popupView and shows it at the
                // bottom centre, anchored to the share button.
                sharePopup = new QuitPopup(getBaseContext(), popupView);
                sharePopup.showAtLocation(findViewById(R.id.share_web), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                WindowManager.LayoutParams lp = GongjiaoActivity.this.getWindow().getAttributes();

                //当弹出Popupwindow时，背景变半透明

                lp.alpha = 0.7f;
                GongjiaoActivity.this.getWindow().setAttributes(lp);

                //设置Popupwindow关闭监听，当Popupwindow关闭，背景恢复1f
                sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {


                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = GongjiaoActivity.this.getWindow().getAttributes();

                        lp.alpha = 1f;
                        GongjiaoActivity.this.getWindow().setAttributes(lp);
                    }
                });


        }
    }

    public class JsBridge {

        @android.webkit.JavascriptInterface
        public String clickAction(String data) {


            return getPackageName();


        }
    }

    /**
     * Receives the result of every share started in onClick and shows it as a long toast. The
     * start callback does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("==", "成功：" + platform);
            Toast.makeText(getBaseContext(), "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Adds the throwable's message to the failure toast.
            Toast.makeText(getBaseContext(), "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getBaseContext(), "分享取消", Toast.LENGTH_LONG).show();

        }


    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
    }
}
