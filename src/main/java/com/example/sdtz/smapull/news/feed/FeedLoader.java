package com.example.sdtz.smapull.news.feed;

/**
 * 使用url下载信息列表数据
 */

public interface FeedLoader {
    /**
     * over is the offset; each call requests the next page of items.
     */
    void loadMore(final String meau, String url, int over, FeedCallback callback);
}
