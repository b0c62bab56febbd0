/*
 * Receives keyword search results as a news list, or an error message.
 */
package com.example.sdtz.smapull.fetch.search;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface NewsSearchCallback {
    void onError(String message);
    void onNewsLoaded(List<News> list);
}
