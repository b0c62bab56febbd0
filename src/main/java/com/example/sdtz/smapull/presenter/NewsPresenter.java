/*
 * Loads one news detail by id through a DetailFetcher. A single DetailListener can deliver the
 * detail fields, a comment list and errors. Detail fields go to showDetail, comments go to
 * showNews and error text goes to showToast.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.View.Baoliao.BaoliaoContentView;
import com.example.sdtz.smapull.remote.DetailFetcher;
import com.example.sdtz.smapull.remote.DetailListener;
import com.example.sdtz.smapull.remote.DetailSource;

import java.util.List;

/**
 * 新闻详情页面 Presenter
 * 负责处理新闻详情加载的业务逻辑
 */
public class NewsPresenter {
    /**
     * 新闻详情视图接口
     */
    private BaoliaoContentView view;

    /**
     * 新闻详情数据源
     */
    private DetailSource model;

    /**
     * 构造函数
     * 
     * @param view 视图对象
     */
    public NewsPresenter(BaoliaoContentView view) {
        this.view = view;
        this.model = new DetailFetcher();
    }

    /**
     * 加载新闻详情
     * 
     * @param newsId 新闻ID
     */
    public void loadNews(String newsId) {
        model.loadDetail(newsId, new DetailListener() {
            @Override
            public void onDetailLoaded(String video, String itemPic, List<String> picsUrl, String title, String userName, String createTime, String content, String userPic) {
                // The eight values keep the listener's order. picsUrl is the only list among them
                // and the rest are Strings.
                view.showDetail(video, itemPic, picsUrl, title, userName, createTime, content, userPic);
            }

            @Override
            public void onCommentsLoaded(List<News> comments) {
                view.showNews(comments);
            }

            @Override
            public void onError(String errorMessage) {
                view.showToast(errorMessage);
            }
        });
    }
}
