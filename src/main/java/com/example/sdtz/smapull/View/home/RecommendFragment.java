/*
 * Shows the local news feed for channel 285 as one list that mixes news rows, three pinned top
 * items and an optional ad at a fixed row. Loads are requested from the presenter, and the list is
 * rebuilt in the RecommendView methods. showFirstPage stores the pinned items. showRefresh and
 * showLoadMore merge new items, put the pinned three back at rows 0 to 2 and re-insert the ad.
 * Tapping a row opens the in-app article screen, or sends an outside link through openNews, which
 * may ask for a login first.
 */
package com.example.sdtz.smapull.View.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Main.WebContentActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.View.WebOutlink.WebOutlinkActivity;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.example.sdtz.smapull.adapter.MixedNewsAdapter;
import com.example.sdtz.smapull.presenter.SchedulePresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地新闻
 */
public class RecommendFragment extends Fragment implements RecommendView {
    private ListView listView;
    /**
     * These are the three pinned items from the first page. Each later refresh or load-more takes
     * them out and puts them back at rows 0, 1 and 2.
     */
    private News topNews;
    private News secondNews;
    private News thirdNews;
    private SchedulePresenter presenter = new SchedulePresenter(this);
    /**
     * This is the list behind the current adapter. Each load replaces it rather than clearing it,
     * and the click handler reads rows from it by position.
     */
    private List<News> newsList  ;
    /**
     * loadedList holds the first page, fetchedList the newest refresh page and mergedList the
     * refresh result.
     */
    private  List<News> loadedList;
    private  List<News> fetchedList;
    private  List<News> mergedList;
    private MixedNewsAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * It stays null until the ad request answers. A placeholder whose id is "catch" means no ad,
     * and every insert skips it.
     */
    private News adNews;//广告
    /**
     * It is advanced by 20 before each further load in either direction, so it runs 0, 20, 40 and
     * so on.
     */
    private int offset = 0;
    private String channelId = "285";//栏目Id
    /**
     * Filled from the outlink list response; entries from earlier taps stay in it.
     */
    private List<String> urlList = new ArrayList<>();//外链地址
    private UserPrefs userSession;
    /**
     * Index of the last urlList entry found inside the tapped link. It keeps its value between
     * taps.
     */
    private int matchIndex = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tuijian, container, false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout =getView(). findViewById(R.id.smart);
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);
        userSession = UserPrefs.getInstance(getActivity());

        listView = getView().findViewById(R.id.list);
        newsList =new ArrayList<>();
        loadedList = new ArrayList<>();
        fetchedList  = new ArrayList<>();
        mergedList = new ArrayList<>();
        // A view built again waits for its own ad, so that the ad joins its feed once.
        adNews = null;

        //广告
        new HttpHelper().get(UrlConfig.localUrl, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String response) throws JSONException, ParseException {
                // A null body or the text "null" both count as no ad. A placeholder is stored
                // instead, so adNews is no longer null.
                if (response != null&&!(response.equals("null"))){
                    JSONObject object = new JSONObject(response);
                    adNews = new News() ;
                    adNews.setId(object.getString("id"));
                    adNews.setTitle(object.getString("title"));
                    // The image path from the response is joined to the interface host to form the
                    // full image address.
                    adNews.setClassImg(UrlConfig.interfaceHost+object.getString("image"));
                    adNews.setOutlink(object.getString("http_url"));
                    // The location value is the row the ad is inserted at, read back later with
                    // Integer.valueOf. For example, "3" puts the ad at row 3 and pushes row 3
                    // onward down by one.
                    adNews.setAd(object.getString("location"));
                    // is_login is kept as the status, and openNews asks for a login when it is
                    // "1".
                    adNews.setStatus(object.getString("is_login"));
                    adNews.setType("address");
                }else
                {
                    adNews = new News();
                    adNews.setId("catch");
                    adNews.setClassImg("catch");
                    adNews.setOutlink("catch");
                    adNews.setAd("catch");
                    adNews.setStatus( "catch");
                    adNews.setType("address");
                }
                // The feed may have been shown before the ad came: the ad then joins it at its place.
                if (listView.getAdapter() != null && !adNews.getId().equals("catch")) {
                    newsList.add(Integer.valueOf(adNews.getAd()), adNews);
                    adapter.notifyDataSetChanged();
                }
            }
        });



        presenter.loadSchedule("285",offset,0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty outlink means an in-app article, and any other value is an outside page
                // handled by openNews. Rows are read from newsList, so it must stay the list the
                // adapter shows, or a tap opens the wrong item.
                if (!newsList.get(position).getOutlink().equals("")){//外链地址
                    openNews(newsList.get(position));
                }else{
                    Intent intent = new Intent(getContext(), MainContentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("id", newsList.get(position).getId());
                    intent.putExtra("type","no");
                    // state passes the item's video flag, and channel passes the fixed channel id.
                    intent.putExtra("state",newsList.get(position).getIs_have_video());
                    intent.putExtra("channel",channelId);
                    Log.d("==","title:"+newsList.get(position).getTitle()+"id:"+newsList.get(position).getId()+":state:"+newsList.get(position).getIs_have_video());
                    startActivity(intent);
                }

            }
        });

        // Only the two callbacks that take a single h argument do anything; the rest are left
        // empty.
        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new com.scwang.smartrefresh.layout.d.c_2() {
            @Override
            public void b(h layout) {
                // b advances offset by 20 and asks for the range list with an empty first
                // argument.
                offset =  offset+20;
                presenter.loadScheduleByRange("",new UrlConfig().sortedNewsListUrl,"285",offset,0);

            }

            @Override
            public void a(h layout) {
                // a also advances offset by 20, so both directions share one counter. For example,
                // one call of each leaves it at 40.
                offset =  offset+20;
                presenter.loadScheduleWeek("285",offset,0);

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 refreshHeader, float percent, int offset, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 refreshHeader, int headerHeight, int maxDragHeight) {

            }


            @Override
            public void b(com.scwang.smartrefresh.layout.a.d_2 refreshHeader, float percent, int offset, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 refreshHeader, boolean success) {

            }

            @Override
            public void a(e_2 footer, boolean isSuccess) {

            }

            @Override
            public void a(e_2 footer, float percent, int offset, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void a(e_2 footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void b(e_2 footer, float percent, int offset, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void a(h refreshLayout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {

            }

        });


    }

    //打开外链，获取外链列表失败时跳转至原网页
    public void openNews(final News news){
        // Items that carry a location, such as the ad built above, use their own status. All other
        // outside links fetch the outlink list first.
        if (news.getAd()!=null&&!TextUtils.isEmpty(news.getAd())){
            final Intent intent = new Intent(getContext(), WebOutlinkActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Status "1" needs a member id and a nick name from UserPrefs. If either is missing,
            // the login screen opens and the link does not.
            if (news.getStatus().equals("1")){
                final String memberId = userSession.getString("member_id");
                String nickName = userSession.getString("nick_name");
                Log.d("==",memberId+"::"+nickName);
                if (memberId ==null||nickName ==null){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    intent.putExtra("title", news.getTitle());
                    intent.putExtra("type", "hb");
                    intent.putExtra("outLink", news.getOutlink());
                    // Each value is URI-encoded and appended as a query after "?", so a space in
                    // the nick name becomes %20 in the link.
                    intent.putExtra("url",news.getOutlink()+"?"+"userId="+Uri.encode(memberId)+"&userName="+Uri.encode(nickName)+"&type="+"android");
                    startActivity(intent);
                }
            }else{
                intent.putExtra("title", news.getTitle());
                intent.putExtra("type", "no");
                intent.putExtra("outLink", news.getOutlink());
                intent.putExtra("url",news.getOutlink());
                startActivity(intent);
            }

        }else{
            // The outlink list is fetched on every such tap, and its entries decide whether the
            // login path applies.
            new HttpHelper().get(UrlConfig.outlinkUrl, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(String response) throws JSONException, ParseException {
                    // The screen may have been left while the list was on its way.
                    if (getActivity() == null) return;
                    JSONArray array = new JSONArray(response);
                    for (int a =0;a<array.length();a++){
                        JSONObject object = (JSONObject) array.get(a);
                        urlList.add(object.getString("url"));
                    }
                    if (urlList.size() != 0){
                        // The loop keeps the last entry that occurs inside the link. If entries A
                        // and B are both contained, matchIndex ends at B's index.
                        for (int i =0;i<(urlList.size());i++){
                            if (news.getOutlink().indexOf(urlList.get(i))!=-1)
                                matchIndex = i;
                        }
                    }
                    final Intent intent = new Intent(getContext(), WebOutlinkActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if (urlList.size() != 0){
                        // The contains test is made again because matchIndex keeps its earlier
                        // value when no entry matches, so only a true match takes the login path.
                        if (news.getOutlink().indexOf(urlList.get(matchIndex))!=-1){
                            final String memberId = userSession.getString("member_id");
                            String nickName = userSession.getString("nick_name");
                            Log.d("==",memberId+"::"+nickName);
                            if (memberId ==null||nickName ==null){
                                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(loginIntent);
                            }else{
                                intent.putExtra("title", news.getTitle());
                                intent.putExtra("type", "hb");
                                intent.putExtra("outLink", news.getOutlink());
                                intent.putExtra("url",news.getOutlink()+"?"+"userId="+Uri.encode(memberId)+"&userName="+Uri.encode(nickName)+"&type="+"android");
                                startActivity(intent);
                            }
                        }else{
                            intent.putExtra("title", news.getTitle());
                            intent.putExtra("type", "no");
                            intent.putExtra("outLink", news.getOutlink());
                            intent.putExtra("url",news.getOutlink());
                            startActivity(intent);
                        }
                    }else{
                        // With an empty list the link opens as it stands, without user values.
                        intent.putExtra("title", news.getTitle());
                        intent.putExtra("type", "no");
                        intent.putExtra("outLink", news.getOutlink());
                        intent.putExtra("url",news.getOutlink());
                        startActivity(intent);
                    }
                }

                @Override
                public void onFailure2(String response) {
                    super.onFailure2(response);
                    if (getActivity() == null) return;
                    // When the list cannot be fetched, the original link opens in
                    // WebContentActivity instead.
                    Intent intent2 = new Intent(getContext(), WebContentActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent2.putExtra("title", news.getTitle());
                    intent2.putExtra("type", "no");
                    intent2.putExtra("url", news.getOutlink());
                    startActivity(intent2);
                }
            });

        }
    }

    @Override
    public void showFirstPage(List<News> newsList, News adNews,News topNews,News secondNews, News thirdNews, int offset, List<String> imageList, List<String> titleList, List<News> broadcastVideoList, News broadcastVideo) {
        // newsList and loadedList become the same list object, so the ad insert below also shows
        // through the adapter built on loadedList.
        this.loadedList = newsList;
        this.topNews = topNews;
        this.secondNews = secondNews;
        this.thirdNews = thirdNews;

        this.newsList = loadedList;
        if (this.adNews != null&&!this.adNews.getId().equals("catch")){

            // The ad is added here only if it arrived before this page; otherwise the ad callback
            // inserts it later.
            this.newsList .add(Integer.valueOf((this.adNews ).getAd()),this.adNews );
        }
        adapter =new MixedNewsAdapter(this.loadedList ,getContext());
        Log.d("==","进入："+this.loadedList .size()+":offset:"+offset);
        adapter.notifyDataSetChanged();
        // A new adapter is set on each call, replacing whatever the list showed before.
        listView. setAdapter(adapter);

    }

    @Override
    public void showRefresh(List<News> offset10News, News adNews, int offset, List<String> imageList, List<String> titleList, List<News> broadcastVideoList, News broadcastVideo) {
        this.fetchedList = offset10News;
        CommonUtils commonUtils = new CommonUtils();
        // The fetched page and the current rows are combined by CommonUtils.mergeLists, with the
        // fetched list as the first argument.
        mergedList= commonUtils.mergeLists(fetchedList,newsList);
        // The pinned three are removed by equality and re-added at rows 0 to 2, so they stay on
        // top however the merge ordered them. If topNews has an empty id, they are left out.
        if (mergedList.contains(topNews)){
            mergedList.remove(topNews);
            mergedList.remove(secondNews);
            mergedList.remove(thirdNews);
        }
        if (topNews != null&&!topNews.getId().equals("")){
            mergedList.add(0,topNews);
            mergedList.add(1,secondNews);
            mergedList.add(2,thirdNews);
        }
        newsList = mergedList;
        // The ad is removed before it is inserted again so it appears once. With the top three at
        // rows 0 to 2 and location 4, the ad becomes row 4.
        if (newsList.contains(this.adNews)){
            newsList.remove(this.adNews);
        }
        if (mergedList.contains(this.adNews)){
            mergedList.remove(this.adNews );
        }
        if (this.adNews != null&&!this.adNews.getId().equals("catch")){

            mergedList.add(Integer.valueOf((this.adNews ).getAd()),this.adNews );
        }
        adapter =new MixedNewsAdapter(mergedList,getContext());
        Log.d("==","刷新："+mergedList.size()+":offset:"+offset);
        adapter.notifyDataSetChanged();
        listView. setAdapter(adapter);
        // The view jumps back to the first row after this load.
        listView. setSelection(0);
        refreshLayout.o();
        refreshLayout.p();
    }

    @Override
    public void showLoadMore(List<News> offset10News, News adNews,int offset, List<String> imageList, List<String> titleList, List<News> broadcastVideoList, News broadcastVideo) {
        CommonUtils commonUtils = new CommonUtils();
        // Here the current rows come first in the merge and the new page second, the reverse of
        // showRefresh.
        newsList = commonUtils.mergeLists(newsList,offset10News);

        if ((newsList.contains(topNews))){
            newsList.remove(topNews);
            newsList.remove(secondNews);
            newsList.remove(thirdNews);
        }
        if (topNews != null&&!topNews.getId().equals("")){
            newsList.add(0,topNews);
            newsList.add(1,secondNews);
            newsList.add(2,thirdNews);
        }
        if ((newsList.contains(this.adNews))){
            newsList.remove(this.adNews );
        }
        if ((newsList.contains(this.adNews))){
            newsList.remove(this.adNews );
        }
        if (this.adNews != null&&!this.adNews.getId().equals("catch")){

            newsList.add(Integer.valueOf((this.adNews ).getAd()),this.adNews );
        }
        adapter =new MixedNewsAdapter(newsList,getContext());
        Log.d("==","下拉加载："+newsList.size()+":offset:"+offset);
        adapter.notifyDataSetChanged();
        listView. setAdapter(adapter);
        // The position follows the offset passed in, not the field. Offset 40 selects row 20,
        // while offset 20 gives 0, fails the test and also selects row 20.
        if (offset-20>0){
            listView. setSelection((offset-20));
        }else{
            listView. setSelection((offset));
        }
        refreshLayout.o();
        refreshLayout.p();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message,
                Toast.LENGTH_SHORT).show();
    }


}
