/*
 * Shows a web page passed in by Intent inside a WebView, with a load progress bar, an HTML5
 * fullscreen video mode and a share popup that sends a link through the Umeng share library.
 * onCreate reads the application description, then initViews reads the url, type, outLink and
 * title extras, saves them to the "wfconfig" preferences, configures the WebView and wires every
 * click listener to onClick. FullscreenChromeClient swaps the WebView for a video container and
 * flips orientation while a custom view is showing. The back key tries, in order, closing
 * fullscreen video, going back in page history, then finishing. Share outcomes are reported by
 * shareListener.
 */
package com.example.sdtz.smapull.View.WebOutlink;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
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
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.wang.avi.AVLoadingIndicatorView;

public class WebOutlinkActivity extends AppCompatActivity implements View.OnClickListener {
    private String webUrl;
    private WebView webView;
    private ImageView backButton;
    private ProgressBar progressBar;
    private AudioManager audioManager;
    /**
     * Starts as "no" and is replaced by the "type" extra in initViews; reset to "no" there when
     * the extra is missing, so the equals call on it cannot hit null.
     */
    private String webType = "no";
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private ImageView shareButton;
    private QuitPopup sharePopup;
    private View popupView;
    private ImageView weiboButton;
    private ImageView weixinButton;
    private ImageView friendsButton;
    private ImageView qqButton;
    private ImageView qzoneButton;
    /**
     * Link sent by every share action; in both branches of initViews it ends up as the "outLink"
     * extra.
     */
    private String shareUrl;
    private String outLink;
    private String shareTitle;
    private MyAplication app;
    /**
     * Description attached to every shared link, read once in onCreate from the application
     * object.
     */
    private String appDesc;
    private TextView titleText;
    private AVLoadingIndicatorView loadingIndicator;
    /**
     * Holds the fullscreen video view while the WebView is hidden; empty and gone otherwise.
     */
    private FrameLayout videoContainer;
    /**
     * Kept as a field so onKeyDown can check whether a fullscreen view is open and close it.
     */
    private FullscreenChromeClient chromeClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_outlink);
        webView=(WebView)findViewById(R.id.webView);
        app = MyAplication.getMyAplication();
        // Read before initViews so it is ready when any share button in the popup is tapped.
        appDesc = app.getApp_desc();
        initViews();
    }

    //初始化组件
    public void initViews(){
        prefs=getSharedPreferences("wfconfig",MODE_PRIVATE);
        prefsEditor=prefs.edit();
        audioManager=(AudioManager)getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        Window window=this.getWindow();
        // Hardware acceleration is turned on for the whole window before any content is drawn.
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        videoContainer = (FrameLayout) findViewById(R.id.flVideoContainer);
        backButton = (ImageView)findViewById(R.id.back);
        // The layout supplies its own header (back, headTitle, share_web), so the action bar is
        // hidden.
        getSupportActionBar().hide();
        Intent intent =getIntent();
        webUrl=intent.getStringExtra("url");
        webType=intent.getStringExtra("type");
        outLink = intent.getStringExtra("outLink");
        Log.d("==",webUrl);
        if(webType==null){
            webType="no";
        }
        loadingIndicator=(AVLoadingIndicatorView)findViewById(R.id.avloading);
        titleText=(TextView)findViewById(R.id.headTitle);
        // Both branches set the same title and the same link, since outLink already holds the
        // "outLink" extra; "hb" only changes which reference is read.
        if (webType.equals("hb")){
            shareTitle =intent.getStringExtra("title");
            shareUrl = outLink;
        }else {
            shareTitle =intent.getStringExtra("title");
            shareUrl = intent.getStringExtra("outLink");
        }
        titleText.setText(intent.getStringExtra("title"));
        // The four page parameters are stored together; commit writes them synchronously before
        // the page load starts.
        prefsEditor.putString("webUrl",webUrl);
        prefsEditor.putString("webType",webType);
        prefsEditor.putString("webOutLink", outLink);
        prefsEditor.putString("webTitle", shareTitle);
        prefsEditor.commit();
        //分享
        popupView = getLayoutInflater().inflate(R.layout.pop_window, null);
        weixinButton=(ImageView)popupView.findViewById(R.id.weixin);
        weixinButton.setOnClickListener(this);
        friendsButton=(ImageView)popupView.findViewById(R.id.pengyou);
        friendsButton.setOnClickListener(this);
        qqButton=(ImageView)popupView.findViewById(R.id.qq);
        qqButton.setOnClickListener(this);
        weiboButton=(ImageView)popupView.findViewById(R.id.weibo);
        weiboButton.setOnClickListener(this);
        qzoneButton=(ImageView)popupView.findViewById(R.id.kongjian);
        qzoneButton.setOnClickListener(this);
        shareButton=(ImageView)findViewById(R.id.share_web);
        shareButton.setOnClickListener(this);
        progressBar=(ProgressBar)findViewById(R.id.progress);
        webView=(WebView)findViewById(R.id.webView);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setUseWideViewPort(true);//设置WebView是否支持viewport
        webView.getSettings().setLoadWithOverviewMode(true);//设置WebView是否使用预览模式加载界面
        webView.getSettings().setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webView.getSettings().setJavaScriptEnabled(true);//设置WebView是否支持使用JavaScript
        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setBuiltInZoomControls(true); // 启用内置缩放装置
        // Loading starts here, before the JavaScript bridge and the clients below are attached.
        webView.loadUrl(webUrl);
        // Page scripts reach JsBridge as window.android, so android.clickAction(text) shows a
        // toast and returns the package name to the script.
        webView.addJavascriptInterface(new JsBridge(), "android");
        // setMixedContentMode exists only from API 21, so older devices keep their default
        // behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            //允许加载混合内容（HTTPS页面中的HTTP图片、音视频等资源）
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        backButton.setOnClickListener(this);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(chromeClient = new FullscreenChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The default result lets this WebView load the link itself instead of handing it
                // to another app.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d("==","sslError:"+error.toString());
                // Cancelling refuses the connection that raised the certificate error, so that
                // load fails.
                handler.cancel();
            }
        });
        // Back and the volume keys are handled here by hand and consumed. Other keys go on to the
        // WebView.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d("==","key:"+keyCode+":event:"+event);
                // Back acts only on ACTION_DOWN, so one press moves one step: history first, then
                // closing the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.d("==","状态："+webView.canGoBack());
                    if(webView.canGoBack()){
                        webView.goBack();
                    }else{
                        finish();
                    }
                }else if(keyCode==KeyEvent.KEYCODE_VOLUME_UP && event.getAction()==KeyEvent.ACTION_DOWN){
                    Log.d("==","音量+");
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);
                }else if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction()==KeyEvent.ACTION_DOWN){
                    Log.d("==","音量-");
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);
                }
                // Returns true for the three keys on both down and up, so while the WebView has
                // focus these events never reach onKeyDown of the activity.
                return keyCode==KeyEvent.KEYCODE_BACK||keyCode==KeyEvent.KEYCODE_VOLUME_UP||keyCode==KeyEvent.KEYCODE_VOLUME_DOWN;
            }
        });
    }
    /**
     * Decides from the current configuration, not from the last requested orientation: portrait
     * becomes landscape, and landscape or undefined becomes portrait. Called once on entering and
     * once on leaving fullscreen, so the two calls cancel out.
     */
    private void toggleOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.i("ToVmp", "横屏");
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.i("ToVmp", "竖屏");
        }
    }
    /**
     * customViewCallback is non-null exactly while a fullscreen view is shown, and onKeyDown uses
     * it as that flag.
     */
    private class FullscreenChromeClient extends WebChromeClient {
        CustomViewCallback customViewCallback;
        @Override                            //web页面包含HTML5视频，全屏播放时的view
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.i("ToVmp", "onShowCustomView");
            toggleOrientation();

            // Hiding the WebView also removes its focus, so back presses in fullscreen reach
            // onKeyDown instead of the key listener.
            webView.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);

            videoContainer.addView(view);
            // Stored so the view can be closed later from onHideCustomView, whether the page or
            // the back key asks.
            customViewCallback = callback;
            super.onShowCustomView(view, callback);
        }
        @Override
        public void onHideCustomView() {
            Log.i("ToVmp", "onHideCustomView");
            // Null means no fullscreen view is open, so a repeated call returns without toggling
            // orientation a second time.
            if (customViewCallback == null) {
                return;
            }
            // The field is cleared before the callback runs, so a nested call to this method
            // triggered by onCustomViewHidden stops at the guard above.
            CustomViewCallback callback = customViewCallback;
            customViewCallback = null;
            toggleOrientation();
            webView.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);
            // The video view is removed before the WebView is told it is hidden, leaving the
            // container empty for the next fullscreen request.
            videoContainer.removeAllViews();
            callback.onCustomViewHidden();
            super.onHideCustomView();
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // Only a value of exactly 100 hides the spinner and the bar; lower values just move
            // the bar.
            if(newProgress==100){
                loadingIndicator.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it closes fullscreen video if open, else steps back in page
        // history, else finishes. Other keys get default handling.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            if(chromeClient.customViewCallback!=null){
                chromeClient.onHideCustomView();
            }else if(webView.canGoBack()){
                webView.goBack();
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
    @Override
    public void onClick(View v) {
        // One handler serves the back button, the share button and the five popup buttons; every
        // share case builds the same UMWeb from shareUrl, shareTitle, appDesc and the newlogo
        // thumbnail, differing only in the SHARE_MEDIA target.
        switch (v.getId()){
            case R.id.back:
                this.finish();
                break;
            case R.id.share_web:
                // A new popup is built on each tap around the same popupView.
                sharePopup=new QuitPopup(getBaseContext(),popupView);
                sharePopup.showAtLocation(findViewById(R.id.share_web), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The activity window is dimmed to 0.7 alpha while the popup is up; the dismiss
                // listener restores full opacity.
                getWindow().getAttributes().alpha=0.7f;
                getWindow().setAttributes(getWindow().getAttributes());
                sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        getWindow().getAttributes().alpha=1f;
                        getWindow().setAttributes(getWindow().getAttributes());
                    }
                });
                break;
            case R.id.kongjian:
                UMWeb web = new UMWeb(shareUrl);
                web.setThumb(new UMImage(this, R.drawable.newlogo));
                web.setTitle(shareTitle);
                web.setDescription(appDesc);
                new ShareAction(WebOutlinkActivity.this).setPlatform(SHARE_MEDIA.QZONE).withMedia(web).setCallback(shareListener).share();
                break;
            case R.id.pengyou:
                UMWeb weiweb=new UMWeb(shareUrl);
                weiweb.setThumb(new UMImage(this, R.drawable.newlogo));
                weiweb.setTitle(shareTitle);
                weiweb.setDescription(appDesc);
                new ShareAction(WebOutlinkActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(weiweb).setCallback(shareListener).share();
                break;
            case R.id.qq:
                // Storage permissions are requested with code 123 on API 23 and above; the request
                // is asynchronous, so the share below runs without waiting for the answer.
                if (Build.VERSION.SDK_INT >= 23){
                    //申请存储读写权限
                    String[] mPermissionList = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(this, mPermissionList, 123);
                }
                UMWeb qqweb=new UMWeb(shareUrl);

                qqweb.setThumb(new UMImage(this, R.drawable.newlogo));
                qqweb.setTitle(shareTitle);
                qqweb.setDescription(appDesc);
                new ShareAction(WebOutlinkActivity.this).setPlatform(SHARE_MEDIA.QQ).withMedia(qqweb).setCallback(shareListener).share();
                break;
            case R.id.weibo:
                UMWeb webo = new UMWeb(shareUrl);
                webo.setThumb(new UMImage(this, R.drawable.newlogo));
                webo.setTitle(shareTitle);
                webo.setDescription(appDesc);
                new ShareAction(WebOutlinkActivity.this).setPlatform(SHARE_MEDIA.SINA).withMedia(webo).setCallback(shareListener).share();
                break;
            case R.id.weixin:
                Log.d("==","weixin点击");
                UMWeb weixweb=new UMWeb(shareUrl);
                weixweb.setThumb(new UMImage(this, R.drawable.newlogo));
                weixweb.setTitle(shareTitle);
                weixweb.setDescription(appDesc);
                new ShareAction(WebOutlinkActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(weixweb).setCallback(shareListener).share();
                break;
        }
    }
    public class JsBridge {
        @JavascriptInterface
        public String clickAction(String dataFromWeb) {
            Toast.makeText(getBaseContext(), dataFromWeb, Toast.LENGTH_SHORT).show();
            return getPackageName();
        }
    }

    /**
     * Turns the share library's result callbacks into toasts; onStart does nothing.
     */
    private UMShareListener shareListener =new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("==", "成功：" + platform);
            Toast.makeText(WebOutlinkActivity.this.getBaseContext(), "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The error message from the share library is appended to the failure text.
            Toast.makeText(WebOutlinkActivity.this.getBaseContext(), "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(WebOutlinkActivity.this.getBaseContext(), "分享取消", Toast.LENGTH_LONG).show();
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before destroy so the view tree no longer refers
        // to it.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
    }
}
