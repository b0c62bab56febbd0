/*
 * Receives the News items built from one loaded page, or error text when loading fails.
 */
package com.example.sdtz.smapull.news.list;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

/**
 * 政务信息列表下载的回调接口
 */

public interface NewsListCallback {
    void onLoaded(List<News> newslist);
    void onError(String error);
}
