/*
 * Loads a page of content news for a list view through a NewsPageLoader. It passes the caller's
 * list, URL, column id and offset, and sends the loaded list to showNews.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.View.DianboContent.DianboContentView;
import com.example.sdtz.smapull.news.NewsPageListener;
import com.example.sdtz.smapull.news.NewsPageLoader;
import com.example.sdtz.smapull.news.NewsPageSource;

import java.util.List;

/**
 * 内容列表页面 Presenter
 * 负责处理新闻内容列表加载的业务逻辑
 */
public class ContentPresenter {
    /**
     * 内容列表视图接口
     */
    private DianboContentView view;

    /**
     * 内容列表数据源
     */
    private NewsPageSource model;

    /**
     * 构造函数
     * 
     * @param view 视图对象
     */
    public ContentPresenter(DianboContentView view) {
        this.view = view;
        this.model = new NewsPageLoader();
    }

    /**
     * 加载内容列表
     * 
     * @param newsList 新闻列表
     */
    public void loadContent(List<News> newsList, String url, String columnId, int offset) {
        // Inside the listener, newsList refers to the loader's list and not to the method
        // argument, because the callback parameter shadows it. The arguments themselves go to the
        // loader unchanged.
        model.loadNews(newsList, url, columnId, offset, new NewsPageListener() {
            @Override
            public void onNewsLoaded(List<News> newsList) {
                view.showNews(newsList);
            }

            // This handler is empty, so load failures reach no view method.
            @Override
            public void onError(String errorMessage) {
            }
        });
    }
}
