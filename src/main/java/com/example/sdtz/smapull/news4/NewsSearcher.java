/*
 * Searches news by keyword at an offset, reporting through a NewsCallback.
 */
package com.example.sdtz.smapull.news4;

public interface NewsSearcher {
    void searchNews(String token,String keyword,int offset,NewsCallback callback);
}
