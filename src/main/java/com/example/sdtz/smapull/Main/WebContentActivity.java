/*
 * Shows a web page in a WebView with a title bar and a share popup. onCreate reads the app
 * description from MyAplication. initView then takes url, title and an optional type from the
 * launching Intent, configures the WebView with JavaScript and a bridge object, and hides the
 * loading indicators once progress reaches 100. Back walks the WebView history before closing the
 * screen, and volume keys pressed while the WebView has focus adjust the music stream. The share
 * button opens a popup whose five icons each send shareUrl, shareTitle and appDesc as a web link
 * to one platform through Umeng's ShareAction, and toasts report the outcome.
 */
package com.example.sdtz.smapull.Main;

import android.Manifest;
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
import android.webkit.JavascriptInterface;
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

public class WebContentActivity extends AppCompatActivity implements View.OnClickListener{
    private WebView webView;
    private ImageView backButton;
    private String url;
    private TextView titleView;
    private ImageView shareButton;
    /**
     * Built anew on every share click; each instance shows the same popupView.
     */
    private QuitPopup sharePopup;
    private View popupView;
    private ImageView weixinButton;
    private ImageView pengyouButton;
    private ImageView weiboButton;
    private ImageView qqButton;
    private ImageView kongjianButton;
    /**
     * Link handed to every share target: for type "hb" it is a fixed address, otherwise it is the
     * loaded url.
     */
    private String shareUrl;
    private String shareTitle;
    /**
     * Launch mode from the Intent extra. A null extra is mapped back to "no" so the equals call in
     * initView never runs on null.
     */
    private String type="no";
    private ProgressBar progressBar;
    private AVLoadingIndicatorView loadingView;
    private AudioManager audioManager;
    private MyAplication app;
    /**
     * Initial description; onCreate overwrites it with getApp_desc() before initView runs, so
     * shares use the application's value.
     */
    private String appDesc="示例新闻”手机客户端，示例机构主办，示例传媒公司承办。本地用户自己的集新闻、视频、民生、服务为一体的综合客户端。";
    public class JsBridge {
            @JavascriptInterface
            public String clickAction(String parm){
                return getPackageName();
            }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_content);
        webView=(WebView)findViewById(R.id.webView);
        app=MyAplication.getMyAplication();
        appDesc=app.getApp_desc();
        initView();

    }
    public void initView(){
        // Used by the key listener below to change the STREAM_MUSIC volume.
        audioManager = (AudioManager) getBaseContext().getSystemService(getBaseContext().AUDIO_SERVICE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        backButton=((ImageView)findViewById(R.id.back));
        this.getSupportActionBar().hide();
        Intent intent=this.getIntent();
        url=intent.getStringExtra("url");
        type=intent.getStringExtra("type");
        Log.d("==", url);
        if (type==null){
            type="no";
        }
        loadingView=(AVLoadingIndicatorView)findViewById(R.id.avloading);
       titleView=(TextView)findViewById(R.id.headTitle);
        // Only the share link differs between the two branches; both take the share title from the
        // same "title" extra that the header shows.
        if (type.equals("hb")){
            shareTitle=intent.getStringExtra("title");
            shareUrl="http://toupiao.example/index.php/AppInteger";

        }else {
            shareTitle=intent.getStringExtra("title");
            shareUrl=intent.getStringExtra("url");
        }
        titleView.setText(intent.getStringExtra("title"));


        // Inflated once with no parent. Every QuitPopup built on a share click shows this same
        // view, and the icon listeners set here route clicks into onClick.
        popupView=getLayoutInflater().inflate(R.layout.pop_window,null);
        weixinButton=(ImageView)popupView.findViewById(R.id.weixin);
        weixinButton.setOnClickListener(this);
        pengyouButton=(ImageView)popupView.findViewById(R.id.pengyou);
        pengyouButton.setOnClickListener(this);
        qqButton=(ImageView)popupView.findViewById(R.id.qq);
        qqButton.setOnClickListener(this);
        weiboButton=(ImageView)popupView.findViewById(R.id.weibo);
        weiboButton.setOnClickListener(this);
        kongjianButton=(ImageView)popupView.findViewById(R.id.kongjian);
        kongjianButton.setOnClickListener(this);
        shareButton=(ImageView)findViewById(R.id.share_web);
        shareButton.setOnClickListener(this);

        webView=(WebView)findViewById(R.id.webView);
        // The settings below let page scripts open windows and use DOM storage, and let the user
        // zoom with pinch and on-screen controls.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setUseWideViewPort(true);//将图片调整到适合webView的大小
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true); //支持js

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);


        // Registered before loadUrl so that the scripts on the first page can already reach the
        // bridge.
        webView.addJavascriptInterface(new JsBridge(),"Android");
        webView.loadUrl(url);
        backButton.setOnClickListener(this);
        // Setting a WebViewClient keeps link navigation inside this WebView. This override only
        // logs the link and defers to super, which returns false so the WebView loads it.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d("==",request.getUrl().toString());

                request.getUrl().toString();
                return super.shouldOverrideUrlLoading(view, request);
            }


        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // progressBar is assigned a few statements below, so this relies on progress
                // callbacks arriving only after initView has returned.
                progressBar.setProgress(newProgress);
                if (newProgress==100){
                    loadingView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        progressBar=(ProgressBar)findViewById(R.id.progress);
        try{
            // Keys reach this listener only while the WebView has focus. Returning true consumes
            // the event, and returning false leaves it to the default handling.
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v,int keyCode, KeyEvent event){
                    Log.d("==","key:"+keyCode+":event:"+event);
                    if(keyCode == KeyEvent.KEYCODE_BACK){    //表示按返回键
                        // History navigation happens on ACTION_DOWN only; the matching ACTION_UP
                        // is still consumed by the return below.
                        if(event.getAction() == KeyEvent.ACTION_DOWN){              //表示执行按下动作
                                Log.d("==","状态："+webView.canGoBack());
                            if(webView.canGoBack()){       //表示按返回键,且webview可返回
                                webView.goBack();
                            }else{
                                finish();           //不能返回则关闭页面
                            }
                        }
                    }else if (keyCode== KeyEvent.KEYCODE_VOLUME_UP){
                        // Raises or lowers the music stream and shows the system volume panel;
                        // consuming these keys stops the default volume handling from also
                        // running.
                        Log.d("==","音量+");
                        if (event.getAction() == KeyEvent.ACTION_DOWN){
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                        }
                    }else if (keyCode== KeyEvent.KEYCODE_VOLUME_DOWN){
                        Log.d("==","音量-");
                        if (event.getAction() == KeyEvent.ACTION_DOWN){
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                        }
                    }else{
                        // Keys other than back and volume stay unconsumed so their default
                        // handling still runs.
                        return false;
                    }

                    // Reached for back and volume keys on both ACTION_DOWN and ACTION_UP, so
                    // onKeyDown never sees these keys while the WebView holds focus.
                    return true;
                }
            });
        }catch (Exception e){
            Toast.makeText(this,"发生错误，请退出客户端重新进入",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Handles back when the WebView does not hold focus: go back in history if possible,
        // otherwise finish, and in that case the event still passes to super.
        if(keyCode == KeyEvent.KEYCODE_BACK){    //表示按返回键
            if(webView.canGoBack()){       //表示按返回键,且webview可返回
                webView.goBack();
                return true;
            }else{
                finish();           //不能返回则关闭页面
            }
        }
        return super.onKeyDown(keyCode,event);
    }
    /**
     * Shared by all five share targets; each outcome only shows a long toast, and the error toast
     * appends the throwable's message.
     */
    private UMShareListener shareListener=new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.d("==","成功："+share_media);
            Toast.makeText(getBaseContext(),"分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(getBaseContext(),"分享失败"+throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(getBaseContext(),"分享取消", Toast.LENGTH_LONG).show();
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:{
                finish();
                break;
            }
            case R.id.share_web:{
                // A new popup is anchored at the bottom centre each time. The window is dimmed to
                // 0.7 alpha while it shows, and the dismiss listener restores 1.0.
                sharePopup=new QuitPopup(getBaseContext(),popupView);
                sharePopup.showAtLocation(findViewById(R.id.share_web), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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
            }
            case R.id.weixin:{
                Log.d("==","weixin点击");
                // Each target builds the same UMWeb from shareUrl, shareTitle and appDesc; the
                // cases differ only in the SHARE_MEDIA constant passed to setPlatform.
                UMWeb image=new UMWeb(shareUrl);

                image.setTitle(shareTitle);
                image.setDescription(appDesc);

                new ShareAction(WebContentActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(image)
                        .setCallback(shareListener)
                        .share();
                break;
            }
            case R.id.pengyou:{
                UMWeb image=new UMWeb(shareUrl);
                image.setTitle(shareTitle);
                image.setDescription(appDesc);
                new ShareAction(WebContentActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(image)
                        .setCallback(shareListener)
                        .share();
                break;
            }
            case R.id.qq:{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // requestPermissions is asynchronous, so on API 23 and above the QQ share
                    // below starts in the same click, whatever the user answers (request code
                    // 123).
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.READ_EXTERNAL_STORAGE} ,123);
                }

                UMWeb image=new UMWeb(shareUrl);
                image.setTitle(shareTitle);
                image.setDescription(appDesc);
                new ShareAction(WebContentActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(image)
                        .setCallback(shareListener)
                        .share();
                break;
            }
            case R.id.weibo:{
                UMWeb image=new UMWeb(shareUrl);
                image.setTitle(shareTitle);
                image.setDescription(appDesc);
                new ShareAction(WebContentActivity.this).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(image)
                        .setCallback(shareListener)
                        .share();
                break;
            }
            case R.id.kongjian:{

                UMWeb image=new UMWeb(shareUrl);
                image.setTitle(shareTitle);
                image.setDescription(appDesc);
                new ShareAction(WebContentActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(image)
                        .setCallback(shareListener)
                        .share();
                break;
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // destroy() is called only after the WebView has been removed from its parent view, as
            // the WebView documentation requires.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
    }


}
