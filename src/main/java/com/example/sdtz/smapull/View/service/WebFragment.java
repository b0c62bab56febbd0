/*
 * Shows a service web page inside a WebView, keeps ordinary link clicks inside that view, and
 * hides a loading indicator when a page reaches full progress. onCreateView inflates the layout,
 * and onActivityCreated then calls initWebView. initWebView looks up its widgets through
 * getView(), so it has to run after inflation. Links with four listed schemes are handed to the
 * system as view intents; other URLs are reloaded in the same WebView and recorded in currentUrl.
 * A key listener on the WebView turns back into history navigation or a two-press exit and routes
 * volume keys to the music stream.
 */
package com.example.sdtz.smapull.View.service;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.QuitPopup;
import com.wang.avi.AVLoadingIndicatorView;

public class WebFragment extends Fragment {
    private WebView webView;

    private QuitPopup toolbarHelper;
    private View loadingOverlay;
    private ImageView leftIcon,rightIcon, shareIcon, searchIcon, closeIcon, backButton, refreshButton;

    private AVLoadingIndicatorView loadingView;
    private AudioManager audioManager;
    /**
     * Moment, in milliseconds, of the last back press that showed the exit prompt; starting at 0
     * makes the first such press always prompt.
     */
    private long lastBackPressTime = 0;

    /**
     * Last URL this fragment told the WebView to load, set on the initial load and again for every
     * in-page link.
     */
    private String currentUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fuwu_web,container,false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 获取需要的view控件
        initWebView();
    }
    /**
     * Must run once the fragment's view exists and it is attached to its activity, since it reads
     * widgets via getView() and services via getActivity().
     */
    public void initWebView() {
        FragmentActivity mActivity=getActivity();
        Context activity=getActivity().getBaseContext();
        audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        loadingView=  (AVLoadingIndicatorView) getView().findViewById(R.id.avloading);
        webView = (WebView) getView().findViewById(R.id.webViewFrag);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        // Wide viewport with overview mode lets pages use their viewport meta width and open
        // zoomed out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        String url="http://service.example/app_fuwu/fuwu.html";
        webView.loadUrl(url);
        currentUrl=url;
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the scheme check and hand-off are guarded; startActivity throws when no
                // installed app can handle the URI.
                try {
                    // 外部应用处理的链接交给系统打开
                    if(url.startsWith("weixin://")||url.startsWith("alipays://")
                            ||url.startsWith("mailto:")||url.startsWith("tel:")) {
                        Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    Log.d("==",e.toString() );
                    // If handing the Intent off throws, returning true keeps the WebView from
                    // attempting the URL itself.
                    return true;
                }
                // Every other URL is loaded in this same WebView rather than an external browser,
                // and returning true tells the WebView this request was handled here.
                Log.d("==",url);
                currentUrl=url;
                webView.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The indicator is hidden at progress 100 and nothing here makes it visible again,
                // so later navigations show no indicator.
                if(newProgress==100){
                    loadingView.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("==", title);
            }
        });

        try {
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int key0, KeyEvent event) {
                    Log.d("==","key:"+key0+":event:"+event);
                    // Only ACTION_DOWN triggers an action, so one physical press, which sends a
                    // down and an up event, acts once.
                    if((key0==KeyEvent.KEYCODE_BACK)&&event.getAction() == KeyEvent.ACTION_DOWN){
                        Log.d("==","状态：" + webView.canGoBack());
                        if(webView.canGoBack()){
                            webView.goBack();
                        }else {
                            // Two-press exit: with lastBackPressTime 0, a press at 10000 ms
                            // prompts and stores 10000; a second press at 11500 ms is within 2000
                            // ms and finishes the activity, while one at 12500 ms would prompt
                            // again.
                            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                                Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                                lastBackPressTime = System.currentTimeMillis();
                            } else {
                                getActivity().finish();
                            }

                        }
                    }else if(key0==KeyEvent.KEYCODE_VOLUME_UP&&event.getAction() == KeyEvent.ACTION_DOWN){
                        Log.d("==","音量+" );
                        // Since these keys are consumed here, the music stream is adjusted
                        // directly, and FLAG_SHOW_UI brings up the system volume panel.
                        audioManager.adjustStreamVolume(
                                AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);
                    }else if(key0==KeyEvent.KEYCODE_VOLUME_DOWN&&event.getAction() == KeyEvent.ACTION_DOWN){
                        Log.d("==","音量-" );
                        audioManager.adjustStreamVolume(
                                AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);
                    }
                    // Back and volume keys are consumed; every other key goes on to the page.
                    return key0==KeyEvent.KEYCODE_BACK||key0==KeyEvent.KEYCODE_VOLUME_UP
                            ||key0==KeyEvent.KEYCODE_VOLUME_DOWN;
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), "发生错误，请退出客户端重新进入", Toast.LENGTH_SHORT).show();
        }
    }

}
