/*
 * Shows a web page in a Tencent X5 WebView and lets the user share a link to it through the Umeng
 * share library. init reads the url, type, outLink and title extras from the launching Intent and
 * commits them to the "wfconfig" preferences. It then builds a share popup whose five buttons send
 * the same UMWeb link to different platforms, and every share reports back to the one
 * shareListener. X5VideoChromeClient swaps the WebView for full-screen video in videoContainer and
 * rotates the screen. Its customViewCallback field is what onKeyDown reads to decide whether Back
 * leaves the video or closes the page.
 */
package com.example.sdtz.smapull.View.WebOutlink;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.QuitPopup;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * 优化后的web浏览器
 */

public class WebOutTbsActivity extends AppCompatActivity implements View.OnClickListener{

    //微信分享按钮
    private ImageView weixinButton;

    //微信朋友圈分享按钮
    private ImageView friendsButton;

    //QQ分享按钮
    private ImageView qqButton;

    //Qzone分享按钮
    private ImageView qzoneButton;

    //微博分享按钮
    private ImageView weiboButton;

    //后退按钮
    private ImageView backButton;

    //分享功能按钮
    private ImageView shareButton;

    //分享窗口布局
    private View popupView;

    //分享窗口管理器
    private QuitPopup sharePopup;

    // 视频全屏参数
    private FrameLayout videoContainer;

    //头部标题
    private TextView headTitle;

    //进度条
    private ProgressBar progressBar;

    //web容器
    private WebView webView;

    //传入进来的network_url
    private String url;

    //设置默认打开类型为no
    private String linkType="no";

    //分享文章标题文本
    private String title;

    //分享文章描述文本
    private String desc;

    //应用描述文本
    private String appDesc;

    //外链的url地址
    private String outLink;

    //分享出去的url地址
    private String shareUrl;

    //MyApplication类
    private MyAplication myApplication;

    //本地化类
    private SharedPreferences prefs;
    /**
     * Editor kept open from init; it writes the four web* keys in a single commit.
     */
    private SharedPreferences.Editor prefsEditor;


    //等待动画容器
    private AVLoadingIndicatorView loadingView;

    //获取系统音量
    private AudioManager audioManager;
    /**
     * The same instance that is set on the WebView, held here so onKeyDown can read its
     * customViewCallback and call its onHideCustomView.
     */
    private X5VideoChromeClient chromeClient;

    /**
     * appDesc must be read before init runs, because init copies it into desc for every share.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_out_tbs);
        //查找web控件
        webView = (WebView) findViewById(R.id.webView);
        myApplication = MyAplication.getMyAplication();//加载MyApplication对象
        appDesc = myApplication.getApp_desc();//获取应用描述
        init();
    }

    /**
     * 读取传入进来的Intent对象并且进行相关的操作
     */

    public void init() {

        //获取本地保存对象
        prefs = getSharedPreferences("wfconfig", Context.MODE_PRIVATE);
        // One editor is opened here and all four values are committed together further down.
        prefsEditor = prefs.edit();

        //初始化音量设置
        audioManager = (AudioManager) getBaseContext().getSystemService(getBaseContext().AUDIO_SERVICE);

        //开启硬件加速与透明状态栏
        Window window = getWindow();
        // Hardware acceleration is what video and most page rendering in the WebView need. The
        // translucent status flag lets the layout draw beneath the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        //初始化全屏填充视图
        videoContainer = (FrameLayout) findViewById(R.id.flVideoContainer);
        //头部后退按钮
        backButton = (ImageView) findViewById(R.id.back);
        // The layout supplies its own header with the back button, the title and the share button,
        // so the action bar is hidden.
        getSupportActionBar().hide();
        //初始化一些页面组件以及问题
        Intent intent = getIntent();
        //读取传递进来的url
        url = intent.getStringExtra("url");
        // type may be absent from the Intent. The null check below turns that into "no", so the
        // equals("hb") test cannot throw.
        linkType = intent.getStringExtra("type");
        outLink = intent.getStringExtra("outLink");
        Log.d("==", url);
        //控制为空的情况
        if (linkType == null) {
            // Any type other than "hb", including a missing one, takes the else branch.
            linkType = "no";
        }
        //设置加载动画
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.avloading);
        //设置标题！
        headTitle = (TextView) findViewById(R.id.headTitle);

        //分享内容区域

        if (linkType.equals("hb")) {
            // Both branches give the same title and shareUrl, because outLink was read from the
            // same "outLink" extra. desc is set to appDesc after the branch either way.
            title = intent.getStringExtra("title");
            shareUrl = outLink;
            desc = appDesc;
        } else {
            title = intent.getStringExtra("title");
            shareUrl = intent.getStringExtra("outLink");
        }
        desc = appDesc;
        // The header text comes from the same title extra that shares use.
        headTitle.setText(intent.getStringExtra("title"));

        prefsEditor.putString("webUrl", url);
        prefsEditor.putString("webType", linkType);
        prefsEditor.putString("webOutLink"
                , outLink);
        prefsEditor.putString("webTitle", title);
        // commit writes synchronously, so the stored values are on disk before the page starts
        // loading.
        prefsEditor.commit();

        //初始化弹出菜单视图
        popupView = getLayoutInflater()
                .inflate(R.layout.pop_window, null);
        //初始化微信分享按钮
        weixinButton = (ImageView) popupView.findViewById(R.id.weixin);
        // The popup buttons live in the separately inflated popupView, but their clicks still go
        // to this activity's onClick, keyed by view id.
        weixinButton.setOnClickListener(this);
        //初始化微信朋友圈分享按钮
        friendsButton = (ImageView) popupView.findViewById(R.id.pengyou);
        friendsButton.setOnClickListener(this);

        //初始化QQ分享按钮
        qqButton = (ImageView) popupView.findViewById(R.id.qq);
        qqButton.setOnClickListener(this);

        //初始化微博分享按钮
        weiboButton = (ImageView) popupView.findViewById(R.id.weibo);
        weiboButton.setOnClickListener(this);

        //初始化QQ空间分享按钮
        qzoneButton = (ImageView) popupView.findViewById(R.id.kongjian);
        qzoneButton.setOnClickListener(this);

        //头部右边分享按钮
        shareButton = (ImageView) findViewById(R.id.share_web);
        shareButton.setOnClickListener(this);
        //进度条
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // Finds the same WebView that onCreate already assigned.
        webView = (WebView) findViewById(R.id.webView);
        // 获取其webSettings对象，WebSettings可以控制WebView的行为
        WebSettings webSetting = webView.getSettings();
        // Lets page scripts open new windows without a user gesture.
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置WebView编码
        webSetting.setDefaultTextEncodingName("UTF-8");
        // 设置WebView自适应
        webSetting.setUseWideViewPort(true);
        // Wide viewport together with overview mode scales a desktop-width page to fit the screen
        // width.
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        // 让WebView能够执行javaScript
        webSetting.setJavaScriptEnabled(true);
        //设置用户能否连续放缩（设为false则无法放缩）
        webSetting.setSupportZoom(true);
        //设置是否出现缩放工具
        webSetting.setBuiltInZoomControls(true);
        // The page starts loading with the settings above already in place.
        webView.loadUrl(url);
        // Page JavaScript reaches JsInterface under the name "android", for example
        // android.clickAction("x").
        webView.addJavascriptInterface(new JsInterface(), "android");
        backButton.setOnClickListener(this);
        webView.getSettings().setDomStorageEnabled(true);
        //设置视频全屏
        webView.setWebChromeClient(chromeClient = new X5VideoChromeClient());

        //设置返回键与音量键监听
        try {
            // Back and volume keys are consumed, so the WebView does not see them. Volume keys therefore
            // have to be applied to the music stream by hand below.
            webView.setOnKeyListener(new View.OnKeyListener() {

                // Only ACTION_DOWN events act, while the return value consumes both the down and
                // the up of these three keys. For example, after one link tap, the first Back goes
                // back in history and the second finishes the activity.
                @Override
                public boolean onKey(View v, int key, KeyEvent event) {
                    Log.d("==", "key:" + key + ":event:" + event);
                    if (key == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        Log.d("==", "状态：" + webView.canGoBack());
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            finish();
                        }
                    } else if (key == KeyEvent.KEYCODE_VOLUME_UP
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        //音量+
                        Log.d("==", "音量+");
                        // FLAG_SHOW_UI shows the system volume panel, just as an unconsumed volume
                        // key would.
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    } else if (key == KeyEvent.KEYCODE_VOLUME_DOWN
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        Log.d("==", "音量-");
                        //音量-
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    }
                    // Every other key returns false and reaches the WebView as normal.
                    return key == KeyEvent.KEYCODE_BACK
                            || key == KeyEvent.KEYCODE_VOLUME_UP
                            || key == KeyEvent.KEYCODE_VOLUME_DOWN;
                }
            });
        } catch (Exception ex) {
            Toast.makeText(this, "发生错误，请退出客户端重新进入", Toast.LENGTH_SHORT).show();
        }
        Log.d("==", String.valueOf(webView.getX5WebViewExtension()));
    }

    //响应后退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This runs for Back only when the WebView's own key listener did not consume it.
        Log.d("==", "CanBack:" + webView.canGoBack() + ":" + keyCode);
        // Back at activity level leaves full-screen video, else closes the page without consulting
        // the history. Only the WebView's own key listener steps back through pages.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A non-null callback means full-screen video is showing. Hiding it and returning true
            // keeps the activity open.
            if (chromeClient.customViewCallback != null) {
                chromeClient.onHideCustomView();
                return true;
            }
            Log.d("==", "finsh");
            // super.onKeyDown still runs after finish for Back and for every other key.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 切换横竖屏
    private void toggleOrientation() {
        // Flips from the current configuration, so the show and hide in the chrome clients each
        // call this once, and the pair returns the screen to where it started.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.i("ToVmp", "横屏");
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.i("ToVmp", "竖屏");
        }
    }

    @Override
    public void onClick(View view) {
        // The five share cases build the same UMWeb (shareUrl, the newlogo thumbnail, title, desc)
        // and differ only in the SHARE_MEDIA platform. Each result is reported through
        // shareListener.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.kongjian:
                UMWeb qZone = new UMWeb(shareUrl);
                qZone.setThumb(new UMImage(this, R.drawable.newlogo));
                qZone.setTitle(title);
                qZone.setDescription(desc);
                new ShareAction(this).setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.QZONE).withMedia(qZone).setCallback(shareListener).share();


                break;

            case R.id.pengyou:

                UMWeb pengyou = new UMWeb(shareUrl);
                pengyou.setThumb(new UMImage(this, R.drawable.newlogo));
                pengyou.setTitle(title);
                pengyou.setDescription(desc);
                new ShareAction(this).setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(pengyou).setCallback(shareListener).share();


                break;

            case R.id.qq:
                //Android 6.0及以上申请存储权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The permission request is asynchronous. The share below runs straight away,
                    // and 123 is only the request code that comes back with the answer.
                    android.support.v4.app.ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            123);
                }
                UMWeb qqShareContent = new UMWeb(shareUrl);
                qqShareContent.setThumb(new UMImage(this, R.drawable.newlogo));
                qqShareContent.setTitle(title);
                qqShareContent.setDescription(desc);
                new ShareAction(this).setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.QQ).withMedia(qqShareContent).setCallback(shareListener).share();


                break;

            case R.id.weibo:
                UMWeb weiboshare = new UMWeb(shareUrl);
                weiboshare.setThumb(new UMImage(this, R.drawable.newlogo));
                weiboshare.setTitle(title);
                weiboshare.setDescription(desc);

                new ShareAction(this).setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.SINA).withMedia(weiboshare).setCallback(shareListener).share();

                break;
            case R.id.share_web:
                // A new QuitPopup is made on each tap, but it reuses the single popupView inflated
                // in init.
                sharePopup = new QuitPopup(getBaseContext(), popupView);
                sharePopup.showAtLocation(findViewById(R.id.share_web), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                //设置背景色
                getWindow().getAttributes().alpha = 0.7f;
                // Changing the returned attributes object alone does not take effect.
                // setAttributes has to be called to apply the 0.7 dimming.
                getWindow().setAttributes(getWindow().getAttributes());

                //监听关闭的影藏
                sharePopup.setOnDismissListener(
                        new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Restores full opacity however the popup is dismissed, so the
                                // dimming lasts only while it is visible.
                                getWindow().getAttributes().alpha = 1.0f;
                                getWindow().setAttributes(getWindow().getAttributes());
                            }
                        }
                );
                break;

            case R.id.weixin:
                Log.d("==", "weixin点击");
                UMWeb weixinShare = new UMWeb(shareUrl);
                weixinShare.setThumb(new UMImage(this, R.drawable.newlogo));
                weixinShare.setTitle(title);
                weixinShare.setDescription(desc);

                new ShareAction(this).setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN).withMedia(weixinShare).setCallback(shareListener).share();


                break;
        }

    }


    /**
     * One listener shared by all five share buttons. Only the result, error and cancel callbacks
     * show a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            Log.d("==", "成功：" + platform);
            Toast.makeText(getBaseContext(), "分享成功", Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable t) {
            // If the throwable has no message, string concatenation shows "分享失败null".
            Toast.makeText(getBaseContext(), "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            Toast.makeText(getBaseContext(), "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * The WebView is detached from its parent before destroy, so it is no longer in the view
     * hierarchy when it is torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.destroy();
        }
    }

    /**
     * Same show/hide flow as X5VideoChromeClient, written against the platform android.webkit
     * types. Hide rotates back and removes the video view but leaves customViewCallback set.
     */
    private class VideoChromeClient extends WebChromeClient {
        WebChromeClient.CustomViewCallback customViewCallback;

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            Log.i("ToVmp", "onShowCustomView");
            toggleOrientation();
            webView.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
            videoContainer.addView(view);
            customViewCallback = callback;
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            Log.i("ToVmp", "onHideCustomView");
            toggleOrientation();
            webView.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);
            videoContainer.removeAllViews();
            super.onHideCustomView();
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                loadingView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The client set on the X5 WebView. Show moves the library's full-screen view into
     * videoContainer, hides the page and records the callback that marks video as active.
     */
    private class X5VideoChromeClient extends com.tencent.smtt.sdk.WebChromeClient {
        IX5WebChromeClient.CustomViewCallback customViewCallback;

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            toggleOrientation();
            webView.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
            videoContainer.addView(view);
            customViewCallback = callback;
            // The callback is stored before super runs, so a Back press from here on is routed to
            // onHideCustomView.
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // A null guard makes hiding idempotent. If onKeyDown and the library both call this,
            // only the first call rotates the screen and restores the layout.
            if (customViewCallback == null) {
                return;
            }
            // The field is cleared before the callback runs, so any further hide call it causes
            // sees null and returns.
            IX5WebChromeClient.CustomViewCallback callback = customViewCallback;
            customViewCallback = null;
            toggleOrientation();
            webView.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);
            videoContainer.removeAllViews();
            // Tells the X5 library the full-screen view is gone, after the page is visible again.
            callback.onCustomViewHidden();
            super.onHideCustomView();
        }

        @Override
        public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // At 100 percent both the loading animation and the progress bar are hidden. Nothing
            // in this activity shows them again for later pages.
            if (newProgress == 100) {
                loadingView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    public class JsInterface {
        @JavascriptInterface
        public String clickAction(String param) {
            Toast.makeText(getBaseContext(), param, Toast.LENGTH_SHORT).show();
            // Shows the text the page passed in as a short toast and returns this app's package
            // name to the calling script.
            return getPackageName();
        }
    }
}
