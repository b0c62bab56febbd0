/*
 * Requests a news list for a URL through a NewsListFetcherImpl. The list goes to the view's
 * showNews and any error text goes to showMessage.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.View.huodong.HuodongView;
import com.example.sdtz.smapull.news2.NewsListCallback;
import com.example.sdtz.smapull.news2.NewsListFetcher;
import com.example.sdtz.smapull.news2.NewsListFetcherImpl;

import java.util.List;

public class ChannelPresenter {
    private HuodongView view;
    private NewsListFetcher model;

    public ChannelPresenter(HuodongView view) {
        this.view = view;
        this.model = new NewsListFetcherImpl();
    }

    public void requestNews(String url) {
        // A new callback is built for each request, and nothing here orders or drops the results
        // of overlapping requests.
        model.loadNews(url, new NewsListCallback() {
            @Override
            public void onLoaded(List<News> newsList) {
                view.showNews(newsList);
            }
            @Override
            public void onError(String errorMessage) {
                view.showMessage(errorMessage);
            }
        });
    }
}
