package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.View.Zhuanti.ZhuantiNewsView;
import com.example.sdtz.smapull.news.feed.FeedCallback;
import com.example.sdtz.smapull.news.feed.FeedLoader;
import com.example.sdtz.smapull.news.feed.FeedLoaderImpl;

import java.util.List;

/**
 * 专题页面 Presenter
 * 负责处理专题新闻加载的业务逻辑
 */
public class TopicPresenter {
    /**
     * 专题新闻视图接口
     */
    private ZhuantiNewsView view;

    /**
     * 专题新闻数据源
     */
    private FeedLoader model;

    /**
     * 构造函数
     * 
     * @param view 视图对象
     */
    public TopicPresenter(ZhuantiNewsView view) {
        this.view = view;
        this.model = new FeedLoaderImpl();
    }

    /**
     * 加载专题新闻列表
     */
    public void loadTopics(String url, String columnId, int offset) {
        // Calls model.loadMore with url, columnId and offset. Results go to showNews and failures
        // go to showError.
        model.loadMore(url, columnId, offset, new FeedCallback() {
            @Override
            public void onLoaded(List<News> newsList) {
                view.showNews(newsList);
            }

            @Override
            public void onError(String errorMessage) {
                view.showError(errorMessage);
            }
        });
    }
}
