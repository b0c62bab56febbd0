/*
 * Receives the News items of one loaded feed page, or error text.
 */
package com.example.sdtz.smapull.news.feed;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

/**
 * 信息列表下载的回调接口
 */

public interface FeedCallback {
    void onLoaded(List<News> newslist);
    void onError(String error);
}
