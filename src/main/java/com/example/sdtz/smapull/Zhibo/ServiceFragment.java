/*
 * Hosts a service web page in a WebView with a progress bar. onActivityCreated calls initWebView
 * once the view exists. initWebView enables JavaScript and DOM storage, loads the page and
 * attaches three handlers: a WebViewClient that sends certain app schemes to other apps and keeps
 * other links in the WebView, a WebChromeClient that drives the progress bar, and a key listener
 * that turns the back key into WebView history navigation.
 */
package com.example.sdtz.smapull.Zhibo;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.example.sdtz.smapull.R;

/**
 * 为你服务
 * A simple {@link Fragment} subclass.
 */
public class ServiceFragment extends Fragment {
    private String url;
    private WebView webView;
    private ProgressBar progressBar;


    public ServiceFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_blank, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initWebView uses getView(), so it must run after onCreateView has returned the inflated
        // layout.
        initWebView();
    }


    /**
     * Configures the WebView and its listeners; the page is requested once here, and later
     * navigation goes through the client callbacks.
     */
    public void initWebView() {
        progressBar = (ProgressBar) getView().findViewById(R.id.progress);
        webView = (WebView) getView().findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Lets page scripts open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setJavaScriptEnabled(true);      //支持js
        webSettings.setDomStorageEnabled(true);  //开启 DOM storage API 功能
        webSettings.setBlockNetworkImage(false);//是否禁用网络图片
        webSettings.setBlockNetworkLoads(false);//是否禁止加载网络资源
        webView.loadUrl("http://media.example/app_fuwu/fuwu.html");
        webView.setWebViewClient(new WebViewClient() {
            // Every path returns true, so the WebView never loads a link on its own; other URLs
            // are loaded by the explicit loadUrl call below, into this same WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // These schemes go to other apps through ACTION_VIEW. If no app can open one,
                    // startActivity throws, and returning true keeps the WebView from loading the
                    // link itself.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("baidumap://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                webView.loadUrl(url);
                return true;
            }

            // HTTP errors are only logged with their status code and MIME type; the page stays as
            // loaded.
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Log.d("==", "onReceivedHttpError:StatusCode:" + errorResponse.getStatusCode() + ":TYPe:" + errorResponse.getMimeType());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default implementation cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
                // After the default handling, the error is logged and JavaScript is enabled again,
                // while the load stays cancelled.
                Log.d("==", "onReceivedSslError:" + error.toString());
                webView.getSettings().setJavaScriptEnabled(true);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Load errors are only logged after the default handling.
                super.onReceivedError(view, request, error);
                Log.d("==", "onReceivedError:" + error.toString());

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress is a percentage from 0 to 100, passed to the bar unchanged.
                progressBar.setProgress(newProgress);
                // The bar is hidden at 100 and shown again while a later page loads.
                if (newProgress == 100)
                    progressBar.setVisibility(View.GONE);
                else
                    progressBar.setVisibility(View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }

        });

        // The listener consumes back key events while the WebView can step back; other key
        // events pass on.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the first ACTION_DOWN of a press steps back; the repeats of a held key do
                // not step back again.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getRepeatCount() == 0) {
                        if (webView.canGoBack()) {
                            webView.goBack();//返回上一页面
                            return true;
                        }
                    }
                }

                // Up events and repeats are still consumed while history remains, so the back
                // press does not also reach the activity; with no history the key passes through.
                return keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack();
            }
        });

    }


}
