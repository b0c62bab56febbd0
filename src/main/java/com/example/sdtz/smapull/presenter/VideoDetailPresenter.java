/*
 * Loads a TV video item and its list for a column through a DianshiFetcher. Three public methods
 * make the same loadDianshi call and differ only in which view method receives the result:
 * showDianshi, showDianshiDetail or showDianshiPlayback. Each call builds its own callback, so the
 * target view method is fixed when the request is made. Results from overlapping calls are not
 * told apart here.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.View.Video.DianshiView;
import com.example.sdtz.smapull.fetch.feed.DianshiCallback;
import com.example.sdtz.smapull.fetch.feed.DianshiFetcher;
import com.example.sdtz.smapull.fetch.feed.DianshiLoader;

import java.util.List;

/**
 * 视频详情页面 Presenter
 * 负责处理电视视频详情加载的业务逻辑
 */
public class VideoDetailPresenter {
    /**
     * 电视视频视图接口
     */
    private DianshiView view;

    /**
     * 电视视频数据源
     */
    private DianshiLoader model;

    /**
     * 构造函数
     * 
     * @param view 视图对象
     */
    public VideoDetailPresenter(DianshiView view) {
        this.view = view;
        // DianshiFetcher is the concrete source, but the field is typed as the DianshiLoader
        // interface, so only that interface's methods are used.
        this.model = new DianshiFetcher();
    }

    /**
     * 加载电视视频详情
     */
    public void loadVideoDetail(String columnId, int offset) {
        // All three loads send the same loadDianshi request with columnId and offset, and all
        // report errors through showDianshiError. Only the view method that receives the result differs.
        model.loadDianshi(columnId, offset, new DianshiCallback() {
            @Override
            public void onDianshiLoaded(Dianshi dianshi, List<Dianshi> list) {
                // The single Dianshi and its list are passed in the order the callback gives them.
                view.showDianshi(dianshi, list);
            }

            @Override
            public void onError(String errorMessage) {
                view.showDianshiError(errorMessage);
            }
        });
    }

    /**
     * 加载数据并交给 showDianshiDetail 显示
     */
    public void loadVideoComments(String columnId, int offset) {
        model.loadDianshi(columnId, offset, new DianshiCallback() {
            @Override
            public void onDianshiLoaded(Dianshi dianshi, List<Dianshi> list) {
                view.showDianshiDetail(dianshi, list);
            }

            @Override
            public void onError(String errorMessage) {
                view.showDianshiError(errorMessage);
            }
        });
    }

    /**
     * 加载数据并交给 showDianshiPlayback 显示
     */
    public void loadRelatedVideos(String columnId, int offset) {
        // columnId and offset go through unchanged, so the caller tracks paging.
        model.loadDianshi(columnId, offset, new DianshiCallback() {
            @Override
            public void onDianshiLoaded(Dianshi dianshi, List<Dianshi> list) {
                view.showDianshiPlayback(dianshi, list);
            }

            @Override
            public void onError(String errorMessage) {
                view.showDianshiError(errorMessage);
            }
        });
    }
}
