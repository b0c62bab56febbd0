/*
 * Loads news related to a video through a RelatedNewsFetcher, sending exclude, columnId and title.
 * The resulting list and its moduleId go to the view's showNewsList.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.View.Video.NewsListView;
import com.example.sdtz.smapull.fetch.feed.RelatedNewsCallback;
import com.example.sdtz.smapull.fetch.feed.RelatedNewsFetcher;
import com.example.sdtz.smapull.fetch.feed.RelatedNewsLoader;

import java.util.List;

/**
 * 视频页面 Presenter
 * 负责处理相关新闻视频加载的业务逻辑
 */
public class VideoPresenter {
    /**
     * 新闻列表视图接口
     */
    private NewsListView view;

    /**
     * 相关新闻数据源
     */
    private RelatedNewsLoader model;

    /**
     * 构造函数
     * 
     * @param view 视图对象
     */
    public VideoPresenter(NewsListView view) {
        this.view = view;
        // The source is created here, so each presenter uses its own RelatedNewsFetcher.
        this.model = new RelatedNewsFetcher();
    }

    /**
     * 加载视频列表
     */
    public void loadVideos(String exclude, String columnId, String title) {
        // moduleId arrives as a String and is passed to the view without conversion.
        model.loadRelated(exclude, columnId, title, new RelatedNewsCallback() {
            @Override
            public void onNewsLoaded(List<News> newsList, String moduleId) {
                view.showNewsList(newsList, moduleId);
            }

            // This handler is empty, so failures reach no view method.
            @Override
            public void onError(String errorMessage) {
            }
        });
    }
}
