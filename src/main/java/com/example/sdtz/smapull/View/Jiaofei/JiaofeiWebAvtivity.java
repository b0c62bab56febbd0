/*
 * Hosts a web page given by the intent extras "url" and "title", and offers to share that address
 * to social platforms. initViews reads the extras and wires the back and share icons plus five
 * share buttons in an inflated popup layout. It then configures the SDK WebView for scaled,
 * zoomable, script-enabled pages and starts loading. A chrome client drives the progress bar and
 * hides both loading indicators at 100. Each share button builds a web share from the stored
 * title, address and description and reports through one listener; onDestroy detaches and destroys
 * the WebView.
 */
package com.example.sdtz.smapull.View.Jiaofei;

import android.Manifest;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.QuitPopup;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.wang.avi.AVLoadingIndicatorView;

public class JiaofeiWebAvtivity extends AppCompatActivity implements View.OnClickListener{

    private AVLoadingIndicatorView loadingView;
    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleView;
    /**
     * The popup share buttons live in popupView, not the activity layout, yet all of them route
     * clicks to this activity's onClick.
     */
    private ImageView backButton, weixinButton, pengyouButton, weiboButton, qqButton, kongjianButton, shareButton;
    private String url;
    private View popupView;

    private AudioManager audioManager;
    /**
     * Both come from intent extras in initViews. shareUrl is the address the page opened with, not
     * any page navigated to later.
     */
    private String shareTitle, shareUrl;
    /**
     * Replaced by a new popup each time the share icon is tapped.
     */
    private QuitPopup sharePopup;
    /**
     * Read from the "type" extra, falling back to "no" when the extra is absent.
     */
    private String type = "no";
    /**
     * This default text is replaced in onCreate by the application's description before any share
     * can happen.
     */
    private String shareDesc = "示例资讯”手机客户端，示例机构主办，示例媒体中心承办。示例市民自己的集新闻、视频、民生、服务为一体的综合客户端。";
    private MyAplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaofei_web_avtivity);
        webView = (WebView) findViewById(R.id.webView);
        KeyboardResizer.attach(this).startListening();
        app = MyAplication.getMyAplication();
        // Runs before initViews and before any click, so every share uses this value.
        shareDesc = app.getApp_desc();
        initViews();
    }

    /**
     * Must run after setContentView, since each findViewById here resolves against the activity
     * layout.
     */
    public void initViews() {
        audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();
        backButton = (ImageView) findViewById(R.id.back);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.avloading);
        Intent intent = getIntent();
        // The same extra also becomes shareUrl below.
        url = intent.getStringExtra("url");
        type = intent.getStringExtra("type");
        Log.d("==",url);
        if (type == null) {
            type = "no";
        }
        titleView = (TextView) findViewById(R.id.headTitle);

        shareTitle = intent.getStringExtra("title");
        shareUrl = intent.getStringExtra("url");
        titleView.setText(intent.getStringExtra("title"));
        // Inflated once and reused by every popup created in onClick.
        popupView = getLayoutInflater().inflate(R.layout.pop_window, null);
        weixinButton = (ImageView) popupView.findViewById(R.id.weixin);
        weixinButton.setOnClickListener(this);
        pengyouButton = (ImageView) popupView.findViewById(R.id.pengyou);
        pengyouButton.setOnClickListener(this);
        qqButton = (ImageView) popupView.findViewById(R.id.qq);
        qqButton.setOnClickListener(this);
        weiboButton = (ImageView) popupView.findViewById(R.id.weibo);
        weiboButton.setOnClickListener(this);
        kongjianButton = (ImageView) popupView.findViewById(R.id.kongjian);
        kongjianButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.share_web);
        shareButton.setOnClickListener(this);


        webView = (WebView) findViewById(R.id.webView);
        // Wide viewport with overview mode fits the page width, and SINGLE_COLUMN narrows content
        // to the screen. DOM storage and JavaScript let script-driven pages work.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Sets the initial zoom to 200 percent.
        webView.setInitialScale(200);
        webView.loadUrl(url);

        backButton.setOnClickListener(this);

        // The clients are set after loadUrl, but loading proceeds asynchronously, so they are in
        // place before the first callbacks arrive.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {
                String surl = request.getUrl().toString();

                // Every link is left to the SDK's default handling.
                return super.shouldOverrideUrlLoading(view, request);

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // progressBar is assigned only at the end of initViews. Progress callbacks arrive
                // on the UI thread after initViews returns, so the field is set by the time this
                // runs.
                progressBar.setProgress(newProgress);
                // Nothing here makes the indicators visible again, so later navigations within the
                // page show no progress.
                if (newProgress==100){
                    loadingView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progress);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first. After following two links, three presses are
        // needed to leave, and the activity finishes only when no history is left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d("==","返回::"+webView.canGoBack());
            if( webView.canGoBack())
            {

                webView.goBack();
            }else
            {
                finish();
            }
            // Back is fully handled here; the default handling would also close the page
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
            case R.id.share_web:
                // Each tap wraps the same popupView in a new popup.
                sharePopup = new QuitPopup(getBaseContext(), popupView);
                sharePopup.showAtLocation(findViewById(R.id.share_web), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                WindowManager.LayoutParams params = JiaofeiWebAvtivity.this.getWindow().getAttributes();
                // Dims the window to 70% while the popup shows; the dismiss listener restores full
                // opacity.
                params.alpha = 0.7f;
                JiaofeiWebAvtivity.this.getWindow().setAttributes(params);
                sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                        WindowManager.LayoutParams params = JiaofeiWebAvtivity.this.getWindow().getAttributes();
                        params.alpha = 1f;
                        JiaofeiWebAvtivity.this.getWindow().setAttributes(params);
                    }
                });
                break;
            case R.id.weixin:
                Log.d("==","weixin点击");
                // Each share case below builds the same web share from shareUrl, shareTitle and
                // shareDesc and differs only in the SHARE_MEDIA platform.
                UMWeb umImage = new UMWeb(shareUrl);
                umImage.setTitle(shareTitle);
                umImage.setDescription(shareDesc);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(umImage)
                        .setCallback(shareListener).share();
                break;
            case R.id.pengyou:
                UMWeb circleUrl = new UMWeb(shareUrl);
                circleUrl.setTitle(shareTitle);
                circleUrl.setDescription(shareDesc);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(circleUrl)
                        .setCallback(shareListener).share();
                break;
            case R.id.qq:
                // On API 23 and up, storage permissions are requested with code 123, but the share
                // starts right away without waiting for the user's answer.
                if (Build.VERSION.SDK_INT>=23){
                    String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(this, mPermissionList, 123);
                }
                UMWeb qqUrl = new UMWeb(shareUrl);
                qqUrl.setTitle(shareTitle);
                qqUrl.setDescription(shareDesc);
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(qqUrl)
                        .setCallback(shareListener).share();
                break;
            case R.id.weibo:

                UMWeb weiboUrl = new UMWeb(shareUrl);
                weiboUrl.setTitle(shareTitle);
                weiboUrl.setDescription(shareDesc);
                new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(weiboUrl)
                        .setCallback(shareListener).share();

                break;
            case R.id.kongjian:
                UMWeb url = new UMWeb(shareUrl);
                url.setTitle(shareTitle);
                url.setDescription(shareDesc);
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(url)
                        .setCallback(shareListener).share();
                break;
            default:
                break;
        }
    }

    /**
     * Shared by every platform. Success, error and cancel each show a long toast, with the error's
     * message appended on failure.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("==","成功："+platform);
            Toast.makeText(JiaofeiWebAvtivity.this.getBaseContext(), "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(JiaofeiWebAvtivity.this.getBaseContext(), "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(JiaofeiWebAvtivity.this.getBaseContext(), "分享取消", Toast.LENGTH_LONG).show();


        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the view from its parent before destroy() leaves no layout holding the
        // destroyed WebView.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
    }
}
