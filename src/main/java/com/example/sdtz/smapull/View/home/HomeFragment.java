/*
 * Builds a home news screen: a header view with a banner, shortcut tiles and an optional top ad
 * image sits above a ListView whose rows come from SchedulePresenter through the RecommendView
 * callbacks showFirstPage, showRefresh and showLoadMore. On activity creation it requests ad
 * entries into addressNews and asks the presenter for the first page. Each callback rebuilds the
 * banner, replaces or merges newsList, puts three pinned items back at the top, reinserts ad rows
 * at their parsed positions and installs a fresh MixedNewsAdapter. The offset and keywordOffset
 * counters are shared by the two refresh layout callbacks and every presenter request. Row,
 * banner, top ad and tile taps each open an activity, and outlinks go through openNews, which may
 * fetch a link list first and append user details from UserPrefs.
 */
package com.example.sdtz.smapull.View.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Main.DianshiListener;
import com.example.sdtz.smapull.Main.GongjiaoActivity;
import com.example.sdtz.smapull.Main.WebContentActivity;
import com.example.sdtz.smapull.Tool.AppUtils;
import com.example.sdtz.smapull.Tool.BannerImageLoader;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.Baoliao.BaoliaoActivity;
import com.example.sdtz.smapull.View.Jiaofei.JiaofeiActivity;
import com.example.sdtz.smapull.View.LittleVideo.LittleVideoActivity;
import com.example.sdtz.smapull.View.LittleVideo.LittleVideoGradActivity;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.View.WebOutlink.WebOutlinkActivity;
import com.example.sdtz.smapull.View.video_zhibo.KanTVActivity;
import com.example.sdtz.smapull.View.video_zhibo.RmZhiboTabActivity;
import com.example.sdtz.smapull.adapter.MixedNewsAdapter;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.example.sdtz.smapull.presenter.SchedulePresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;
import com.youth.banner.Banner;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener ,RecommendView {

    /**
     * newsList is the list the row click handler indexes; after showFirstPage it is the same
     * object as firstNews, and after showRefresh or showLoadMore the same object as mergedNews, so
     * a change through either name shows in the other.
     */
    private List<News> newsList, firstNews, refreshedNews, mergedNews;
    private MixedNewsAdapter adapter;
    /**
     * The fragment passes itself as the RecommendView, so it must stay able to handle the show and
     * toast callbacks whenever a request started here completes.
     */
    private SchedulePresenter presenter = new SchedulePresenter(this);
    private LinearLayout zhiboLayout;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout dianboLayout;
    private LinearLayout minshengLayout;
    private LinearLayout baoliaoLayout;
    private LinearLayout gongjiaoLayout;
    private LinearLayout jiaofeiLayout;
    private View headView;


    private ListView listView;
    private List<News> bannerNews;
    /**
     * Set once in showFirstPage and then removed and put back at indexes 0, 1 and 2 by showRefresh
     * and showLoadMore.
     */
    private News pinnedNewsFirst, pinnedNewsSecond, pinnedNewsThird;
    /**
     * Advanced by 20 or by 10 on every pull in either direction and not reset, so both directions
     * share one running value; showLoadMore also uses it to pick the scroll position.
     */
    private int offset = 0;
    private String channel;
    private Banner banner;
    /**
     * Advanced by 10 only on the pull that finds stored keywords; every presenter call carries it.
     */
    private int keywordOffset = 0;
    private UserPrefs preferences;
    /**
     * Ends up as the last entry parsed from the ad response, or as a placeholder whose fields are
     * all "catch"; its location alone decides whether the header image is shown or ads are
     * inserted into the list.
     */
    private News topAd;
    private ImageView topAdImage;
    private List<String> urlList = new ArrayList<>();
    /**
     * Keeps its value between openNews calls, so when no entry matches it still points at an
     * earlier index; openNews checks that entry again before relying on it.
     */
    private int matchIndex = 0;
    /**
     * Ad entries of type "address", emptied at the start of each ad response; showRefresh uses the
     * same objects to find and strip the ad rows it inserted earlier.
     */
    private List<News> addressNews = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_articlei_video, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so getView() is already the inflated layout
        // here.
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);
        bannerNews = new ArrayList<>();
        // Inflated with no parent because it becomes a ListView header; it is added before any
        // adapter is set, which the ListView of older platform versions requires.
        headView = LayoutInflater.from(getContext()).inflate(R.layout.head_top, null);
        banner = (Banner) headView.findViewById(R.id.banner);
        zhiboLayout = (LinearLayout) headView.findViewById(R.id.zhiboview);
        dianboLayout = (LinearLayout) headView.findViewById(R.id.dianbo);
        minshengLayout = (LinearLayout) headView.findViewById(R.id.minsheng);
        baoliaoLayout = (LinearLayout) headView.findViewById(R.id.baoliao);
        gongjiaoLayout = (LinearLayout) headView.findViewById(R.id.gongjiao);
        jiaofeiLayout = (LinearLayout) headView.findViewById(R.id.jiaofei);
        zhiboLayout.setOnClickListener(this);
        dianboLayout.setOnClickListener(this);
        minshengLayout.setOnClickListener(this);
        baoliaoLayout.setOnClickListener(this);
        gongjiaoLayout.setOnClickListener(this);
        jiaofeiLayout.setOnClickListener(this);
        topAdImage = (ImageView) headView.findViewById(R.id.topAddress);
        listView = (ListView) getView().findViewById(R.id.list);
        listView.setFooterDividersEnabled(true);
        listView.addHeaderView(headView);
        // Needs arguments carrying "id"; with no arguments this line throws. The value is passed
        // on as "channel" when a row opens MainContentActivity.
        channel = getArguments().getString("id");
        newsList = new ArrayList<>();
        firstNews = new ArrayList<>();
        refreshedNews = new ArrayList<>();
        mergedNews = new ArrayList<>();
        preferences = UserPrefs.getInstance(getActivity());
        //获取广告地址
        HttpHelper httpHelper = new HttpHelper();
        // Each array element becomes a News with its location in the ad field and its login flag
        // in status, all needing the keys read below or getString throws. topAd is overwritten per
        // element, so with three entries it ends up as the third.
        httpHelper.get(UrlConfig.mainListUrl, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException, ParseException {
                addressNews.clear();
                // A null body or the literal text "null" produces one placeholder with id "catch",
                // which the show callbacks treat as "no ads".
                if (result != null && !result.equals("null")) {
                    JSONArray jsonArray = new JSONArray(result);
                    // An empty array leaves addressNews empty and topAd at whatever it held
                    // before.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            topAd = new News();
                            topAd.setIs_share(jsonObject.getString("is_share"));
                            topAd.setId(jsonObject.getString("id"));
                            topAd.setTitle(jsonObject.getString("title"));
                            topAd.setClassImg(UrlConfig.interfaceHost + jsonObject.getString("image"));
                            topAd.setOutlink(jsonObject.getString("http_url"));
                            topAd.setAd(jsonObject.getString("location"));
                            topAd.setStatus(jsonObject.getString("is_login"));
                            topAd.setType("address");
                            addressNews.add(topAd);
                        }
                    }

                } else {
                    topAd = new News();
                    topAd.setIs_share("catch");
                    topAd.setId("catch");
                    topAd.setClassImg("catch");
                    topAd.setOutlink("catch");
                    topAd.setAd("catch");
                    topAd.setStatus("catch");
                    topAd.setType("address");
                    addressNews.add(topAd);
                }
            }
        });


        Log.d("==", "首页触发 获取数据offset:" + offset);
        //第一页数据获取，加载顶部置顶数据和轮播图数据
        presenter.loadSchedule("286", 0, keywordOffset);


        //listItem点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count the head view added in onActivityCreated, so row 0 is
                // the header and list item k sits at position k + 1.
                if (position == 0) return;
                // getOutlink() must not return null here; rows with a non-empty outlink go to
                // openNews, all others open MainContentActivity with their id, video flag and this
                // fragment's channel.
                if (!newsList.get(position - 1).getOutlink().equals("")) {
                    openNews(newsList.get(position - 1));
                } else {
                    Intent intent = new Intent(getContext(), MainContentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("id", newsList.get(position - 1).getId());
                    intent.putExtra("type", "no");
                    intent.putExtra("state", newsList.get(position - 1).getIs_have_video());
                    intent.putExtra("channel", channel);
                    Log.d("==", "title:" + newsList.get(position - 1).getTitle() + "id:" + newsList.get(position - 1).getId() + ":state:" + newsList.get(position - 1).getIs_have_video());
                    startActivity(intent);
                }
            }
        });

        //轮播图item点击
        banner.a(new com.youth.banner.a.a_2() {
            @Override
            public void a(int position) {
                Intent intent = new Intent(getContext(), MainContentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("id", bannerNews.get(position - 1).getId());
                intent.putExtra("type", "no");
                intent.putExtra("state", bannerNews.get(position - 1).getIs_have_video());
                intent.putExtra("channel", "46");
                HomeFragment.this.startActivity(intent);
            }
        });

        // Only the two callbacks that take the layout argument h do work; every other override in
        // this listener has an empty body.
        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new com.scwang.smartrefresh.layout.d.c_2() {
            @Override
            public void a(h refreshLayout) {
                // Successive calls request at offsets 20, 40, 60; because the other callback also
                // adds to offset, the two directions move the same counter.
                offset += 20;
                presenter.loadScheduleWeek("286", offset, keywordOffset);

            }

            @Override
            public void b(h refreshLayout) {
                // key stays empty when no keywords are stored, and offset then grows by 20. With
                // stored keywords both counters grow by 10 (offset 0 and keywordOffset 0 become 10
                // and 10) and the most frequent keyword is sent with the request.
                String key = "";
                if (!TextUtils.isEmpty(preferences.getString("keywords"))) {
                    offset += 10;
                    keywordOffset += 10;
                    key = mostFrequentKeyword(preferences.getString("keywords"));
                    Log.d("==", "key:" + key);
                }else{
                    offset += 20;
                }
                presenter.loadScheduleByRange(key,new UrlConfig().sortedNewsListUrl, "286", offset, keywordOffset);
            }

            @Override
            public void a(d_2 header, float percent, int state, int offset, int extendOffset) {

            }

            @Override
            public void a(d_2 header, int height, int maxDragHeight) {

            }

            @Override
            public void b(d_2 header, float percent, int state, int offset, int footerHeight) {

            }

            @Override
            public void a(d_2 header, boolean isDragging) {

            }

            @Override
            public void a(e_2 footer, boolean isDragging) {

            }

            @Override
            public void a(e_2 footer, float percent, int state, int offset, int bottomHeight) {

            }

            @Override
            public void a(e_2 footer, int height, int maxDragHeight) {

            }

            @Override
            public void b(e_2 footer, float percent, int state, int offset, int footerHeight) {

            }

            @Override
            public void a(h refreshLayout, b_2 oldState, b_2 newState) {

            }
        });

    }

    /**
     * @param firstNews   首页列表数据
     * @param pinnedNews  滚动回去置顶数据
     * @param first       列表置顶1
     * @param offset      首页滚动列表的offset
     * @param imageUrls   轮播图图片地址
     * @param titles      轮播图标题
     * @param newsBanners 轮播图图片数据
     */
    @Override
    public void showFirstPage(List<News> firstNews, News pinnedNews, News first, News second, News third, int offset, List<String> imageUrls, List<String> titles, List<News> newsBanners, News news) {
        Log.d("==", "slide:::::::::::::::::::::");
        Log.d("==", newsBanners.toString());
        //设置轮播图
        bannerNews = newsBanners;
        // The same banner setup runs in all three show callbacks; only the image and title lists
        // differ per call, and bannerNews is replaced first so later banner taps use the matching
        // data.
        banner.a(new BannerImageLoader());
        banner.b(imageUrls);
        banner.a(com.youth.banner.e_2.g);
        //设置标题
        banner.a(titles);
        banner.a(true);
        banner.c(4000);
        banner.d(7);
        banner.f(5);
        //banner设置方法全部调用完毕时最后调用
        banner.a();
        // The presenter's list is kept and changed in place; inserting at index 3 needs at least
        // three items or add throws. With ten items it becomes eleven and pinnedNews is the fourth
        // row, which is ListView position 4 because of the header.
        this.firstNews = firstNews;
        pinnedNewsFirst = first;
        pinnedNewsSecond = second;
        pinnedNewsThird = third;
        this.firstNews.add(3, pinnedNews);
        newsList = this.firstNews;
        Log.d("==", news.toString());
        // Ads are skipped while topAd is unset or is the placeholder. Only topAd's location is
        // tested: with locations "5" then "top", topAd is the "top" entry, the image is shown and
        // the "5" entry is not inserted; with "top" then "5", the image is hidden and the "5"
        // entry goes in at index 5.
        if (topAd == null || topAd.getId().equals("catch")) {

        } else {
            if (topAd.getAd().equals("top")) {
                topAdImage.setVisibility(View.VISIBLE);
                // getClassImg() already holds UrlConfig.interfaceHost prefixed to the image path
                // from the ad response.
                com.bumptech.glide.Glide.with(getContext()).load(topAd.getClassImg()).into(topAdImage);
                topAdImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openNews(topAd);
                    }
                });
            } else {
                topAdImage.setVisibility(View.GONE);
                for (int i = 0; i < addressNews.size(); i++) {
                    // "top" entries are skipped; every other location must parse as an integer no
                    // larger than the current list size, or Integer.valueOf or add throws. Entries are inserted in response order, so
                    // a later insert shifts earlier ones: inserting at 2 and then at 1 leaves the
                    // first ad at 3.
                    if ("top".equals(addressNews.get(i).getAd())) continue;
                    newsList.add(Integer.valueOf(addressNews.get(i).getAd()), addressNews.get(i));
                }
            }

        }

        // A new adapter is built for every result; bindVideoListener must run after the assignment
        // because it sets the click listener on the field, and before this first call the field is
        // null.
        adapter = new MixedNewsAdapter(newsList, getContext());
        Log.d("==", "进入：" + this.firstNews.size() + ":offset:" + offset);
        adapter.notifyDataSetChanged();
        bindVideoListener();
        listView.setAdapter(adapter);
    }

    @Override
    public void showRefresh(List<News> refreshedNews, News pinnedNews, int offset, List<String> imageUrls, List<String> titles, List<News> newsBanners,News news) {
        bannerNews = newsBanners;
        banner.a(new BannerImageLoader());
        banner.b(imageUrls);
        banner.a(com.youth.banner.e_2.g);
        banner.a(titles);
        banner.a(true);
        banner.c(4000);
        banner.d(7);
        banner.f(5);
        banner.a();
        this.refreshedNews = refreshedNews;
        // Only the topAd object is taken out before merging; the other ad rows are stripped after
        // the merge below.
        if (newsList.contains(topAd)) {
            newsList.remove(topAd);
        }
        // The newly fetched items are passed first and the current list second; the returned list
        // becomes both mergedNews and newsList.
        mergedNews = new CommonUtils().mergeLists(this.refreshedNews, newsList);
        // remove(Object) drops the first element equal to each pinned item, so they are taken out
        // of wherever the merge put them and, when the first one has a non-empty id, put back at
        // indexes 0 to 2. A null pinnedNewsFirst skips both steps.
        if (mergedNews.contains(pinnedNewsFirst)) {
            mergedNews.remove(pinnedNewsFirst);
            mergedNews.remove(pinnedNewsSecond);
            mergedNews.remove(pinnedNewsThird);
        }
        if (pinnedNewsFirst != null && !pinnedNewsFirst.getId().equals("")) {
            mergedNews.add(0, pinnedNewsFirst);
            mergedNews.add(1, pinnedNewsSecond);
            mergedNews.add(2, pinnedNewsThird);
        }
        // From here mergedNews and newsList are the same list, so the ad removals and inserts
        // below also change what row clicks read.
        newsList = mergedNews;
        // Ad rows inserted by an earlier callback are removed so the insert loop below places each
        // one once, at its stated position, instead of leaving a second copy.
        for (int i = 0; i < addressNews.size(); i++) {
            if (mergedNews.contains(addressNews.get(i))) {
                mergedNews.remove(addressNews.get(i));
            }
        }
        if (topAd == null || topAd.getId().equals("catch")) {

        } else {
            if (topAd.getAd().equals("top")) {
                topAdImage.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(getContext()).load(topAd.getClassImg()).into(topAdImage);
                topAdImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openNews(topAd);
                    }
                });
            } else {
                topAdImage.setVisibility(View.GONE);
                for (int i = 0; i < addressNews.size(); i++) {
                    if ("top".equals(addressNews.get(i).getAd())) continue;
                    mergedNews.add(Integer.valueOf(addressNews.get(i).getAd()), addressNews.get(i));
                }
            }

        }
        adapter = new MixedNewsAdapter(mergedNews, getContext());
        Log.d("==", "刷新：" + mergedNews.size() + ":offset:" + offset);
        adapter.notifyDataSetChanged();
        bindVideoListener();
        listView.setAdapter(adapter);
        // Selection 0 is the header, so the list jumps back to the top after a refresh.
        listView.setSelection(0);
        refreshLayout.o();
        refreshLayout.p();
    }

    @Override
    public void showLoadMore(List<News> loadNews, News pinnedNews, int offset, List<String> imageUrls, List<String> titles, List<News> newsBanners,News news) {
        bannerNews = newsBanners;
        banner.a(new BannerImageLoader());
        banner.b(imageUrls);
        banner.a(com.youth.banner.e_2.g);
        banner.a(titles);
        banner.a(true);
        banner.c(4000);
        banner.d(7);
        banner.f(5);
        banner.a();
        // The current list goes first and the fetched items second, and mergedNews is made the
        // same object so the pinned handling below acts on newsList too.
        newsList = new CommonUtils().mergeLists(newsList, loadNews);
        mergedNews = newsList;
        if (mergedNews.contains(pinnedNewsFirst)) {
            mergedNews.remove(pinnedNewsFirst);
            mergedNews.remove(pinnedNewsSecond);
            mergedNews.remove(pinnedNewsThird);
        }
        if (pinnedNewsFirst != null && !pinnedNewsFirst.getId().equals("")) {
            mergedNews.add(0, pinnedNewsFirst);
            mergedNews.add(1, pinnedNewsSecond);
            mergedNews.add(2, pinnedNewsThird);
        }
        adapter = new MixedNewsAdapter(mergedNews, getContext());
        Log.d("==", "上拉加载：" + mergedNews.size() + ":offset:" + this.offset);
        adapter.notifyDataSetChanged();
        bindVideoListener();
        listView.setAdapter(adapter);
        // The selection trails the request offset by 20, except when that would not be positive:
        // offset 60 selects 40, while offset 20 and offset 10 select 20 and 10 because 0 and -10
        // fail the test.
        if ((this.offset - 20) > 0) {
            listView.setSelection(this.offset - 20);
        } else {
            listView.setSelection(this.offset);
        }
        refreshLayout.o();
        refreshLayout.p();
    }


    /**
     * Ad entries (non-empty ad field) open GongjiaoActivity directly; every other item first
     * fetches a list of url entries so the outlink can be matched, then opens WebOutlinkActivity,
     * or WebContentActivity if that fetch reports failure.
     */
    public void openNews(final News news) {
        if (news.getAd() != null && !TextUtils.isEmpty(news.getAd())) {
            Intent intent = new Intent(getContext(), GongjiaoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // getStatus() must not be null. Status "1" needs both member_id and nick_name stored;
            // if either is null the login screen opens instead and the ad page is not shown.
            if (news.getStatus().equals("1")) {
                String userId = preferences.getString("member_id");
                String userName = preferences.getString("nick_name");
                Log.d("==", news.getOutlink() + "?userId=" + userId + "&userName=" + userName + "&imgUrl=" + preferences.getString("userImage") + "&type=app");
                if (userId == null || userName == null) {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent1);
                } else {
                    intent.putExtra("is_share", news.getIs_share());
                    intent.putExtra("title", news.getTitle());
                    intent.putExtra("type", "hb");
                    intent.putExtra("outLink", news.getOutlink());
                    // Each appended value goes through Uri.encode so a name holding "&" or spaces
                    // cannot break the query; the log line above prints the same values unencoded.
                    intent.putExtra("url", news.getOutlink() + "?userId=" + Uri.encode(userId) + "&userName=" + Uri.encode(userName) + "&imgUrl=" + Uri.encode(preferences.getString("userImage")) + "&type=app");
                    startActivity(intent);
                }
            } else {
                intent.putExtra("is_share", news.getIs_share());
                intent.putExtra("title", news.getTitle());
                intent.putExtra("type", "no");
                intent.putExtra("outLink", news.getOutlink());
                intent.putExtra("url", news.getOutlink());
                startActivity(intent);
            }
        } else {
            //获取外链接地址
            HttpHelper httpHelper = new HttpHelper();
            httpHelper.get(UrlConfig.outlinkUrl, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(String result) throws JSONException, ParseException {
                    // The screen may have been left while the list was on its way.
                    if (getActivity() == null) return;
                    JSONArray jsonArray = new JSONArray(result);
                    // Every element must carry a "url" key, or getString throws inside the
                    // callback.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        urlList.add(jsonObject.getString("url"));
                    }

                    if (urlList.size() != 0) {
                        // The loop does not stop at the first hit, so matchIndex ends at the last
                        // matching entry.
                        for (int i = 0; i < urlList.size(); i++) {
                            if (isOutlinkOf(news.getOutlink(), urlList.get(i))) {
                                matchIndex = i;
                            }
                        }
                    }


                    //如果有 打开内嵌webView
                    Intent intent = new Intent(getContext(), WebOutlinkActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if (urlList.size() != 0) {
                        // The stored index is tested again because with no match in this fetch it
                        // still holds an earlier value, initially 0.
                        if (isOutlinkOf(news.getOutlink(), urlList.get(matchIndex))) {
                            String userId = preferences.getString("member_id");
                            String userName = preferences.getString("nick_name");
                            Log.d("==", userId + "::" + userName);
                            // A matched outlink also needs member_id and nick_name; with either
                            // missing the login screen opens and nothing else.
                            if (userId == null || userName == null) {
                                Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent1);
                            } else {
                                intent.putExtra("title", news.getTitle());
                                intent.putExtra("type", "hb");
                                intent.putExtra("outLink", news.getOutlink());
                                intent.putExtra("url", news.getOutlink() + "?userId=" + Uri.encode(userId) + "&userName=" + Uri.encode(userName) + "&imgUrl=" + Uri.encode(preferences.getString("userImage")) + "&type=app");
                                startActivity(intent);
                            }
                        } else {
                            intent.putExtra("title", news.getTitle());
                            intent.putExtra("type", "no");
                            intent.putExtra("outLink", news.getOutlink());
                            intent.putExtra("url", news.getOutlink());
                            startActivity(intent);
                        }

                    } else {
                        intent.putExtra("title", news.getTitle());
                        intent.putExtra("type", "no");
                        intent.putExtra("outLink", news.getOutlink());
                        intent.putExtra("url", news.getOutlink());
                        startActivity(intent);
                    }


                }

                @Override
                public void onFailure2(String msg) {
                    super.onFailure2(msg);
                    if (getActivity() == null) return;
                    Intent intent = new Intent(getContext(), WebContentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("title", news.getTitle());
                    intent.putExtra("type", "no");
                    intent.putExtra("url", news.getOutlink());
                    startActivity(intent);
                }
            });


        }

    }

    private boolean isOutlinkOf(String outlink, String entry) {
        if (TextUtils.isEmpty(outlink) || TextUtils.isEmpty(entry)) {
            return false;
        }
        Uri link = Uri.parse(outlink);
        Uri base = Uri.parse(entry.contains("://") ? entry : "http://" + entry);
        String host = link.getHost();
        String baseHost = base.getHost();
        // Either side without a parsable host, such as a relative link, counts as no match.
        if (host == null || baseHost == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        baseHost = baseHost.toLowerCase(Locale.ROOT);
        if (!host.equals(baseHost) && !host.endsWith("." + baseHost)) {
            return false;
        }
        String basePath = base.getPath();
        String path = link.getPath();
        return TextUtils.isEmpty(basePath) || (path != null && path.startsWith(basePath));
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Must be called after the adapter field is assigned, since it attaches to whichever adapter
     * the field holds at that moment; each show callback does so.
     */
    public void bindVideoListener() {
        adapter.setClickListener(new DianshiListener() {
            @Override
            public void onRefresh() {
                // This callback opens the video grid activity with state "0"; the showDianshi
                // callback below does nothing.
                Intent intent7 = new Intent(getActivity(), LittleVideoGradActivity.class);
                intent7.putExtra("state", "0");
                startActivity(intent7);
            }

            @Override
            public void showResult(List<String> ids, List<String> images, String id, String url) {
                openLittleVideo(ids, images, id, url);
            }

            @Override
            public void showDianshi(Dianshi dianshi) {

            }
        });
    }


    public void openLittleVideo(List<String> ids, List<String> imagesList, String currentId, String url) {
        // The instance is created only to take its class for the intent.
        LittleVideoActivity activity = new LittleVideoActivity();
        Intent intent = new Intent(getActivity(), activity.getClass());
        // LittleVideoActivity pairs ids and covers by index, so both go as they are.
        intent.putStringArrayListExtra("dianshiList", new ArrayList<>(ids));
        intent.putStringArrayListExtra("imagesList", new ArrayList<>(imagesList));
        intent.putExtra("id", currentId);
        intent.putExtra("state", "sy");
        intent.putExtra("url", url);
        // findIndex returns a 1-based position, so subtracting one gives a 0-based index into the
        // list returned by AppUtils.distinct(ids); for ids a, b, c and current id b the value sent
        // is 1.
        intent.putExtra("int", findIndex(new AppUtils().distinct(ids), currentId) - 1);
        startActivity(intent);
    }

    /**
     * Returns the 1-based position of the first entry equal to value; when value is absent or the
     * list is empty it returns 1, the same as a match on the first entry. Entries must not be
     * null.
     */
    public int findIndex(List<String> list, String value) {
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(value)) {
                index = i;
                break;
            }
        }
        return index + 1;
    }

    //求出出现次数最多的关键字
    public String mostFrequentKeyword(String keywords) {
        String[] arr = keywords.split(",");
        String mostFrequentWord = "";
        int maxCount = 0;

        for (String word : arr) {
            int count = 0;
            int i = arr.length - 1;
            while (i >= 0) {
                if (word.equals(arr[i])) {
                    count++;
                }
                i--;
            }
            if (count >= maxCount) {
                maxCount = count;
                mostFrequentWord = word;
            }
        }

        return mostFrequentWord;
    }


    @Override
    public void onClick(View view) {
        Intent intent7;
        HttpHelper httpHelper;
        switch (view.getId()) {
            case R.id.zhiboview:
                intent7 = new Intent(getActivity(), RmZhiboTabActivity.class);
                intent7.putExtra("title", "直播");
                intent7.putExtra("node_id", "1");
                startActivity(intent7);
                break;
            case R.id.dianbo:
                intent7 = new Intent(getActivity(), KanTVActivity.class);
                intent7.putExtra("title", "点播");
                startActivity(intent7);
                break;
            case R.id.minsheng:
                // This tile opens a fixed address in WebContentActivity rather than one from the
                // server.
                intent7 = new Intent(getActivity(), WebContentActivity.class);
                intent7.putExtra("title", "民生");
                intent7.putExtra("url", "http://portal.example/ms-app/ms.asp");
                intent7.putExtra("type", "no");
                startActivity(intent7);
                break;
            case R.id.baoliao:
                Intent intent8 = new Intent(getActivity(), BaoliaoActivity.class);
                startActivity(intent8);
                break;
            case R.id.gongjiao:
                httpHelper = new HttpHelper();
                // The tile target is read from the server each time; a response without a
                // non-empty "url" shows a toast instead, and "title" and "is_share" must be
                // present when "url" is.
                httpHelper.get(UrlConfig.getGongUrl, new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(String result) throws JSONException, ParseException {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("url") && !TextUtils.isEmpty(jsonObject.getString("url"))) {
                            Intent intent7 = new Intent(getActivity(), GongjiaoActivity.class);
                            intent7.putExtra("title", jsonObject.getString("title"));
                            intent7.putExtra("is_share", jsonObject.getString("is_share"));
                            intent7.putExtra("url", jsonObject.getString("url"));
                            intent7.putExtra("type", "no");
                            startActivity(intent7);
                        } else {
                            new CommonUtils().showToast("数据返回异常，请稍后再试", getContext());
                        }


                    }
                });

                break;
            case R.id.jiaofei:
                // This tile and the one above open their screens with no extras.
                Intent intent9 = new Intent(getActivity(), JiaofeiActivity.class);
                startActivity(intent9);
                break;
        }
    }

}
