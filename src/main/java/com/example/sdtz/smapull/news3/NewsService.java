/*
 * Declares a single request that fetches an article by URL and reports it through NewsCallback.
 */
package com.example.sdtz.smapull.news3;

public interface NewsService {
    void loadNewsList(String url,String column_id,NewsCallback callback);
}
