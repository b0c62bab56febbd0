/*
 * Shows one region's policy news as a paged list. When the activity is created, it turns the tab
 * title from its arguments into a region keyword string and asks ItemPresenter for the first page.
 * Pull-to-refresh and load-more then request pages in steps of 20. The presenter is built with
 * this fragment as its PolicyListView, and results arrive in showNews, which replaces or extends
 * the news list depending on the offset that was requested. Tapping a row opens
 * MainContentActivity for the News at that position.
 */
package com.example.sdtz.smapull.View.policy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.adapter.NewsAdapter;
import com.example.sdtz.smapull.presenter.ItemPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;
import com.scwang.smartrefresh.layout.d.c_2;

import java.util.ArrayList;
import java.util.List;

public class PolicyListFragment extends Fragment implements PolicyListView{
    private ListView listView;
    private NewsAdapter adapter;
    private List<News> news;
    private News selectedNews;
    /**
     * Start index of the last page loaded. It resets to 0 on refresh and when the view is built
     * again, and grows by 20 on each load-more.
     */
    private int offset=0;
    /**
     * Start index of the page last asked for. showNews copies it into offset, so offset moves
     * forward only when a page is delivered, not when load-more fires.
     */
    private int requestedOffset=0;
    private ItemPresenter presenter=new ItemPresenter(this);

    private SmartRefreshLayout refreshLayout;

    private String region;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zhengce_list,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView=(ListView)getView().findViewById(R.id.list);
        refreshLayout=(SmartRefreshLayout)getView().findViewById(R.id.smart);
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);

        // PolicyTabsFragment sets the title argument. A missing one gives null, and switching on a
        // null String throws NullPointerException.
        region=getArguments().getString("title");
        //显示关键词对应区域的正文
        switch (region){
            // Each known title becomes "short name,full name", e.g. "奎文区" becomes "奎文,奎文区". A
            // title with no case, such as "潍坊市", is left unchanged.
            case "奎文区":region="奎文,奎文区";break;
            case "潍城区":region="潍城,潍城区";break;
            case "坊子区":region="坊子,坊子区";break;
            case "寒亭区":region="寒亭,寒亭区";break;
            case "青州市":region="青州,青州市";break;
            case "寿光市":region="寿光,寿光市";break;
            case "诸城市":region="诸城,诸城市";break;
            case "安丘市":region="安丘,安丘市";break;
            case "高密市":region="高密,高密市";break;
            case "昌邑市":region="昌邑,昌邑市";break;
            case "昌乐县":region="昌乐,昌乐县";break;
            case "临朐县":region="临朐,临朐县";break;
            case "高新区":region="高新,高新区";break;
            case "滨海区":region="滨海,滨海区";break;
            case "峡山区":region="峡山,峡山区";break;
            case "保税区":region="保税,保税区";break;
        }

        // A newly built view starts again at the first page: requestedOffset, offset, the list and
        // the adapter are all reset, so showNews treats the first result as a replacement.
        requestedOffset=0;
        presenter.loadNews("79,501",region,0);
        offset=0;
        news=new ArrayList<>();
        adapter=null;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getContext(),MainContentActivity.class);
                // The position indexes news, the same list the adapter was built from in showNews.
                // The channel extra is always "45" on this screen.
                intent.putExtra("id",news.get(position).getId());//新闻id
                intent.putExtra("state",news.get(position).getStatus());
                intent.putExtra("channel","45");
                startActivity(intent);
            }
        });
        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new c_2() {
            @Override
            public void b(h refreshLayout) {
                // This callback starts over: requesting offset 0 makes showNews replace the list
                // and build a new adapter.
                requestedOffset=0;
                presenter.loadNews("79,501",region,0);
            }

            @Override
            public void a(h refreshLayout) {
                // This callback asks for the page after the last one delivered, e.g. offset 20
                // requests 40. The offset field itself changes only when showNews runs.
                requestedOffset=offset+20;
                presenter.loadNews("79,501",region,requestedOffset);
            }

            // The remaining callbacks are empty; only the two above start a load.
            @Override
            public void a(d_2 header, float headerPullingPercent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void b(d_2 header, float headerPullingPercent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void a(d_2 header, int headerHeight, int extendHeight) {

            }

            @Override
            public void a(d_2 header, boolean isDragging) {

            }

            @Override
            public void b(e_2 footer, float footerPullingPercent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void a(e_2 footer, float footerPullingPercent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void a(e_2 footer, int height, int extendHeight) {

            }

            @Override
            public void a(e_2 footer, boolean isDragging) {

            }

            @Override
            public void a(h refreshLayout, b_2 oldState, b_2 newState) {

            }

        });

    }
    @Override
    public void showNews(List<News> news) {
        // The first page replaces news and later pages are added to it; the adapter shows news, so
        // click positions and displayed rows match.
        offset=requestedOffset;
        if(offset==0) this.news=news; else this.news.addAll(news);
        // A new adapter is made when none exists yet or when the list was just replaced. For
        // appended pages, the existing adapter is only notified.
        if(adapter==null||offset==0){
            adapter=new NewsAdapter(this.news,getActivity());
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        refreshLayout.o();
        refreshLayout.p();
    }

    /**
     * Messages from the presenter are ignored; nothing is shown to the user.
     */
    @Override
    public void showMessage(String message) {

    }
}
