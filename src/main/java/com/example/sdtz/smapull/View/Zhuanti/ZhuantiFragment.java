/*
 * Shows a list of topic entries, fetched 50 at a time from TopicPresenter with the argument "7",
 * inside a refresh layout. onActivityCreated configures the views and sends the first request. One
 * refresh callback moves pageOffset forward by 50 and asks for the next slice; the other resets
 * pageOffset, newsList and the adapter and asks again from 0. Results arrive through showNews,
 * which rebuilds the adapter over newsList and scrolls near the previous slice, or through
 * showError, which steps the offset back. Tapping an entry opens ZhuantiContentActivty on that
 * entry's source URL.
 */
package com.example.sdtz.smapull.View.Zhuanti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.adapter.NewsListAdapter;
import com.example.sdtz.smapull.presenter.TopicPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;

import java.util.ArrayList;
import java.util.List;

public class ZhuantiFragment extends Fragment implements ZhuantiNewsView {
    private ListView listView;
    private ImageView imageView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Item offset of the last request. It moves in steps of 50, matching the "&count=50" in the
     * request URL; a recreated view starts again from 0.
     */
    private int pageOffset = 0;

    private TopicPresenter presenter = new TopicPresenter(this);
    private NewsListAdapter adapter;
    private News selectedNews;
    private List<News> newsList;
    private List<String> stringList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zhuanti, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageOffset = 0;
        // A new list for each rebuilt view; the click handler and showNews read this field, so
        // both see whichever list is current.
        newsList = new ArrayList<>();

        listView = (ListView) getView().findViewById(R.id.list);
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);
        // No adapter is set at this point, so the list stays empty until the first showNews or a
        // reset builds one.
        presenter.loadTopics(UrlConfig.newsListUrl + "&count=" + 50, "7", pageOffset);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ZhuantiContentActivty.class);
                // The entry's source is passed as the page URL, and the title is a fixed string.
                intent.putExtra("url", newsList.get(position).getSource());
                intent.putExtra("title", "专题");
                startActivity(intent);
            }
        });

        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new com.scwang.smartrefresh.layout.d.c_2() {
            @Override
            public void a(h refreshlayout) {
                // Offsets go 0, 50, 100 and so on, and the count in the URL stays 50; showError
                // takes one step back if a request fails.
                pageOffset = pageOffset + 50;
                presenter.loadTopics(UrlConfig.newsListUrl + "&count=" + 50, "7", pageOffset);
            }

            @Override
            public void b(h refreshlayout) {
                pageOffset = 0;
                // A new list and adapter replace the old ones, so showNews and the click handler
                // see only rows loaded after this reset.
                newsList = new ArrayList<>();
                adapter = new NewsListAdapter(newsList, getActivity());
                listView.setAdapter(adapter);
                presenter.loadTopics(UrlConfig.newsListUrl + "&count=" + 50, "7", pageOffset);
            }

            // The remaining callbacks have empty bodies; only the two above change any state.
            @Override
            public void a(d_2 component, float percent, int offset, int size, int extendSize) {}

            @Override
            public void a(d_2 component, int size, int extendSize) {}

            @Override
            public void a(d_2 component, boolean success) {}

            @Override
            public void a(e_2 component, float percent, int offset, int size, int extendSize) {}

            @Override
            public void a(e_2 component, int size, int extendSize) {}

            @Override
            public void a(e_2 component, boolean success) {}

            @Override
            public void a(h refreshlayout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {}

            @Override
            public void b(d_2 component, float percent, int offset, int size, int extendSize) {}

            @Override
            public void b(e_2 component, float percent, int offset, int size, int extendSize) {}
        });
    }

    @Override
    public void showNews(List<News> newsList) {
        // Each delivery is the page's list grown by one item: that item is added to newsList, so
        // the click handler indexes the same list the adapter shows.
        this.newsList.add(newsList.get(newsList.size() - 1));
        // A fresh adapter is built over the same newsList on every delivery; setting it on the
        // ListView resets the scroll position, which the setSelection calls below make up for.
        adapter = new NewsListAdapter(this.newsList, getActivity());
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        // keep the list near the previously loaded page
        if (pageOffset > 50) {
            // For example, offset 100 selects row 50, while 50 and 0 select rows 50 and 0, since
            // only offsets above 50 are reduced.
            listView.setSelection(pageOffset - 50);
        } else listView.setSelection(pageOffset);
        refreshLayout.o();
        refreshLayout.p();
    }

    @Override
    public void showError(String error) {
        CommonUtils commonUtils = new CommonUtils();
        commonUtils.showToast(error, getActivity());
        // For example, a failed request at 100 leaves the offset at 50, so the next step asks for
        // 100 again; at 0 the offset stays 0.
        if (pageOffset >= 50) {
            pageOffset = pageOffset - 50;
        }
        refreshLayout.o();
        refreshLayout.p();
    }
}
