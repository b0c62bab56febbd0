/*
 * Loads a page of column news for a policy list fragment through a NewsListLoaderImpl, using a
 * column id, keywords and offset. The list goes to showNews and any error text goes to
 * showMessage.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.View.policy.PolicyListFragment;
import com.example.sdtz.smapull.news.list.NewsListCallback;
import com.example.sdtz.smapull.news.list.NewsListLoader;
import com.example.sdtz.smapull.news.list.NewsListLoaderImpl;

import java.util.List;

public class ItemPresenter {
    private PolicyListFragment view;
    private NewsListLoader model;

    /**
     * The view is typed as the concrete PolicyListFragment rather than an interface, so this
     * presenter can only be built for that fragment.
     */
    public ItemPresenter(PolicyListFragment view) {
        this.view = view;
        this.model = new NewsListLoaderImpl();
    }

    public void loadNews(String columnId, String keywords, int offset) {
        // keywords is passed to the loader along with columnId and the offset.
        model.loadChannelNews(columnId, keywords, offset, new NewsListCallback() {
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
