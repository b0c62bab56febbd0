/*
 * Callback contract through which the feed screen receives loaded news. There is one method per
 * kind of load (first page, refresh and load-more) plus a toast for messages. Only the first-page
 * call carries the three pinned top items.
 */
package com.example.sdtz.smapull.View.home;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface RecommendView  {
    void showRefresh(List<News> offset10News, News adNews, int offset, List<String> imageList, List<String> titleList, List<News> broadcastVideoList, News broadcastVideo);
    //第一次加载
    void showFirstPage(List<News> first9News, News adNews,News topNews,News secondNews,News thirdNews,int offset, List<String> imageList, List<String> titleList, List<News> broadcastVideoList, News broadcastVideo);
    //下拉加载
    void showLoadMore(List<News> offset10News, News adNews,int offset,  List<String> imageList, List<String> titleList, List<News> broadcastVideoList, News broadcastVideo);

    void showToast(String message);

}
