/*
 * Fetches a page of news search results for a channel and keyword through a NewsSearchFetcher. The
 * list goes to showNews and any error text goes to showError.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.View.ZhengQing.ZhengQingNewsView;
import com.example.sdtz.smapull.fetch.search.NewsSearchCallback;
import com.example.sdtz.smapull.fetch.search.NewsSearchFetcher;
import com.example.sdtz.smapull.fetch.search.NewsSearchLoader;

import java.util.List;

public class ZhengQingPresenter {
    private ZhengQingNewsView view;
    private NewsSearchLoader model;

    public ZhengQingPresenter(ZhengQingNewsView view) {
        this.view = view;
        this.model = new NewsSearchFetcher();
    }

    public void loadZhengQing(String channelId, String keyword, int pageIndex) {
        // pageIndex and keyword go through unchanged. No keyword is remembered between calls, so
        // every result reaches showNews whichever search it answers.
        model.searchNews(channelId, keyword, pageIndex, new NewsSearchCallback() {
            @Override
            public void onNewsLoaded(List<News> newsList) {
                view.showNews(newsList);
            }

            @Override
            public void onError(String errorMessage) {
                view.showError(errorMessage);
            }
        });
    }
}
