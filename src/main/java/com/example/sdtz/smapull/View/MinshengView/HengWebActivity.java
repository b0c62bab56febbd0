/*
 * Shows one web page in a full-screen WebView and lets the user share it. onCreate reads the app
 * description, then initViews reads the "url", "type", "outLink" and "title" intent extras, saves
 * them to the "wfconfig" preferences and configures the WebView with JavaScript and a bridge named
 * "android". ProgressChromeClient hides the progress views once loading completes, and certificate
 * errors stop the load. onClick drives both the header buttons and a share popup whose icons build
 * share cards that report back through shareListener. onDestroy detaches and destroys the WebView.
 */
package com.example.sdtz.smapull.View.MinshengView;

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

/**
 * Implements OnClickListener so a single onClick, switching on view id, serves the back and share
 * header buttons and all five share icons in the popup.
 */
public class HengWebActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView webView;
    private FrameLayout videoContainer;
    private View popupView;
    /**
     * A new popup is built on every share-button click around the same popupView, and only the
     * latest instance is kept in this field.
     */
    private QuitPopup sharePopup;
    private ImageView weixinButton, friendsButton, weiboButton, qzoneButton, qqButton;
    private ImageView backButton;
    private ImageView shareButton;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private String webUrl;                  //webView 链接地址
    private String outLink;                  //外部链接
    /**
     * initViews overwrites this from the intent and resets it to "no" when the extra is absent, so
     * the equals check there never sees null.
     */
    private String webType = "no";          //webView 链接类型
    private String shareTitle;              //分享标题
    private String shareUrl;               //分享链接
    private String appDesc;                 //应用描述
    private TextView titleView;
    private AudioManager audioManager;
    private AVLoadingIndicatorView loadingIndicator;
    private MyAplication app;              //MyAplication实例，用于获取应用信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_heng_web);
        webView = (WebView) findViewById(R.id.webView);
        // appDesc is read here, before initViews, and becomes the description text of every share
        // card built in onClick.
        app = MyAplication.getMyAplication();
        appDesc = app.getApp_desc();
        // Must follow setContentView, because initViews looks up views in the inflated layout.
        initViews();
    }

    /**
     * View 初始化工作
     */
    public void initViews() {
        // 取数据
        prefs = getSharedPreferences("wfconfig", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        audioManager = (AudioManager) getBaseContext().getSystemService(getBaseContext().AUDIO_SERVICE);
        videoContainer = (FrameLayout) findViewById(R.id.flVideoContainer);
        backButton= (ImageView) findViewById(R.id.back);
        // The layout supplies its own header with back, title and share views, so the support
        // action bar is hidden.
        getSupportActionBar().hide();
        Intent intent = getIntent();
        webUrl = intent.getStringExtra("url");                  //通过intent获取webView链接地址
        webType = intent.getStringExtra("type");                //通过intent获取链接类型
        outLink = intent.getStringExtra("outLink");             //通过intent获取外部链接
        Log.d("==", webUrl);
        if (webType == null) webType = "no";

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avloading);
        titleView=(TextView)findViewById(R.id.headTitle);
        // Both branches end the same way: the share title comes from the "title" extra and the
        // share link equals the "outLink" extra. The "hb" branch reuses the field already read,
        // and the other branch reads the extra again.
        if (webType.equals("hb")) {
            shareTitle = intent.getStringExtra("title");
            shareUrl = outLink;
        } else {
            shareTitle = intent.getStringExtra("title");
            shareUrl = intent.getStringExtra("outLink");
        }
        titleView.setText(intent.getStringExtra("title"));
        // The current page's url, type, outer link and title are stored under "wfconfig"; commit()
        // writes them synchronously before the popup is built.
        prefsEditor.putString("webUrl", webUrl);
        prefsEditor.putString("webType", webType);
        prefsEditor.putString("webOutLink", outLink);
        prefsEditor.putString("webTitle", shareTitle);
        prefsEditor.commit();
        //初始化分享按钮弹出界面
        popupView = getLayoutInflater().inflate(R.layout.pop_window, null);
        // The share icons live in the popup layout, not the activity layout, so they are found
        // through popupView; each one routes to this activity's onClick.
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

        shareButton=(ImageView)findViewById(R.id.share_web);
        shareButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webView);
        // Lets page scripts open new windows without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 设置此属性，可任意比例缩放
        webView.getSettings().setUseWideViewPort(true);
        // 设置加载进来的页面画面
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setDomStorageEnabled(true);
        //支持js
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);

        //内置缩放控件
        webView.getSettings().setBuiltInZoomControls(true);

        //加载需要显示的网页
        webView.loadUrl(webUrl);

        // Exposes a JsBridge to page scripts as window.android; on API 17 and later, only methods
        // annotated @JavascriptInterface, here clickAction, are callable.
        webView.addJavascriptInterface(new HengWebActivity.JsBridge(), "android");

        // Mixed content mode exists only from API 21. Compatibility mode lets an HTTPS page load
        // some HTTP resources, such as images.
        if (Build.VERSION.SDK_INT >= 21) {

            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        }

        backButton.setOnClickListener(this);
        //webViewClient响应
        webView.getSettings().setDomStorageEnabled(true);
        // The chrome client drives the progress bar, while the WebViewClient below handles link
        // navigation and certificate errors.
        webView.setWebChromeClient(new HengWebActivity.ProgressChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Defers to the default, which returns false, so clicked links load inside this
                // WebView rather than in an external browser.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
                Log.d("==", "sslError:" + sslError.toString());
                // 证书错误时不继续加载
                handler.cancel();
            }

        });
        // The listener sits on the WebView itself. Back closes the whole activity rather than
        // stepping back in page history, and volume keys change the music stream with the system
        // volume UI shown.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                Log.d("==", "key:" + keyCode + ":event:" + keyEvent);
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // canGoBack is only logged here; page history is never navigated.
                    Log.d("==", "状态：" + webView.canGoBack());
                    finish();
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.d("==", "音量+");
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.d("==", "音量-");
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }
                // Back and volume key events are consumed, key-up events included; other keys
                // go on to the page.
                return keyCode == KeyEvent.KEYCODE_BACK
                        || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                        || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
            }
        });

    }

    /**
     * 切换横竖屏
     */
    private void toggleOrientation() {
        // Requests the orientation opposite to the current one, for example portrait to landscape;
        // after the call, the activity keeps the requested fixed orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 切换为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.i("ToVmp", "横屏");

        } else {
            // 切换为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.i("ToVmp", "竖屏");
        }
    }

    /**
     * 自定义 keyCode 响应，返回键直接关闭页面.
     *
     * @param keyCode  传入的 keyCode.
     * @param keyEvent KeyEvent.
     * @return true or false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back reaches here when the WebView's key listener has not consumed it, for example when
        // the WebView lacks focus. finish() runs, and the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * 设备方向改变事件
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (this.getResources().getConfiguration().orientation
                == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {


        }
    }

    /**
     * 按钮点击响应函数
     *
     * @param view 点击的view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_web:            //点击了分享按钮弹出下方界面
                // The popup is anchored at the bottom centre of the window, using the share button
                // only to find the window.
                sharePopup = new QuitPopup(getBaseContext(), popupView);
                sharePopup.showAtLocation(findViewById(R.id.share_web), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Dims the whole activity window to 70% opacity while the popup is open; the
                // dismiss listener below restores full opacity.
                getWindow().getAttributes().alpha = 0.7f;
                getWindow().setAttributes(getWindow().getAttributes());
                sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        getWindow().getAttributes().alpha = 1f;
                        getWindow().setAttributes(getWindow().getAttributes());
                    }
                });
                break;
            case R.id.back:                 //点击了返回按钮
                finish();
                break;
            case R.id.weixin:                       //微信
                Log.d("==", "weixin点击");
                // Every share case builds the same card: link shareUrl, title shareTitle,
                // description appDesc and the app logo as thumbnail. Only the SHARE_MEDIA platform
                // differs, and the outcome arrives in shareListener.
                UMWeb web = new UMWeb(shareUrl);
                web.setThumb(new UMImage(this, R.drawable.newlogo));
                web.setTitle(shareTitle);
                web.setDescription(appDesc);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(shareListener).share();
                break;
            case R.id.pengyou:                       //朋友圈
                UMWeb web1 = new UMWeb(shareUrl);
                web1.setThumb(new UMImage(this, R.drawable.newlogo));
                web1.setTitle(shareTitle);
                web1.setDescription(appDesc);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web1).setCallback(shareListener).share();
                break;

            case R.id.weibo:                       //微博
                UMWeb web2 = new UMWeb(shareUrl);
                web2.setThumb(new UMImage(this, R.drawable.newlogo));
                web2.setTitle(shareTitle);
                web2.setDescription(appDesc);
                new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).withMedia(web2).setCallback(shareListener).share();
                break;

            case R.id.qq:                       //qq
                // On API 23 and later, storage permissions are requested with request code 123.
                // The request is asynchronous, so the share below starts without waiting for the
                // user's answer.
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(HengWebActivity.this, mPermissionList, 123);
                }
                UMWeb web3 = new UMWeb(shareUrl);
                web3.setThumb(new UMImage(this, R.drawable.newlogo));
                web3.setTitle(shareTitle);
                web3.setDescription(appDesc);
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withMedia(web3).setCallback(shareListener).share();
                break;

            case R.id.kongjian:                       //qq空间
                UMWeb web4 = new UMWeb(shareUrl);
                web4.setThumb(new UMImage(this, R.drawable.newlogo));
                web4.setTitle(shareTitle);
                web4.setDescription(appDesc);
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).withMedia(web4).setCallback(shareListener).share();
                break;

        }
    }

    /**
     * 销毁时从父布局移除并释放 webView
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is removed from its parent before destroy(), so no view still holds it when
        // its resources are released; the null check covers a destroy that comes before the view
        // was assigned.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
    }

    /**
     * js 与 native 交互接口定义
     *
     * @使用方式 js_code : var json = window.android.clickAction("js调用原生方法");
     * @方法参数 clickItem 指定点击功能项.
     */
    public class JsBridge {
        /**
         * Called from page JavaScript. It shows the given text as a short toast and returns this
         * app's package name, so window.android.clickAction("hi") gives the script that package id
         * as a string.
         */
        @JavascriptInterface
        public String clickAction(String clickItem) {
            Toast.makeText(getBaseContext(), clickItem, Toast.LENGTH_SHORT).show();
            return getPackageName();				//返回包名.
        }
    }

    /**
     * 更新加载进度，加载完成后隐藏进度条与加载动画
     */
    private class ProgressChromeClient extends WebChromeClient {
        WebChromeClient.CustomViewCallback customViewCallback;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // Progress runs from 0 to 100. Only at exactly 100 are the bar and the loading
            // animation hidden, and nothing in this class makes them visible again for later page
            // loads.
            if (newProgress == 100) {

                loadingIndicator.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 第三方分享部分。通过监听器，判断是否分享成功。
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("==", "成功：" + platform);
            Toast.makeText(getBaseContext(), "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The throwable's message is appended to the toast text; if that message is null,
            // string concatenation shows the word "null".
            Toast.makeText(getBaseContext(), "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getBaseContext(), "分享取消", Toast.LENGTH_LONG).show();
        }
    };


}
