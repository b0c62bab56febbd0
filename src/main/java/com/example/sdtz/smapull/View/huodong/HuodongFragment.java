/*
 * Shows a paged activity list whose data comes through ChannelPresenter, and opens the detail
 * screen for a tapped row. onActivityCreated resets the offset and the list, then asks the
 * presenter for the first page. The presenter answers through the HuodongView methods: showNews
 * appends a page and showMessage reports a failure. firstRow is shared by the paging callbacks,
 * which move it forward or back to 0, and by showMessage, which steps it back after a failed page.
 * newsList is the same list the adapter holds, so clicks index it directly.
 */
package com.example.sdtz.smapull.View.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.HuodongContent.HuodongContentActivity;
import com.example.sdtz.smapull.adapter.ActivityAdapter;
import com.example.sdtz.smapull.presenter.ChannelPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;

import java.util.ArrayList;
import java.util.List;

public class HuodongFragment extends Fragment implements HuodongView {

    /**
     * Built with this fragment as its view when the field is initialised, so it exists before any
     * lifecycle call.
     */
    private ChannelPresenter presenter=new ChannelPresenter(this);
    private ListView listView;
    private List<News>newsList=new ArrayList<>();
    private String message;
    private News currentNews;
    private ActivityAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    private int firstRow=0;
    private int listRows=10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_huodong,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView=getView().findViewById(R.id.list);
        refreshLayout= getView().findViewById(R.id.smart);
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);
        // A view built again starts from the first page, with an empty list filled later through
        // showNews.
        firstRow=0;
        newsList=new ArrayList<>();
        // The request carries the offset and page size, for example ?firstRow=0&listRows=10.
        presenter.requestNews(UrlConfig.newsUrl+"?firstRow="+firstRow+"&listRows="+listRows);
        //listView子项的点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(),HuodongContentActivity.class);
                // No header view is added here, so the tapped position equals the newsList index.
                intent.putExtra("id",newsList.get(position).getId());
                startActivity(intent);

            }
        });
        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new com.scwang.smartrefresh.layout.d.c_2() {
            @Override
            public void a(com.scwang.smartrefresh.layout.a.h refreshLayout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {

            }

            @Override
            public void a(e_2 header, float percent, int offset, int bottomHeight, int extendHeight) {

            }

            @Override
            public void b(e_2 header, float percent, int offset, int bottomHeight, int extendHeight) {

            }

            @Override
            public void a(d_2 footer, float percent, int offset, int bottomHeight, int extendHeight) {

            }

            @Override
            public void b(d_2 footer, float percent, int offset, int bottomHeight, int extendHeight) {

            }

            @Override
            public void a(e_2 refreshHeader, boolean isSuccess) {

            }

            @Override
            public void a(d_2 refreshFooter, boolean isSuccess) {

            }

            @Override
            public void a(e_2 header, int headerHeight, int offset) {

            }

            @Override
            public void a(d_2 footer, int footerHeight, int offset) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                // Requests the page after the last one; from firstRow 10, the next query asks for
                // offset 20 with 10 rows.
                firstRow=firstRow+10;
                presenter.requestNews(UrlConfig.newsUrl+"?firstRow="+firstRow+"&listRows="+listRows);
            }

            @Override
            public void b(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                firstRow=0;
                // Empties newsList before asking for the first page again.
                newsList.clear();
                // Notifying right after the clear keeps the adapter, which shares this list, from
                // showing stale rows while the first page is fetched again.
                if(adapter!=null) adapter.notifyDataSetChanged();
                presenter.requestNews(UrlConfig.newsUrl+"?firstRow="+firstRow+"&listRows="+listRows);
            }
        });
    }

    @Override
    public void showNews(List<News> newsList) {
        // Adds the page to newsList and shows newsList itself, so taps index into exactly what
        // the adapter shows.
        this.newsList.addAll(newsList);
        // When the view is rebuilt, the new listView has no adapter, so getAdapter() differs from
        // the stored one and a new adapter is bound to the current newsList rather than to the
        // list from the old view.
        if(adapter==null||listView.getAdapter()!=adapter){
            adapter=new ActivityAdapter(this.newsList,getActivity());
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        refreshLayout.o();
        refreshLayout.p();
    }

    @Override
    public void showMessage(String error) {
        CommonUtils commonUtils=new CommonUtils();
        commonUtils.showToast(error,getActivity());
        // Undoes the page step of the failed request so the next forward move asks for the same
        // offset again; a failure at 20 leaves 10, and the next step returns to 20. At 0 nothing
        // changes.
        if(firstRow>0) firstRow=firstRow-10;
        refreshLayout.o();
        refreshLayout.p();
    }
}
