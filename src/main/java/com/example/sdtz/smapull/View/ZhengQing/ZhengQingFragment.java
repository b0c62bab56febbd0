/*
 * Shows a pager of header fragments above a news list that sits in a refresh layout.
 * onActivityCreated builds the list, the one-page pager and the listeners, then asks
 * ZhengQingPresenter for the first slice using "1", the current channel name and offset 0. Results
 * return through showNews, which appends them, or showError, which steps the offset back. The
 * pager listener, both refresh callbacks and the click handler share pageOffset, currentChannel
 * and newsList. newsList is the object the adapter displays, so it is cleared in place and never
 * replaced.
 */
package com.example.sdtz.smapull.View.ZhengQing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.ShareFragment;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.View.WebOutlink.WebOutlinkActivity;
import com.example.sdtz.smapull.adapter.FragmentListAdapter;
import com.example.sdtz.smapull.adapter.NewsAdapter;
import com.example.sdtz.smapull.presenter.ZhengQingPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;

import java.util.ArrayList;
import java.util.List;

public class ZhengQingFragment extends ShareFragment implements ZhengQingNewsView {

    /**
     * Indexed by pager position in onPageSelected, so the pager must not hold more pages than this
     * array has names; here each holds exactly one.
     */
    private String[] channelNames = {"田庆盈"};
    private String currentChannel;

    private ViewPager viewPager;
    private ListView listView;
    private FragmentListAdapter pagerAdapter;
    private List<Fragment> fragments;
    private List<News> newsList;
    private NewsAdapter newsAdapter;

    /**
     * Item offset sent with each request. It grows in steps of 20 and returns to 0 whenever the
     * list is cleared or the view is built again.
     */
    private int pageOffset = 0;

    /**
     * Built with this fragment as its view at construction time, before any layout exists; it
     * reports back through showNews and showError.
     */
    private ZhengQingPresenter presenter = new ZhengQingPresenter(this);
    private SmartRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zhengqing, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager = (ViewPager) getView().findViewById(R.id.vpzq);
        listView = (ListView) getView().findViewById(R.id.listview);
        // Reset because a rebuilt view starts with an empty list, and later steps add 20 from this
        // base.
        pageOffset = 0;
        newsList = new ArrayList<>();
        newsAdapter = new NewsAdapter(newsList, getActivity());
        listView.setAdapter(newsAdapter);
        fragments = new ArrayList<>();

        TqyChildFragment tqyChildFragment = new TqyChildFragment();
        fragments.add(tqyChildFragment);

        // The child fragment manager is used because the pager's pages are nested inside this
        // fragment.
        pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);

        currentChannel = channelNames[0];
        // The first request fills the list without any user action: channel "1", the first name
        // and offset 0.
        presenter.loadZhengQing("1", currentChannel, 0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switching pages drops the old rows and restarts at offset 0 for the newly
                // selected name.
                currentChannel = channelNames[position];
                newsList.clear();
                newsAdapter.notifyDataSetChanged();
                pageOffset = 0;
                presenter.loadZhengQing("1", currentChannel, pageOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new com.scwang.smartrefresh.layout.d.c_2() {
            @Override
            public void a(h refreshlayout) {
                // Moves to the next slice, so requests from a fresh start ask for 20, then 40, and
                // so on; if a request fails, showError takes the step back.
                pageOffset = pageOffset + 20;
                presenter.loadZhengQing("1", currentChannel, pageOffset);
            }

            @Override
            public void b(h refreshlayout) {
                // Clears in place and restarts at 0, so the next showNews fills the list from the
                // top.
                newsList.clear();
                newsAdapter.notifyDataSetChanged();
                pageOffset = 0;
                presenter.loadZhengQing("1", currentChannel, pageOffset);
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A non-empty outlink opens the web screen, passing the link as both "outLink" and
                // "url"; an empty one opens the article screen with the item's id, its status and
                // channel "1".
                if (!newsList.get(position).getOutlink().equals("")) {
                    Intent intent = new Intent(getContext(), WebOutlinkActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("title", newsList.get(position).getTitle());
                    intent.putExtra("type", "no");
                    intent.putExtra("outLink", newsList.get(position).getOutlink());
                    intent.putExtra("url", newsList.get(position).getOutlink());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), MainContentActivity.class);
                    intent.putExtra("id", newsList.get(position).getId());
                    intent.putExtra("state", newsList.get(position).getStatus());
                    intent.putExtra("channel", "1");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void showNews(List<News> newsList) {
        Log.d("==", newsList.toString());
        // The delivered page is added to newsList. The click handler then indexes the same
        // list the adapter shows, so positions stay in step.
        this.newsList.addAll(newsList);
        newsAdapter.notifyDataSetChanged();
        refreshLayout.o();
        refreshLayout.p();
    }

    @Override
    public void showError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        // Undoes the step made before the failed request. For example 40 falls back to 20, so the
        // next attempt repeats that slice; at 0 the offset stays 0 and never goes negative.
        if (pageOffset > 0) {
            pageOffset = pageOffset - 20;
        }
        refreshLayout.o();
        refreshLayout.p();
    }
}
