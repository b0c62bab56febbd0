/*
 * Loads one page of news items for a column and keywords, starting at an offset.
 */
package com.example.sdtz.smapull.news.list;

/**
 * 使用url下载政务信息列表数据
 */

public interface NewsListLoader {
    void loadChannelNews(String columnId, String keywords, int offset, NewsListCallback callback);
}
