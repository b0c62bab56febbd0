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
    private String lastKeyword;

    public SearchPresenter(SearchResultView view) {
        this.view = view;
        this.model = new NewsSearcherImpl();
    }

    public void search(String channelId, final String keyword, int pageIndex) {
        // Each call fetches one page of results for keyword. Results go to showResults only while
        // keyword is the one asked last, failure text to showError, and nothing here merges pages.
        lastKeyword = keyword;
        model.searchNews(channelId, keyword, pageIndex, new NewsCallback() {
            @Override
            public void onSuccess(List<News> list) {
                if (keyword.equals(lastKeyword)) {
                    view.showResults(list);
                }
            }
            @Override
            public void onFailure(String message) {
                view.showError(message);
            }
        });
    }
}
