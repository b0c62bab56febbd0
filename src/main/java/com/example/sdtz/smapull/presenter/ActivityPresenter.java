/*
 * Connects an activity screen to an ActivityFetcherImpl. Each public method passes a URL to the
 * fetcher with a new ActivityListener and relays one kind of result to the view. loadActivity
 * sends the eleven detail fields to showActivity and error text to showMessage. loadActivityDetail
 * sends list results to showSignUpDialog. The presenter holds only the view and the fetcher, both
 * set once in the constructor, so its methods need no call order.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.View.HuodongContent.ActivityView;
import com.example.sdtz.smapull.activity.ActivityFetcher;
import com.example.sdtz.smapull.activity.ActivityFetcherImpl;
import com.example.sdtz.smapull.activity.ActivityListener;

import java.util.List;

/**
 * 活动页面 Presenter
 * 负责处理活动详情加载的业务逻辑
 */
public class ActivityPresenter {
    /**
     * 活动视图接口
     */
    private ActivityView view;

    /**
     * 活动数据源
     */
    private ActivityFetcher model;

    /**
     * 构造函数
     * 
     * @param view 视图对象
     */
    public ActivityPresenter(ActivityView view) {
        this.view = view;
        // The fetcher is created here rather than passed in, so each presenter owns its own
        // ActivityFetcherImpl.
        this.model = new ActivityFetcherImpl();
    }

    /**
     * 加载活动详情
     * 
     * @param url 活动详情地址
     */
    public void loadActivity(String url) {
        model.loadActivityDetail(url, new ActivityListener() {
            @Override
            public void onActivityDetail(String name, String type, String subject, String beginTime, String endTime, String address, String body, String assistant, String pageUrl, String videoUrl, String videoTitle) {
                // The eleven values are passed in the order the listener receives them. All of
                // them are Strings, so a reordering on either side would still compile but would
                // mix up the fields.
                view.showActivity(name, type, subject, beginTime, endTime, address, body, assistant, pageUrl, videoUrl, videoTitle);
            }

            // List results are ignored on the detail request.
            @Override
            public void onActivityList(List<News> newsList, List<String> list) {
            }

            @Override
            public void onError(String errorMessage) {
                view.showMessage(errorMessage);
            }
        });
    }

    /**
     * 加载活动的新闻列表
     * 
     * @param url 活动列表地址
     */
    public void loadActivityDetail(String url) {
        // This method requests the activity list, not the detail. Only onActivityList reaches the
        // view, passing both the news list and the string list to showSignUpDialog.
        model.loadActivityList(url, new ActivityListener() {
            // Detail results are ignored on the list request.
            @Override
            public void onActivityDetail(String name, String type, String subject, String beginTime, String endTime, String address, String body, String assistant, String pageUrl, String videoUrl, String videoTitle) {
            }

            @Override
            public void onActivityList(List<News> newsList, List<String> list) {
                view.showSignUpDialog(newsList, list);
            }

            // This handler is empty, so a failed list request reaches no view method.
            @Override
            public void onError(String errorMessage) {
            }
        });
    }
}
