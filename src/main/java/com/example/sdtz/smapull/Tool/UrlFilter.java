/*
 * Checks a URL against the keywords in the url_filter_hosts string array and reports it blocked on
 * the first match.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;

import com.example.sdtz.smapull.R;

/**
 * 网页请求过滤：地址含有 url_filter_hosts 里任一关键字时拦截。
 */
public class UrlFilter {

    public static boolean isBlocked(Context context, String url) {
        String[] hosts = context.getResources().getStringArray(R.array.url_filter_hosts);
        // Plain substring test anywhere in the URL, path and query included; an empty array blocks
        // nothing.
        for (String host : hosts) {
            if (url.contains(host)) {
                return true;
            }
        }
        return false;
    }
}
