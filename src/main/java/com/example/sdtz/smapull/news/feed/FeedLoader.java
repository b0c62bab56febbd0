/*
 * Loads one page of feed items at an offset and reports them through FeedCallback.
 */
package com.example.sdtz.smapull.news.feed;

/**
 * 使用url下载信息列表数据
 */

public interface FeedLoader {
    void loadMore(final String url, String columnId, int offset, FeedCallback callback);
}
