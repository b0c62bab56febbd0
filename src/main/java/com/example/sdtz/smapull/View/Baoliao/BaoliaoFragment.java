/*
 * Fragment form of the paged item list: it asks HoursPresenter for sort "1" at a given offset and
 * displays whatever list the presenter passes back to showHours. onActivityCreated wires the
 * views, requests offset 0 and installs the refresh listener, whose b restarts at 0 and whose a
 * moves on by 20. A tapped row opens BaoliaoContentActivity with its id. The upload icon leads to
 * login, a warning toast or the photo screen, depending on the session.
 */
package com.example.sdtz.smapull.View.Baoliao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.adapter.CommentListAdapter;
import com.example.sdtz.smapull.adapter.HoursAdapter;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.example.sdtz.smapull.presenter.HoursPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;

import java.util.ArrayList;
import java.util.List;

public class BaoliaoFragment extends Fragment implements View.OnClickListener,BaoliaoListView {

    private ImageView uploadButton;
    private ListView listView;
    private List<Hours> hoursList;
    private CommentListAdapter hoursLoader;

    private BaseAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private int offset=0;

    private UserPrefs session;

    /**
     * Holds this fragment as its BaoliaoListView, so replies come back through showHours.
     */
    private HoursPresenter presenter = new HoursPresenter(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_baoliao2,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through getView(), which returns the layout inflated in
        // onCreateView, so this setup must run after onCreateView.
        session = UserPrefs.getInstance(getContext());

        uploadButton = (ImageView)getView().findViewById(R.id.upload);
        uploadButton.setOnClickListener(this);


        listView = (ListView)getView().findViewById(R.id.listview);
        refreshLayout = (SmartRefreshLayout)getView().findViewById(R.id.smart);

        // refresh and load-more options of the list
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);

        hoursList = new ArrayList<Hours>();

        presenter.loadHours("1",offset);

        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new com.scwang.smartrefresh.layout.d.c_2() {
            @Override
            public void a(h layout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {

            }

            @Override
            public void a(d_2 header, int headerHeight, int extendHeight) {

            }

            @Override
            public void a(d_2 header, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void b(d_2 header, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void a(e_2 footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void a(e_2 footer, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void b(e_2 footer, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void a(d_2 header, boolean isDragging) {

            }

            @Override
            public void a(e_2 footer, boolean isDragging) {

            }

            @Override
            public void b(h layout) {
                // Emptying hoursList and resetting offset to 0 makes the next showHours start the
                // list over.
                hoursList = new ArrayList<Hours>();
                offset = 0;
                presenter.loadHours("1",offset);

            }

            @Override
            public void a(h layout) {
                // After one call offset is 20, so the presenter is asked for items from index 20.
                offset = offset+20;
                presenter.loadHours("1",offset);
            }
        });



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), BaoliaoContentActivity.class);
                // position indexes hoursList, which a refresh empties until showHours sets
                // it to the list the adapter is built from.
                if (position >= hoursList.size()) {
                    return;
                }
                intent.putExtra("id",hoursList.get(position).getId());
                startActivity(intent);

            }
        });



    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.upload:
                // Without nick_name the user goes to login; with nick_name but no access_token
                // only a toast asks to log out and in again; with both, the photo screen opens.
                if(session.getValue("nick_name")!=null){
                    if(session.getValue("access_token")==null){
                        CommonUtils commonUtils = new CommonUtils();
                        commonUtils.showToast("登录状态异常，请退出账号重新登录",getActivity());
                        return;
                    }else{
                        Intent intent = new Intent(getActivity(), PhotoActivity.class);
                        startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                break;

        }
    }

    @Override
    public void showHours(List<Hours> list) {

        // The given list becomes both the adapter's data and the list that row clicks index, which
        // keeps the two in step. setSelection then asks for the row at the latest requested
        // offset, e.g. 20 after one call to a.
        hoursList = list;
        adapter = new HoursAdapter(getActivity(),hoursList);
        listView.setAdapter(adapter);
        listView.setSelection(offset);
        refreshLayout.o();
        refreshLayout.p();

    }
}
