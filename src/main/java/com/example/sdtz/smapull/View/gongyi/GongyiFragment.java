/*
 * Shows a paged list of public-welfare entries under a two-image banner header, and opens an
 * entry's detail screen when a row is tapped. onActivityCreated builds the banner header, resets
 * the paging state and fetches the first page. loadNews sends firstRow and listRows as query
 * parameters, parses the JSON array into News items and appends them to newsList. Two paging
 * callbacks share firstRow and newsList with loadNews: one moves the offset forward and appends
 * the next page, and the other clears the list and starts again from offset 0. Item clicks read
 * newsList, shifted by one row for the header.
 */
package com.example.sdtz.smapull.View.gongyi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.BannerImageLoader;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.HuodongContent.HuodongContentActivity;
import com.example.sdtz.smapull.adapter.ActivityAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.h;
import com.youth.banner.Banner;
import com.youth.banner.e_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GongyiFragment extends Fragment {


    private Banner banner;
    private List bannerImages;
    private ListView listView;
    private ActivityAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private List<News>newsList;
    /**
     * Offset of the next page to request; 0 means the first page. A recreated view starts again
     * from 0.
     */
    private int firstRow=0;
    /**
     * Page size sent with every request; the paging callbacks step firstRow by a literal 10, so
     * this value and that step have to change together.
     */
    private int listRows=10;
    private List<String>bannerTitles;
    private View headerView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_gongyi,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout= getView().findViewById(R.id.smart);
        refreshLayout.d(true);
        refreshLayout.g(false);
        bannerImages=new ArrayList();
        // Images and titles at the same index belong together, so both lists keep the same length
        // and order.
        bannerImages.add(R.drawable.banner1);
        bannerImages.add(R.drawable.banner2);
        bannerTitles=new ArrayList<>();
        bannerTitles.add("画都潍坊欢迎您");
        bannerTitles.add("时代楷模公益广告");
        listView=getView().findViewById(R.id.gongyilist);
        // Inflated without a parent and added as a list header, so it takes list position 0 and
        // the data rows start at position 1.
        headerView= LayoutInflater.from(getContext()).inflate(R.layout.head_list,null);
        banner=headerView.findViewById(R.id.banner_xiaofei);
        listView.addHeaderView(headerView);
        banner.a(new BannerImageLoader());
        banner.b(bannerImages);
        banner.a(e_2.g);
        banner.a(bannerTitles);
        banner.a(true);
        banner.c(4000);
        banner.d(7);
        banner.f(5);
        banner.a();
        firstRow=0;
        newsList=new ArrayList<>();
        // Dropping the old adapter makes the next successful load bind a new adapter to this fresh
        // newsList on the current listView.
        adapter=null;
        loadNews();
        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new com.scwang.smartrefresh.layout.d.c_2() {
            @Override
            public void a(h refreshLayout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.e_2 header, float percent, int offset, int bottomHeight, int extendHeight) {

            }

            @Override
            public void b(com.scwang.smartrefresh.layout.a.e_2 header, float percent, int offset, int bottomHeight, int extendHeight) {

            }

            @Override
            public void a(d_2 footer, float percent, int offset, int bottomHeight, int extendHeight) {

            }

            @Override
            public void b(d_2 footer, float percent, int offset, int bottomHeight, int extendHeight) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.e_2 refreshHeader, boolean isSuccess) {

            }

            @Override
            public void a(d_2 refreshFooter, boolean isSuccess) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.e_2 header, int headerHeight, int offset) {

            }

            @Override
            public void a(d_2 footer, int footerHeight, int offset) {

            }

            @Override
            public void a(final h refreshLayout) {
                // Moves the offset one page forward and appends that page; for example, after two
                // pages firstRow goes from 10 to 20 and rows 20 to 29 are requested.
                firstRow=firstRow+10;
                loadNews();
            }

            @Override
            public void b(h refreshLayout) {
                // The list is emptied and the adapter is told before the reload, so the old rows
                // disappear at once; the new page then fills in from offset 0.
                newsList.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                firstRow=0;
                loadNews();
            }
        });
       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Position 0 is the banner header, which has no News behind it; position 3 maps to
               // newsList index 2.
               if (position == 0) return;
               Intent intent=new Intent(getActivity(), HuodongContentActivity.class);
               intent.putExtra("id",newsList.get(position-1).getId());
              startActivity(intent);

           }
       });
    }


    public void loadNews(){
        // With firstRow 20, for example, the query string is ?firstRow=20&listRows=10.
        new HttpHelper().get(UrlConfig.publicWelfareUrl+"?firstRow="+firstRow+"&listRows="+listRows, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                JSONArray array=new JSONArray(json);
                for (int i=0;i<array.length();i++){
                    JSONObject jsonObject=(JSONObject)array.get(i);
                    News temp=new News();
                    // Every field is read with getString, so a missing key throws JSONException
                    // out of onSuccess; items parsed before it have already been added, and the
                    // adapter step below is skipped for that response.
                    temp.setId(jsonObject.getString("id").toString());
                    temp.setClassImg(UrlConfig.activityHost+jsonObject.getString("thumb").toString());
                    temp.setTitle(jsonObject.getString("name").toString());
                    temp.setAd(jsonObject.getString("address").toString());
                    temp.setTime(jsonObject.getString("create_time").toString());
                    temp.setRead(jsonObject.getString("views").toString());
                    CommonUtils commonUtils=new CommonUtils();
                    // start_date is taken as seconds and multiplied by 1000 for formatDate, so 60
                    // becomes 60000 ms; Long.parseLong throws NumberFormatException on a
                    // non-numeric string.
                    temp.setStart_time(commonUtils.formatDate(Long.parseLong(jsonObject.getString("start_date").toString())*1000));
                    temp.setNum(Integer.valueOf(jsonObject.getString("num").toString()));
                    newsList.add(temp);
                }
                // One adapter is kept over the whole accumulated list, so the view shows every
                // page loaded so far.
                if (adapter == null) {
                    adapter=new ActivityAdapter(newsList,getActivity());
                    listView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
                refreshLayout.p();
                refreshLayout.o();
            }


        });
    }



    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle override only logs its own name under the tag "==" next to the superclass
        // call.
        Log.d("==","onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("==","onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("==","onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("==","onStop");
    }

    @Override
    public void onDestroy() {
        Log.d("==","onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.d("==","onDetach");
        super.onDetach();
    }
}
