/*
 * Hosts a WebView that opens a fixed start page with JavaScript enabled and keeps link navigation
 * inside the view. A loading indicator stays visible until the page reports full progress. A key
 * listener on the WebView maps the back key to history navigation or a two-press exit, and the
 * volume keys to the music stream volume. initWebView needs the fragment's view, so it runs from
 * onActivityCreated, after onCreateView has inflated the layout.
 */
package com.example.sdtz.smapull.View.wenhua;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.example.sdtz.smapull.R;
import com.wang.avi.AVLoadingIndicatorView;

public class WenhuaFragment extends Fragment {
    private WebView webView;
    private AudioManager audioManager;
    /**
     * Time of the last back press that showed the exit prompt. Starting at 0 means the first press
     * always shows the prompt.
     */
    private long lastBackPressTime = 0L;
    private AVLoadingIndicatorView loadingView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wen_hua, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWebView();
    }

    public void initWebView(){
        // The audio service is fetched once here and used by the volume key handling below.
        audioManager = (AudioManager) getActivity().getSystemService(getActivity().getBaseContext().AUDIO_SERVICE);
        loadingView = (AVLoadingIndicatorView)getView().findViewById(R.id.avloading);
        webView = (WebView)getView().findViewById(R.id.webViewFrag);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//js允许open新窗口
        //设置字符编码
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // A wide viewport lets the page's own viewport width apply, and the overview mode below
        // zooms the page out to fit the screen width.
        webView.getSettings().setUseWideViewPort(true);
        //设置缩放
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        //设置初始页面地址
        webView.loadUrl("http://m.culture-portal.example/");

        //加载网页，不调用系统浏览器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d("==",request.getUrl().toString());
                String url = request.getUrl().toString();
                // Delegating returns the default false, so the WebView loads the request itself.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a full load hides the indicator, and nothing in this class shows it again
                // for later navigations.
                if(newProgress==100){
                    loadingView.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("==",title);
            }
        });
        //监听物理键
        try {
            // The try block covers only registering the listener; exceptions thrown later inside
            // onKey are not caught by it.
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int i, KeyEvent event) {
                    Log.d("==","key:"+i+":"+"event:"+event);
                    // onKey is called for both the down and the up event of a key; acting only on
                    // ACTION_DOWN keeps each press from being handled twice.
                    if(i==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
                        Log.d("==","状态："+webView.canGoBack());
                        if(webView.canGoBack()){
                            webView.goBack();
                        }else{
                            // Example: with lastBackPressTime at 0, a press at 10000 ms gives
                            // 10000 > 2000, so the prompt shows and the time becomes 10000. A
                            // press at 11500 then gives 1500 and finishes the activity, while a
                            // press at 12500 gives 2500 and only prompts again.
                            if(System.currentTimeMillis()-lastBackPressTime>2000){
                                Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                                lastBackPressTime = System.currentTimeMillis();
                            }else {
                                getActivity().finish();
                            }
                        }
                    }else if(i==KeyEvent.KEYCODE_VOLUME_UP&&event.getAction()==KeyEvent.ACTION_DOWN){
                        Log.d("==","音量+");
                        // The key is consumed below, so the volume change is made here explicitly,
                        // one step on STREAM_MUSIC with the system volume panel shown.
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);

                    }else if(i==KeyEvent.KEYCODE_VOLUME_DOWN&&event.getAction()==KeyEvent.ACTION_DOWN){
                        Log.d("==","音量-");
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);
                    }
                    // Only back and volume key events are consumed; all other keys reach the
                    // WebView's own handling.
                    return i==KeyEvent.KEYCODE_BACK||i==KeyEvent.KEYCODE_VOLUME_UP||i==KeyEvent.KEYCODE_VOLUME_DOWN;
                }
            });
        }catch (Exception e){
            Toast.makeText(getActivity(),"发生错误，请退出客户端重新进入",Toast.LENGTH_SHORT).show();
        }
    }

}
