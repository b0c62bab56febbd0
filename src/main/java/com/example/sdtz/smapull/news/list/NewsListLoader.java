package com.example.sdtz.smapull.news.list;

/**
 * 使用url下载政务信息列表数据
 */

public interface NewsListLoader {
    /**
     * meau is the column id, url becomes the keywords value, and over is the offset.
     */
    void loadChannelNews(String meau, String url, int over, NewsListCallback callback);
}
