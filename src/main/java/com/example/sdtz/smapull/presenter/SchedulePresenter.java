/*
 * Loads pages of a sorted news list for a recommend view through a NewsLoaderImpl. Which view
 * method receives the result depends on which public method was called. loadSchedule,
 * loadScheduleDay and loadScheduleWeek all send the same request to UrlConfig.sortedNewsListUrl
 * with channel id, offset and page size. They differ only in calling showFirstPage, showRefresh or
 * showLoadMore. loadScheduleByRange sends a keyword search and also uses showRefresh. Every path
 * sends error text to showToast, and the presenter keeps no paging state of its own.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.home.RecommendView;
import com.example.sdtz.smapull.newsapi.NewsCallback;
import com.example.sdtz.smapull.newsapi.NewsLoader;
import com.example.sdtz.smapull.newsapi.NewsLoaderImpl;

import java.util.List;

public class SchedulePresenter {
    private RecommendView view;
    private NewsLoader model;

    public SchedulePresenter(RecommendView view) {
        this.view = view;
        NewsLoader loader = new NewsLoaderImpl();
        this.model = loader;
    }

    /**
     * This loads the first page. The full onSuccess payload goes to showFirstPage, including
     * topNews1, topNews2 and topNews3.
     */
    public void loadSchedule(String channelId, int offset, int pageSize) {
        new UrlConfig();
        // The URL is read from a static field of UrlConfig. channelId, offset and pageSize are
        // passed through as given, so the caller supplies the next offset.
        model.loadNewsList(UrlConfig.sortedNewsListUrl, channelId, offset, pageSize, new NewsCallback() {
            @Override
            public void onSuccess(List<News> newsList, News videoNews, News topNews1, News topNews2, News topNews3, int offset, List<String> imageList, List<String> titleList, List<News> baseNewsList, News emptyNews) {
                // The callback's offset parameter shadows the method's offset. The view therefore
                // receives the offset the loader reports, not the one that was requested.
                view.showFirstPage(newsList, videoNews, topNews1, topNews2, topNews3, offset, imageList, titleList, baseNewsList, emptyNews);
            }

            @Override
            public void onError(String errorMessage) {
                view.showToast(errorMessage);
            }
        });
    }

    public void loadScheduleDay(String channelId, int offset, int pageSize) {
        new UrlConfig();
        model.loadNewsList(UrlConfig.sortedNewsListUrl, channelId, offset, pageSize, new NewsCallback() {
            @Override
            public void onSuccess(List<News> newsList, News videoNews, News topNews1, News topNews2, News topNews3, int offset, List<String> imageList, List<String> titleList, List<News> baseNewsList, News emptyNews) {
                // showRefresh receives only seven of the ten values. topNews1, topNews2
                // and topNews3 are left out.
                view.showRefresh(newsList, videoNews, offset, imageList, titleList, baseNewsList, emptyNews);
            }

            @Override
            public void onError(String errorMessage) {
                view.showToast(errorMessage);
            }
        });
    }

    public void loadScheduleWeek(String channelId, int offset, int pageSize) {
        new UrlConfig();
        model.loadNewsList(UrlConfig.sortedNewsListUrl, channelId, offset, pageSize, new NewsCallback() {
            @Override
            public void onSuccess(List<News> newsList, News videoNews, News topNews1, News topNews2, News topNews3, int offset, List<String> imageList, List<String> titleList, List<News> baseNewsList, News emptyNews) {
                // showLoadMore receives the same seven values as showRefresh, again leaving out
                // the three top news items.
                view.showLoadMore(newsList, videoNews, offset, imageList, titleList, baseNewsList, emptyNews);
            }

            @Override
            public void onError(String errorMessage) {
                view.showToast(errorMessage);
            }
        });
    }

    /**
     * offset and searchOffset are two separate ints passed to searchNews in that order. Swapping
     * them at a call site would not be caught by the compiler.
     */
    public void loadScheduleByRange(String keyword, String url, String columnId, int offset, int searchOffset) {
        // The keyword search uses searchNews and reuses showRefresh. Its failures are
        // reported to the view as a toast.
        model.searchNews(keyword, url, columnId, offset, searchOffset, new NewsCallback() {
            @Override
            public void onSuccess(List<News> newsList, News videoNews, News topNews1, News topNews2, News topNews3, int offset, List<String> imageList, List<String> titleList, List<News> baseNewsList, News emptyNews) {
                view.showRefresh(newsList, videoNews, offset, imageList, titleList, baseNewsList, emptyNews);
            }

            @Override
            public void onError(String errorMessage) {
                view.showToast(errorMessage);
            }
        });
    }
}
