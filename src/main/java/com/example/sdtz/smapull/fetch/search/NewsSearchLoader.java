/*
 * Starts a keyword news search at an offset and reports through NewsSearchCallback.
 */
package com.example.sdtz.smapull.fetch.search;

public interface NewsSearchLoader {
    void searchNews(String column, String keyword, int offset, NewsSearchCallback callback);
}
