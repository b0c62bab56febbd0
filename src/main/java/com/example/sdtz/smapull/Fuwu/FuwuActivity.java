/*
 * Shows one service web page in a full-screen WebView, with a back image at the top and a load
 * progress bar. onCreate inflates the layout and hands off to setupViews. setupViews configures
 * and loads the WebView and attaches three handlers: a client that filters requests, routes
 * app-scheme links and logs errors, a chrome client that drives the progress bar, and a key
 * listener that maps the back key onto the page history.
 */
package com.example.sdtz.smapull.Fuwu;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.UrlFilter;

public class FuwuActivity extends AppCompatActivity implements View.OnClickListener {
   private ImageView back;
    private WebView webView;
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuwu);
        setupViews();

    }

    public void setupViews() {

        // The translucent status flag lets the layout draw under the status bar, and with the
        // action bar hidden the layout's own back image serves as the title bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webView);
        // Wide viewport plus overview mode makes a page laid out for a wider screen fit the view
        // width when it first appears.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);//开启 DOM storage API 功能
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        //加载一个网页
        webView.loadUrl("http://service.example/app_fuwu/fuwu.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Each resource URL is lowercased before the check and before it goes to the
                // default handler. When UrlFilter.isBlocked reports it, a response with null MIME
                // type, encoding and data replaces the real resource.
                String reallyUrl = url.toLowerCase();
                if (UrlFilter.isBlocked(getBaseContext(), reallyUrl)) {
                    return new WebResourceResponse(null, null, null);
                } else {
                    return super.shouldInterceptRequest(view, reallyUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("==","url:"+url);
                try {
                    // The WebView cannot render links with these schemes, so they go to the system
                    // as an ACTION_VIEW intent and the WebView is told the load is handled.
                    if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") // 支付宝
                            || url.startsWith("mailto:") // 邮件
                            || url.startsWith("tel:")//电话
                            ||url.startsWith("baidumap://")//百度地图
                            )
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                }catch (Exception e){
                    // If building or starting the intent throws, for example when no installed app
                    // takes the scheme, returning false lets the WebView try the URL itself.
                    return false;
                }
                // Every other link, http pages included, loads in this same WebView rather than in
                // an external browser.
                webView.loadUrl(url);//默认处理
                return true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                //返回的错误代码  返回的资源类型
                Log.d("==", "onReceivedHttpError:StatusCode:" + errorResponse.getStatusCode() + ":TYPe:" + errorResponse.getMimeType());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                Log.d("==", "onReceivedSslError:" + error.toString());
                // Cancelling abandons the page whose certificate failed instead of showing it. The
                // error is only logged.
                handler.cancel();//证书错误时取消加载
                //setting启用javascript
                webView.getSettings().setJavaScriptEnabled(true);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d("==", "onReceivedError:" + error.toString());
            }
        });//点击事件时，覆盖webView
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Nothing makes the bar visible again after it is hidden at 100, so later link
                // loads show no progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        //设置后退键监听
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //只处理返回键，其余按键交给webView
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Acting only on the first ACTION_DOWN, with repeat count 0, means holding the key
                // steps back one page rather than several.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        //退出Activity
                        finish();
                    }
                }
                // Consuming every back-key event, ACTION_UP included, keeps the activity's default
                // back handling from also running.
                return true;
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The top image closes the screen at once, without stepping back through the page history
        // as the hardware back key does.
        if (v.getId()==R.id.back){
            finish();
        }
    }
}
