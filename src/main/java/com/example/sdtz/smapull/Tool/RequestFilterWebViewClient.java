/*
 * Filters WebView requests: URLs are lowercased, those containing the keyword load normally,
 * others that UrlFilter.isBlocked flags get an empty response, and the rest get the default
 * handling.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RequestFilterWebViewClient extends WebViewClient {

    private Context context;
    private String keyword;

    public RequestFilterWebViewClient(Context context, String keyword) {
        this.context = context;
        this.keyword = keyword;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        String lowerCaseUrl = url.toLowerCase();
        // The keyword is tested against the lowercased URL, so it only matches if it has no
        // uppercase letters.
        if (lowerCaseUrl.contains(keyword)) {
            // 包含关键字的URL直接放行
        } else if (UrlFilter.isBlocked(context, lowerCaseUrl)) {
            return new WebResourceResponse(null, null, null);
        }
        return super.shouldInterceptRequest(view, lowerCaseUrl);

    }
}
