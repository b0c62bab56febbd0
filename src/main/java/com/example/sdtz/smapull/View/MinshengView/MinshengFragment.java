/*
 * Shows a web page in a WebView under a header bar with report, search, share and weather buttons,
 * plus a popup of share targets. initViews runs from onActivityCreated and does the setup: it
 * connects every button to onClick, sets up the WebView and its two clients, adds a key listener
 * for back and volume, and asks for the temperature. The WebViewClient stores each followed link
 * in currentUrl, which onResume checks before reloading. The WebChromeClient keeps shareTitle and
 * shareUrl in step with the loaded page, and the share cases in onClick read both. When a page
 * asks for fullscreen video in portrait, a landscape activity opens instead.
 */
package com.example.sdtz.smapull.View.MinshengView;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.QuitPopup;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.Baoliao.BaoliaoActivity;
import com.example.sdtz.smapull.View.Search.SearchActivity;
import com.example.sdtz.smapull.View.Weather.WeatherActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * view 民声页面
 */
public class MinshengFragment extends Fragment implements View.OnClickListener{

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 means the first press
     * is always more than 2000 ms later, so it only shows the hint.
     */
    private long lastBackPressTime = 0;
    private ImageView searchButton;
    private ImageView baoliaoButton;
    private ImageView shareButton;
    private View popupView;
    private ImageView weixinButton;
    private ImageView pengyouButton;
    private ImageView qqButton;
    private ImageView weiboButton;
    private ImageView kongjianButton;
    /**
     * Used as the share title until onReceivedTitle replaces it with the loaded page's title.
     */
    private String shareTitle="直通12345政务热线";
    /**
     * Fixed description attached to every share, whichever platform is chosen.
     */
    private String shareContent="直通12345 有呼必应 有诉必应 有理必果 示例市便民服务中心、示例资讯网";
    private String shareUrl;
    /**
     * A new popup is built on each share click; all of them reuse the same popupView.
     */
    private QuitPopup sharePopup;
    /**
     * Starts as the same literal that onResume compares against, so the first resume does not
     * reload. Once shouldOverrideUrlLoading assigns a link string, every later resume reloads the
     * page.
     */
    private String currentUrl="";
    private TextView weatherText;
    private FrameLayout videoContainer;
    private ImageView yunButton;

    private AVLoadingIndicatorView loadingIndicator;

    private WebView webView;
    /**
     * Set in initViews; the volume keys use it to change the music stream while the WebView has
     * focus.
     */
    private AudioManager audioManager;

    private boolean needReload=false;//需要刷新

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_minsheng2,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews looks everything up through getView(), which only returns a view after
        // onCreateView, so it must run here and not earlier.
        initViews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("==","isVisibleToUser:"+isVisibleToUser);
        // Each time the fragment stops being visible, the page reloads. The null check matters
        // because this hint can arrive before onActivityCreated has assigned webView.
        if(!isVisibleToUser){
            if(webView!=null) {
                needReload=true;
                webView.reload();
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("==","onStart");

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("==","onResume"+currentUrl);
        // Reloads the current page on return only after a link inside the page has been followed;
        // see currentUrl.
        if(currentUrl!=""){
            webView.reload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("==","onPause");

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("==","onStop");

    }

    @Override
    public void onDestroy() {
        Log.d("==","onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.d("==","onDetach");
        super.onDetach();
    }

    /**
     * 页面view 初始化
     */
    public void initViews(){
        // Every lookup goes through getView(), so this method fails if it is called before the
        // fragment's view exists.
        videoContainer=(FrameLayout)getView().findViewById(R.id.flVideoContainer);
        yunButton=(ImageView)getView().findViewById(R.id.yun);
        yunButton.setOnClickListener(this);
        baoliaoButton =(ImageView)getView().findViewById(R.id.baoliao);
        baoliaoButton.setOnClickListener(this);
        weatherText=(TextView)getView().findViewById(R.id.weather);
        //获取搜索、分享按钮，设置监听
        searchButton =(ImageView)getView().findViewById(R.id.search);
        searchButton.setOnClickListener(this);
        shareButton =(ImageView)getView().findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        //popWindow
        popupView=getLayoutInflater().inflate(R.layout.pop_window,null);
        //pop window 监听
        weixinButton =(ImageView)popupView.findViewById(R.id.weixin);
        weixinButton.setOnClickListener(this);
        pengyouButton =(ImageView)popupView.findViewById(R.id.pengyou);
        pengyouButton.setOnClickListener(this);
        qqButton =(ImageView)popupView.findViewById(R.id.qq);
        qqButton.setOnClickListener(this);
        weiboButton =(ImageView)popupView.findViewById(R.id.weibo);
        weiboButton.setOnClickListener(this);
        kongjianButton =(ImageView)popupView.findViewById(R.id.kongjian);
        kongjianButton.setOnClickListener(this);

        audioManager =(AudioManager)getActivity().getSystemService(getActivity().getBaseContext().AUDIO_SERVICE);

        // Shown by the layout at first and hidden by onProgressChanged once loading reaches 100.
        loadingIndicator=(AVLoadingIndicatorView) getView().findViewById(R.id.avloading);


        webView=(WebView)getView().findViewById(R.id.webViewFrag);
        //允许JS自动打开新窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The start page and linked pages need JavaScript; together with the setting above,
        // scripts may also open windows.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://ms.news.example/ms-app/ms.asp");
        // shareUrl starts on the start page; shareUrl and shareTitle then follow the page that is
        // open.
        shareUrl = "http://ms.news.example/ms-app/ms.asp";
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // Records the followed link for onResume. Returning super
                // lets the WebView load the link itself.
                currentUrl =request.getUrl().toString();
                Log.d("==", currentUrl);

                String url=request.getUrl().toString();
                return super.shouldOverrideUrlLoading(view, request);
            }

        });
        //重写webview ChromClient
        webView.setWebChromeClient(new WebChromeClient() {
            CustomViewCallback customViewCallback;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 加载完成后隐藏加载动画
                if (newProgress == 100) {
                    // Only hides the indicator; nothing here shows it again, so later loads run
                    // without it.
                    loadingIndicator.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("==",title);
                // Each new page title changes both the title and the URL that later shares send,
                // so a share always points at the page being viewed.
                shareTitle=title;
                shareUrl=view.getUrl();
            }


            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Called when page content, such as a video, asks for fullscreen.
                Log.d("==","调用full");

                //如果一开始是竖屏，跳转到横屏
                openLandscapeWeb();
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                Log.i("ToVmp", "onHideCustomView");

                // Runs the same orientation check when fullscreen ends, so leaving fullscreen in
                // portrait also opens the landscape activity.
                openLandscapeWeb();

                super.onHideCustomView();
            }
        });
        // Guards only the listener setup; any exception there shows a restart hint instead of
        // crashing.
        try{
            // webview监听事件，捕获返回事件
            webView.setOnKeyListener(new View.OnKeyListener() {//监听手机 返回健
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Log.d("==", "key:" + keyCode + ":event:" + event);
                    // Only the down event of back is handled, so one press counts once. Up and
                    // other keys still reach the final return false.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { //表示按返回键
                        Log.d("==", "状态：" + webView.canGoBack());
                        // Web history comes first: back moves to the previous page until none is
                        // left, and only then does the exit logic run.
                        if (webView.canGoBack()) {  //当有上一个页面
                            webView.goBack();   //后退
                            return true;    //已处理
                        } else {
                            // Example: with lastBackPressTime at 0, a press at 10000 ms gives a
                            // gap over 2000, so the hint shows and 10000 is stored. A press at
                            // 11500 (gap 1500) finishes the activity. A press at 13000 instead
                            // would show the hint again.
                            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                                Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                                lastBackPressTime = System.currentTimeMillis();
                            } else {
                                getActivity().finish();
                            }
                            // The back press is consumed in both branches, so the system never
                            // handles back here on its own.
                            return true;
                        }

                    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        // The volume changes only on key down, but both down and up return true.
                        // That keeps the system from also changing volume, and a single press
                        // changes it one step.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            Log.d("==", "音量+");
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            Log.d("==", "音量-");
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                        }
                        return true;
                    }
                    // Other keys are not consumed here, so they get default handling.
                    return false;
                }
            });
        }catch (Exception e){
            Toast.makeText(getActivity(),"发生错误，请退出客户端重新进入",Toast.LENGTH_SHORT).show();
        }

        /**
         * 天气api接口获取温度
         */
        HttpHelper helper=new HttpHelper();
        // Asks for the weather asynchronously; the label updates only when the callback arrives.
        helper.get(UrlConfig.weatherApiUrl, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String response) throws JSONException, ParseException {
                Log.d("==","_____________++++++++++++++++++");
                //解析json数据，
                JSONObject  jsonObject=new JSONObject(response);

                Log.d("==",jsonObject.toString());
                // Expects a data array and reads the tem field of its first element. A response
                // without them throws JSONException out of onSuccess.
                JSONArray jsonArray=jsonObject.getJSONArray("data");

                JSONObject weatherObj=(JSONObject) jsonArray.get(0);
                // The °C sign is added here, so the server value must be a bare number.
                weatherText.setText(weatherObj.getString("tem").toString()+"℃");

            }
            @Override
            public void onFailure2(String s) {
                super.onFailure2(s);
                Log.d("==",s);

                // On failure no reading is shown; the label keeps its text.


            }
        });


    }


    /**
     * 监听事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        // One handler serves the header buttons and the popup icons, told apart by view id.
        switch (view.getId()){
            case R.id.baoliao:
                //跳转点击一键报料页面
                Intent baoliaoInt=new Intent(getActivity(),BaoliaoActivity.class);
                startActivity(baoliaoInt);

                break;
            case R.id.search:
                //search按钮
                Intent in=new Intent(getActivity(),SearchActivity.class);
                startActivity(in);
                break;
            case R.id.share:
                //share按钮
                sharePopup = new QuitPopup(getActivity(), popupView);
                sharePopup.showAtLocation(getView().findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                //设置背景
                getActivity().getWindow().getAttributes().alpha=0.7f;
                getActivity().getWindow().setAttributes(getActivity().getWindow().getAttributes());
                sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //设置背景
                        getActivity().getWindow().getAttributes().alpha=1f;
                        getActivity().getWindow().setAttributes(getActivity().getWindow().getAttributes());
                    }
                });

                break;
            case R.id.weixin:
                //分享到微信
                Log.d("==","weixin点击");
                // Each platform case builds the same web share from the current shareUrl,
                // shareTitle and shareContent; only the SHARE_MEDIA target differs.
                UMWeb umWeb=new UMWeb(shareUrl);
                umWeb.setTitle(shareTitle);//标题
                umWeb.setDescription(shareContent); //描述
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(umWeb).setCallback(shareListener).share();
                break;
            case R.id.pengyou:
                //分享朋友圈
                UMWeb web=new UMWeb(shareUrl);
                web.setTitle(shareTitle);//标题
                web.setDescription(shareContent); //描述
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(shareListener).share();

                break;
            case R.id.qq:
                //分享到QQ
                //请求读写权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permission = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE };

                    ActivityCompat.requestPermissions(getActivity(), permission, 123);
                }
                UMWeb webxq = new UMWeb(shareUrl);
                webxq.setTitle(shareTitle);//标题
                webxq.setDescription(shareContent); //描述
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ).withMedia(webxq).setCallback(shareListener).share();

                break;
            case R.id.weibo:
                //分享到微博
                UMWeb webw=new UMWeb(shareUrl);
                webw.setTitle(shareTitle);//标题
                webw.setDescription(shareContent); //描述
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA).withMedia(webw).setCallback(shareListener).share();

                break;
            case R.id.kongjian:
                //分享到qq空间
                UMWeb webk=new UMWeb(shareUrl);
                webk.setTitle(shareTitle);//标题
                webk.setDescription(shareContent); //描述
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QZONE).withMedia(webk).setCallback(shareListener).share();

                break;
            case R.id.yun:
                //云端点击天气
                Intent  intent=new Intent(getActivity(),WeatherActivity.class);
                startActivity(intent);
                break;
            default:
                break;

        }

    }

    /**
     * 友盟分享接口
     */
    private UMShareListener shareListener=new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.d("==", "成功：" + share_media);
            // Uses getActivity(), so the toast needs the fragment to still be attached when the
            // result comes back.
            Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(getActivity(), "分享失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(getActivity(), "分享取消", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Reads the current orientation from resources. Only in portrait does it start
     * HengWebActivity; in landscape it just logs.
     */
    private void openLandscapeWeb(){
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏时跳转到横屏页面
            Log.d("==","横屏跳转");
            Intent intent=new Intent(getContext(),HengWebActivity.class);
            // The title and type extras are fixed strings for the landscape activity.
            intent.putExtra("title","爱家乡");
            intent.putExtra("type","no");
            // Both extras carry the page shown now, the start page until a link is followed.
            intent.putExtra("outLink",webView.getUrl());
            intent.putExtra("url",webView.getUrl());
            startActivity(intent);
        } else {
            Log.d("==","竖屏");


        }
    }


}
