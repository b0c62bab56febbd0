/*
 * Shows a web page in a WebView under a title bar, taking both from the "url" and "title" extras.
 * initViews sets up the views and settings and starts the load. It also installs a client that
 * answers UrlFilter-blocked requests itself, hands certain app schemes to other apps, and keeps
 * all other navigation inside the view. The back key walks the WebView history before it closes
 * the screen; the on-screen back button closes it at once.
 */
package com.example.sdtz.smapull.View.Zhuanti;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.sdtz.smapull.MainActivity2;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.UrlFilter;

public class ZhuantiContentActivty extends MainActivity2 implements View.OnClickListener {
    private TextView titleView;
    private String pageUrl, pageTitle;
    private ImageView backButton;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanti_content_activty);
        // Runs after setContentView so that every findViewById call in initViews finds the views
        // of this layout.
        initViews();
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.headTitle);
        Intent intent = getIntent();
        pageUrl = intent.getStringExtra("url");
        pageTitle = intent.getStringExtra("title");
        titleView.setText(pageTitle);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript, DOM storage, wide viewport with overview mode, and network images and loads
        // are all switched on for the shown pages.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);

        webView.loadUrl(pageUrl);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The lowercased URL is used for both the UrlFilter check and the default
                // handling.
                String url2 = url.toLowerCase();
                if (UrlFilter.isBlocked(getBaseContext(), url2)) {
                    // Returning a response object instead of null stops the WebView from fetching
                    // the blocked URL itself.
                    return new WebResourceResponse(null, null, null);
                } else {
                    return super.shouldInterceptRequest(view, url2);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("==", "url:" + url);
                try {
                    // URLs with these schemes are handed through ACTION_VIEW to whichever app
                    // handles them.
                    if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("mailto:") //邮件
                            || url.startsWith("tel:")//电话
                            || url.startsWith("baidumap://"))//百度地图
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // If starting the outside app throws, for instance because no installed app
                    // handles the scheme, returning false leaves the URL to the WebView.
                    return false;
                }
                // Every other URL is loaded into this same WebView, and returning true tells it
                // the navigation has already been handled.
                webView.loadUrl(url);
                return true;

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Log.d("==", "onReceivedHttpError:StatusCode:" + errorResponse.getStatusCode() + ":TYPe:" + errorResponse.getMimeType());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default implementation cancels the load
                super.onReceivedSslError(view, handler, error);
                Log.d("==", "onReceivedSslError:" + error.toString());
                webView.getSettings().setJavaScriptEnabled(true);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d("==", "onReceivedError:" + error.toString());
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar tracks load progress from 0 to 100 and is set to GONE once loading
                // reaches 100.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                // handled here: the default handling would close the screen when the key is released
                return true;
            } else {
                // With no history left, the screen finishes, and the key event still goes on to
                // the default handling below.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            // Unlike the back key, the title-bar button closes the screen without walking the page
            // history.
            finish();
        }
    }
}
