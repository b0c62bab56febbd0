/*
 * Shows a pull-to-refresh list of Dianshi items for one node and opens detail screens from it.
 * onActivityCreated finds the views, maps the "type" argument to a node id and asks
 * DianshiPresenter to load. The presenter reports back through onDataLoaded, which picks one of
 * the two delivered lists, builds a fresh DianshiAdapter and binds it to the ListView. onResume
 * attaches the refresh callback, whose two loading hooks reload the same node, and sets the
 * row-click handler. Row clicks open ZhiBoContentActivity, while taps inside a row's child grid
 * reach the adapter listener and open DianboContentActivity.
 */
package com.example.sdtz.smapull.View.Radio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.DianboContent.DianboContentActivity;
import com.example.sdtz.smapull.Zhibo.ZhiBoContentActivity;
import com.example.sdtz.smapull.presenter.DianshiPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;

import java.util.List;

public class DianboListFragment extends Fragment implements DianshiListCallback{
    private Dianshi selected ;
    /**
     * Built with this fragment as its DianshiListCallback, so load results come back through
     * onDataLoaded and onMessage.
     */
    private DianshiPresenter presenter = new DianshiPresenter(this);
    private ListView listView;
    private DianshiAdapter adapter;
    /**
     * The list currently bound to the ListView; the row-click handler reads its entries by
     * position, so it has to be the same list the adapter was built from.
     */
    private List<Dianshi> dianshiList;
    private String nodeId,subtitle;
    private SmartRefreshLayout refreshLayout;
   private List<Dianshi> cachedList;
    private String type;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diaobo_add,container,false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) getView().findViewById(R.id.list);
        refreshLayout=(SmartRefreshLayout) getView().findViewById(R.id.smart);
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);
        // A "ds" argument selects node "1" and every other value selects node "2"; onDataLoaded
        // applies the same test to choose which delivered list to show.
        type = getArguments().getString("type");
        if (type.equals("ds")){
            nodeId="1";
        }else {
            nodeId="2";
        }

       // Loading starts only after listView and refreshLayout are found, since onDataLoaded uses
       // both.
       presenter.loadDianshi(nodeId);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both pull-to-refresh and load-more reload the same node
        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new com.scwang.smartrefresh.layout.d.c_2(){
            @Override
            public void a(h refreshLayout) {
                presenter.loadDianshi(nodeId);
            }

            @Override
            public void b(h refreshLayout) {
                presenter.loadDianshi(nodeId);
            }

            // The remaining overrides do nothing; only the two loading hooks above act.
            @Override
            public void a(d_2 header, boolean isDragging) {

            }

            @Override
            public void a(d_2 header, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void b(d_2 header, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void a(d_2 header, int headerHeight, int extendHeight) {

            }


            @Override
            public void a(e_2 footer, boolean isDragging) {

            }

            @Override
            public void a(e_2 footer, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void b(e_2 footer, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void a(e_2 footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void a(h refreshLayout, b_2 oldState, b_2 newState) {

            }
        });
        // Set in onResume, so it is registered again on every resume, each time replacing the
        // previous listener; position i indexes dianshiList directly.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent _intent = new Intent(getActivity(),ZhiBoContentActivity.class);
                _intent.putExtra("id", dianshiList.get(i).getId());
                _intent.putExtra("url", dianshiList.get(i).getUrl());
                _intent.putExtra("image", dianshiList.get(i).getImage());
                _intent.putExtra("title", dianshiList.get(i).getTitle());
                DianboListFragment.this.startActivity(_intent);

            }
        });
    }

    @Override
    public void onDataLoaded(List<Dianshi> dsList, List<Dianshi> other) {
        // Chooses the list to show: a null type or "ds" takes dsList, and any other type takes
        // other, so a type of "gb" loads node "2" and shows the second list.
        if (type ==null){
            dianshiList = dsList;
            // A new adapter is built on every load, so each refresh or load-more replaces the
            // shown items rather than appending to them.
            adapter = new DianshiAdapter(getActivity(),dsList);
        }else {
            if (type.equals("ds")){
                dianshiList = dsList;
                adapter = new DianshiAdapter(getActivity(),dsList);
            }else {
                dianshiList = other;
                adapter = new DianshiAdapter(getActivity(),other);
            }
        }

        Log.d("==",dianshiList.toString());
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        refreshLayout.o();
        refreshLayout.p();
        // The adapter hands this listener to the child grids it builds for rows, so it fires for
        // taps on grid icons; whole-row clicks go to the ListView handler instead.
        adapter.setListener(new DianshiClickListener() {
            @Override
            public void onSelect(Dianshi bean) {
                Log.d("==","点击："+bean);
                Intent intent = new Intent(getActivity(),DianboContentActivity.class);
                intent.putExtra("id",bean.getId());
                intent.putExtra("head",bean.getTitle());
                DianboListFragment.this.startActivity(intent);
            }
        });

    }

    /**
     * Messages from the loader are ignored.
     */
    @Override
    public void onMessage(String msg) {
    }
}
