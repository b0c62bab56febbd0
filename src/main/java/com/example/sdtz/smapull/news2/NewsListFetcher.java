/*
 * Contract for loading News items from a URL into a NewsListCallback.
 */
package com.example.sdtz.smapull.news2;

public interface NewsListFetcher {
    void loadNews(String url, NewsListCallback callback);
}
