/*
 * Receives a parsed list of News items, or an error message on failure.
 */
package com.example.sdtz.smapull.news2;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface NewsListCallback {
    void onError(String msg);
    void onLoaded(List<News> newsList);
}
