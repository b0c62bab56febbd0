/*
 * Declares two entry points that fetch news pages and report through a NewsCallback instead of
 * returning values.
 */
package com.example.sdtz.smapull.newsapi;

public interface NewsLoader {
        void loadNewsList(String baseUrl, String columnId, int offset, int sortId, NewsCallback callback);
        void searchNews(String keyword, String url, String columnId, int offset, int searchOffset, NewsCallback callback);
}
