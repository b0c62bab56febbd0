/*
 * Receives the result of a news load: the feed, a video block, three top items, the offset and
 * slider lists, or an error message.
 */
package com.example.sdtz.smapull.newsapi;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface NewsCallback {
    void onSuccess(List<News> newsList, News videoNews, News topNews1, News topNews2, News topNews3,
                   int offset, List<String> imageList, List<String> titleList, List<News> baseNewsList, News emptyNews);
    void onError(String errorMessage);
}
