package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.View.Search.SearchResultView;
import com.example.sdtz.smapull.news4.NewsCallback;
import com.example.sdtz.smapull.news4.NewsSearcher;
import com.example.sdtz.smapull.news4.NewsSearcherImpl;

import java.util.List;

public class SearchPresenter {
    private SearchResultView view;
    private NewsSearcher model;

    public SearchPresenter(SearchResultView view) {
        this.view = view;
        this.model = new NewsSearcherImpl();
    }

    public void search(String channelId, String keyword, int pageIndex) {
        // Each call fetches one page of results for keyword. Results go to showResults and failure
        // text to showError, and nothing here merges pages.
        model.searchNews(channelId, keyword, pageIndex, new NewsCallback() {
            @Override
            public void onSuccess(List<News> list) {
                view.showResults(list);
            }
            @Override
            public void onFailure(String message) {
                view.showError(message);
            }
        });
    }
}
