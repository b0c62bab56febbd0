/*
 * Shows a pull-to-refresh article list whose header view holds a top image, a grid of items and a
 * "more" link, and opens a detail or web screen when any of them is tapped. loadData issues three
 * HTTP GETs: one for the header items, one for a 20-item grid page, and then, only inside the
 * grid's success callback, one for a 20-item list page. parseNewsList turns each response's JSON
 * array into News objects and picks a display type and status for each. Two page offsets, two
 * backing lists, the adapters and the header items topNews and tpNews are fields shared between
 * the layout callbacks and the network callbacks. Refresh resets that state, while load-more
 * advances the offsets and appends to the lists.
 */
package com.example.sdtz.smapull.View.articles;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Main.DianshiListener;
import com.example.sdtz.smapull.Main.GongjiaoActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;
import com.scwang.smartrefresh.layout.d.c_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NewsListFragment extends Fragment {
    private SmartRefreshLayout refreshLayout;
    private GridView gridView;
    private ListView listView;
    private ImageView headImage, voteImage;
    private TextView moreVideoText;
    /**
     * Both stay null until the first header response is parsed. While they are null, the header
     * click handlers do nothing, and every loadData replaces both.
     */
    private News topNews, tpNews;
    /**
     * The adapters are built over these lists. parseNewsList appends to them, and refresh replaces
     * them with new lists, so an adapter built earlier keeps pointing at the old list until a new
     * adapter is set.
     */
    private List<News> gridNewsList;
    private List<News> newsList;
    /**
     * gridAdapter is rebuilt on every grid response. listAdapter is reused for appended pages and
     * rebuilt only when it is null or listOffset is 0.
     */
    private NewsAdapter gridAdapter;
    private ArticleAdapter listAdapter;

    private UserPrefs userPrefs;
    private LinearLayout groupLayout;
    private int listOffset = 0; // 新闻的头部
    private int gridOffset = 0; // 视频的头部

    private DianshiListener hostCallback;

    public DianshiListener getHostCallback() {
        return hostCallback;
    }

    public void setHostCallback(DianshiListener callback) {
        hostCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated without being attached to the container. Child views are looked up
        // later in onActivityCreated through getView(), so they only exist after this returns.
        return inflater.inflate(R.layout.fragment_wlcw_blank, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);
        listView = (ListView) getView().findViewById(R.id.listview);
        userPrefs = UserPrefs.getInstance(getActivity());
        // The header is inflated with no parent. It carries the top image, the grid and the "more"
        // text, so all of them scroll with the list.
        final View headerView = LayoutInflater.from(getContext()).inflate(R.layout.wlcw_view, null);
        headImage = (ImageView) headerView.findViewById(R.id.head_iamge);
        voteImage = (ImageView) headerView.findViewById(R.id.toupiao);
        groupLayout = (LinearLayout) headerView.findViewById(R.id.group);
        gridView = (GridView) headerView.findViewById(R.id.list);
        moreVideoText = (TextView) headerView.findViewById(R.id.moreVideo);
        // The header becomes list position 0 and is added before any adapter is set on the list,
        // which older platform versions require. This is why list clicks subtract one from the
        // position.
        listView.addHeaderView(headerView);

        gridNewsList = new ArrayList<>();
        newsList = new ArrayList<>();
        // The offsets are reset here because the fields outlive a recreated view of the same
        // fragment instance, and the first load must request from item 0.
        listOffset = 0;
        gridOffset = 0;

        // The first load runs with both lists empty and listAdapter null, so the list response
        // creates the list adapter and sets it.
        loadData();
        refreshLayout.a(new c_2() {
            @Override
            public void b(final h refreshlayout) {
                // Refresh swaps in and shows empty lists and resets both offsets before reloading,
                // because parseNewsList only appends to whatever list it is given.
                newsList = new ArrayList<News>();
                gridNewsList = new ArrayList<News>();
                listAdapter = new ArticleAdapter(newsList, getContext());
                listView.setAdapter(listAdapter);
                gridAdapter = new NewsAdapter(gridNewsList, getContext());
                gridView.setAdapter(gridAdapter);
                gridOffset = 0;
                listOffset = 0;
                loadData();
            }

            @Override
            public void a(h refreshlayout) {
                // Load-more advances both offsets by the page size of 20 used in the requests, so
                // after two load-mores each offset is 40 and the next page starts at item 40. The
                // lists are kept, so new items are appended. Offsets move before the request and
                // move back if it fails.
                listOffset = listOffset + 20;
                gridOffset = gridOffset + 20;
                loadData();
            }

            // The remaining overrides of the callback interface are left empty, and only the two
            // above start a load.
            @Override
            public void a(e_2 header, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void b(e_2 header, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void a(e_2 header, boolean success) {

            }

            @Override
            public void a(d_2 footer, float percent, int offset, int footerHeight, int extendHeight) {
            }

            @Override
            public void b(d_2 footer, float percent, int offset, int footerHeight, int extendHeight) {
            }

            @Override
            public void a(d_2 footer, boolean success) {
            }

            @Override
            public void a(e_2 header, int offset, int headerHeight) {
            }

            @Override
            public void a(d_2 footer, int offset, int footerHeight) {
            }

            @Override
            public void a(h layout, b_2 oldState, b_2 newState) {

            }
        });

        // A tap on the top image opens topNews's link in GongjiaoActivity, with the share flag,
        // the title and the outlink passed as extras.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GongjiaoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // status holds the top item's is_login field, and "1" requires both member_id and
                // nick_name in the preferences. For example, userId "7" and userName "a b" append
                // "?userId=7&userName=a%20b&imgUrl=...&type=android" to the outlink, with every
                // value passed through Uri.encode.
                if (topNews != null && topNews.getStatus().equals("1")) {
                    String userId = userPrefs.getString("member_id");
                    String userName = userPrefs.getString("nick_name");
                    Log.d("==", userId + "::" + userName);
                    if (userId != null && userName != null) {// 已登录的条件条件
                        intent.putExtra("is_share", topNews.getIs_share());
                        intent.putExtra("title", topNews.getTitle());
                        intent.putExtra("type", "hb");
                        intent.putExtra("outLink", topNews.getOutlink());
                        intent.putExtra("url", topNews.getOutlink() +
                                "?userId=" + Uri.encode(userId) + "&userName=" + Uri.encode(userName) + "&imgUrl=" + Uri.encode(userPrefs.getString("userImage")) + "&type=android");
                        startActivity(intent);
                    } else {
                        // This runs when either preference is null. Only the login screen opens,
                        // and the link is not opened after login by this handler.
                        Intent logoutIntent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(logoutIntent);// 登录
                    }

                } else if (topNews != null) { // 不需要登录的分享
                    intent.putExtra("is_share", topNews.getIs_share());
                    intent.putExtra("title", topNews.getTitle());
                    intent.putExtra("type", "hb");
                    intent.putExtra("outLink", topNews.getOutlink());
                    intent.putExtra("url", topNews.getOutlink());
                    startActivity(intent);
                }
            }
        });

        // The "more" text follows the same login rules for tpNews, but its logged-in URL carries
        // no imgUrl parameter.
        moreVideoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GongjiaoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (tpNews != null && tpNews.getStatus().equals("1")) {
                    String userId = userPrefs.getString("member_id");
                    String userName = userPrefs.getString("nick_name");
                    Log.d("==", userId + "::" + userName);
                    if (userId != null && userName != null) {// 已登录的条件条件
                        intent.putExtra("is_share", tpNews.getIs_share());
                        intent.putExtra("title", tpNews.getTitle());
                        intent.putExtra("type", "hb");
                        intent.putExtra("outLink", tpNews.getOutlink());
                        intent.putExtra("url", tpNews.getOutlink() +
                                "?userId=" + Uri.encode(userId) + "&userName=" + Uri.encode(userName) + "&type=android");
                        startActivity(intent);
                    } else {
                        Intent logoutIntent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(logoutIntent);// 登录
                    }

                } else if (tpNews != null) { // 不需要登录的分享
                    intent.putExtra("is_share", tpNews.getIs_share());
                    intent.putExtra("title", tpNews.getTitle());
                    intent.putExtra("type", "hb");
                    intent.putExtra("outLink", tpNews.getOutlink());
                    intent.putExtra("url", tpNews.getOutlink());
                    startActivity(intent);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header view and is ignored. Position 3, for example, maps to
                // newsList index 2.
                if (i == 0) return;
                Intent intent = new Intent(getContext(), MainContentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // 减去列表头部
                intent.putExtra("id", newsList.get(i - 1).getId());
                intent.putExtra("type", "no");
                intent.putExtra("state", newsList.get(i - 1).getIs_have_video());
                intent.putExtra("channel", "369");
                startActivity(intent);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getContext(), MainContentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The grid has no header view, so the grid position indexes gridNewsList directly.
                intent.putExtra("id", gridNewsList.get(i).getId());
                intent.putExtra("type", "no");

                intent.putExtra("state", gridNewsList.get(i).getIs_have_video());
                intent.putExtra("channel", "369");
                startActivity(intent);
            }
        });
    }

    /**
     * Called for the first load, for refresh and for load-more. The header request runs on its own
     * and can finish before or after the other two. The list request starts only after a grid
     * success, so a grid failure means no list page is requested.
     */
    public void loadData() {
        // 第一步获取顶部头图文字内容
        HttpHelper headerHelper = new HttpHelper();
        headerHelper.get(UrlConfig.cwMainUrl, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String json) throws JSONException, ParseException {
                // A null body or the literal text "null" is skipped, and topNews and tpNews then
                // keep their previous values.
                if (json != null && !json.equals("null")) {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject topObject = jsonObject.getJSONObject("top");
                    topNews = new News();
                    topNews.setIs_share(topObject.getString("is_share"));
                    topNews.setId(topObject.getString("id"));
                    topNews.setTitle(topObject.getString("title"));
                    // The image path from the response is prefixed with interfaceHost, and the
                    // same combined address is loaded into headImage below.
                    topNews.setClassImg(UrlConfig.interfaceHost + topObject.getString("image"));
                    topNews.setOutlink(topObject.getString("http_url"));
                    topNews.setAd(topObject.getString("location"));
                    topNews.setStatus(topObject.getString("is_login"));
                    topNews.setType("address");
                    // Glide is called only while an activity is attached, because the response can
                    // arrive after the fragment has left its activity.
                    if (getActivity() != null) {
                        Glide.with(getActivity()).load(UrlConfig.interfaceHost + topObject.getString("image")).error(R.drawable.logo).into(headImage);
                    }

                    // The "tp" object is parsed with the same fields as "top", but its image is
                    // not loaded into any view here.
                    JSONObject vtObject = jsonObject.getJSONObject("tp");
                    tpNews = new News();
                    tpNews.setIs_share(vtObject.getString("is_share"));
                    tpNews.setId(vtObject.getString("id"));
                    tpNews.setTitle(vtObject.getString("title"));
                    tpNews.setClassImg(UrlConfig.interfaceHost + vtObject.getString("image"));
                    tpNews.setOutlink(vtObject.getString("http_url"));
                    tpNews.setAd(vtObject.getString("location"));
                    tpNews.setStatus(vtObject.getString("is_login"));
                    tpNews.setType("address");
                }
            }
        });

        // 始刷新事迹数据
        HttpHelper newsHttpHelper = new HttpHelper();
        // This requests 20 items of column "405" starting at gridOffset. The list request below
        // uses column "404" and listOffset.
        newsHttpHelper.get(new UrlConfig().sortedNewsListUrl + "&count=" + 20 + "&column_id=" + "405" + "&offset=" + gridOffset, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String json) throws JSONException, ParseException {
                parseNewsList(gridNewsList, "405", false, json, false);
                Log.d("==", "事迹：" + gridNewsList.size());
                // A new grid adapter is built over the same list on every response. After two
                // successful pages, for example, it shows up to 40 items.
                gridAdapter = new NewsAdapter(gridNewsList, getContext());
                gridAdapter.notifyDataSetChanged();
                gridView.setAdapter(gridAdapter);
                // 新列表请求
                HttpHelper httpHelper = new HttpHelper();
                // The list request is made only from inside the grid's success callback, so the
                // list loads only after the grid page arrives. The refresh layout is finished when
                // the list request completes or either request fails.
                httpHelper.get(new UrlConfig().sortedNewsListUrl + "&count=" + 20 + "&column_id=" + "404" + "&offset=" + listOffset, new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(String json) throws JSONException {
                        Log.d("==", "新闻 20条 获取数据：" + json);
                        parseNewsList(newsList, "404", false, json, false);
                        // The adapter is replaced on the first load (listAdapter is null) or after
                        // refresh (offset 0), because refresh swapped in a new newsList and any
                        // older adapter points at the discarded one. Otherwise
                        // notifyDataSetChanged is enough to show the appended items.
                        if (listAdapter == null || listOffset == 0) {
                            listAdapter = new ArticleAdapter(newsList, getContext());
                            listView.setAdapter(listAdapter);
                        }
                        listAdapter.notifyDataSetChanged();
                        refreshLayout.o();
                        refreshLayout.p();
                        gridView.smoothScrollByOffset(0);
                    }

                    @Override
                    public void onFailure2(String error) {
                        super.onFailure2(error);
                        // This undoes the load-more step for the list only. The guard keeps the
                        // offset from going below 0: a failed first page at offset 0 stays at 0,
                        // and a failed page at 40 goes back to 20.
                        if (listOffset >= 20) listOffset = listOffset - 20;
                        refreshLayout.o();
                        refreshLayout.p();
                    }
                });
            }

            @Override
            public void onFailure2(String error) {
                super.onFailure2(error);
                // Both offsets are rolled back here because the list request is never sent when
                // the grid request fails.
                if (gridOffset >= 20) gridOffset = gridOffset - 20;
                if (listOffset >= 20) listOffset = listOffset - 20;
                refreshLayout.o();
                refreshLayout.p();
            }
        });
    }

    /**
     * 获取在list中的位置（下标加1，找不到时为1）
     */
    public int indexOf(List<String> list, String channelId) {
        // k stays 0 when nothing matches. For ["a","b","c"], "c" gives 3, but both "a" and an
        // absent "z" give 1, so the result cannot tell the first element from a missing one.
        int k = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(channelId)) {
                k = i;
                break;
            }
        }
        return k + 1;
    }

    /**
     * 自定义通用解析新闻列表
     */
    private void parseNewsList(List<News> newsList, String channel, boolean isRefresh, String strResponse, boolean isCache) {
        JSONArray strArray = null;
        try {
            strArray = new JSONArray(strResponse);
        } catch (JSONException e) {
            Log.d("==", "组装数据错误，列表错误：" + e.toString());
            e.printStackTrace();
        }
        // If the response is not a JSON array, the error is logged and the given list is left
        // unchanged.
        if (strArray == null) {
            return;
        }
        // 开始遍历当前的数组
        for (int i = 0; i < strArray.length(); ++i) {
            News news = new News();
            // Any exception inside one item is caught at the bottom, logged, and the item is
            // dropped. Typical causes are a missing key, a wrong type or a non-numeric click_num.
            // Items already added stay in the list and the loop goes on. If the cast fails, object
            // stays null, the next access throws, and that item is dropped the same way.
            try {
                JSONObject object = null;
                try {
                    object = (JSONObject) strArray.get(i);
                } catch (JSONException e2) {
                    Log.d("==", "组装数据错误，转化类型错误：" + e2.toString());
                    e2.printStackTrace();
                }
                // The count is shown with the suffix 评 appended.
                news.setComment_num(object.getString("comment_num") + "评");
                news.setChannel(channel);
                news.setId(object.getString("id").toString());
                news.setTitle(object.getString("title").toString());
                news.setContent(object.getString("brief").toString());
                news.setOutlink(object.getString("outlink").toString());
                // 处理时间
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = formatter.parse(object.getString("create_time").toString());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    int YEAR = cal.get(Calendar.YEAR);
                    int MONTH = cal.get(Calendar.MONTH) + 1;
                    int DATE = cal.get(Calendar.DATE);
                    int HOUR = cal.get(Calendar.HOUR_OF_DAY);
                    int MINUTE = cal.get(Calendar.MINUTE);
                    news.setTime(MONTH + "-" + DATE);
                } catch (ParseException e4) {
                    e4.printStackTrace();
                }

                news.setIs_have_video(object.getString("is_have_video").toString());
                news.setRead(object.getString("click_num").toString() + "阅");
                // Only counts above 150 mark an item as hot: 151 gives "1" and 150 gives "0".
                if (Integer.parseInt(object.getString("click_num").toString()) > 150) {
                    news.setIsHot("1");
                } else {
                    news.setIsHot("0");
                }
                // The indexpic text is parsed again to see whether it is an object (one image) or
                // an array (no image). In each branch below, a value that is neither, such as a
                // plain string, leaves the item out of the list.
                Object json = new JSONTokener(object.get("indexpic").toString()).nextValue();
                // 判断是不是短视频
                if (object.getString("is_have_content_video").toString().equals("1")) {
                    if (json instanceof JSONObject) {
                        JSONObject imageUrl = object.getJSONObject("indexpic");
                        // The image URL is host, dir, filepath and filename joined directly, with
                        // no separator added between them.
                        String url = imageUrl.getString("host").toString() + imageUrl.getString("dir").toString()
                                + imageUrl.getString("filepath").toString() + imageUrl.getString("filename").toString();
                        news.setClassImg(url);
                        if (object.getString("is_have_content_video").equals("0")) {
                            news.setIs_have_content_video("0");
                            news.setStatus("0");
                            news.setType("2");
                        } else {
                            news.setIs_have_video("1");
                            news.setStatus("1");
                            news.setType("2");
                        }
                        newsList.add(news);
                    } else if (json instanceof JSONArray) {
                        news.setStatus("0");
                        news.setClassImg("");
                        news.setType("5");
                        newsList.add(news);
                    }
                } else {
                    // childs_data is compared as text, and an empty string means the item has no
                    // extra images.
                    if (object.get("childs_data").toString().equals("")) {
                        // 如果返回是String，可以返回为空
                        if (json instanceof JSONObject) {
                            JSONObject imageUrl = object.getJSONObject("indexpic");
                            String url = imageUrl.getString("host").toString() + imageUrl.getString("dir").toString()
                                    + imageUrl.getString("filepath").toString() + imageUrl.getString("filename").toString();
                            news.setClassImg(url);
                            // These are the single-image rules: is_have_content_video "0" gives
                            // status "0" and type "2", and any other value gives status "1" and
                            // type "1".
                            if (object.getString("is_have_content_video").equals("0")) {
                                news.setStatus("0");
                                news.setType("2");
                            } else {
                                news.setStatus("1");
                                news.setType("1");
                            }
                            newsList.add(news);
                        } else if (json instanceof JSONArray) {
                            news.setStatus("0");
                            news.setClassImg("");
                            news.setType("5");
                            newsList.add(news);
                        }
                    } else {
                        // A non-empty childs_data must be a JSON array, otherwise getJSONArray
                        // throws and the item is dropped by the outer catch.
                        JSONArray image = object.getJSONArray("childs_data");
                        List<String> arrayUrls = new ArrayList<>();
                        // With five children, only the first three image URLs are used, and the
                        // item gets type "3" and status "0". With two children, the item falls
                        // back to indexpic below.
                        if (image.length() >= 3) {// 3图显示
                            for (int j = 0; j < 3; j++) {
                                JSONObject imageUrl = (JSONObject) image.get(j);
                                String url = imageUrl.getString("host").toString() + imageUrl.getString("dir").toString()
                                        + imageUrl.getString("filepath").toString() + imageUrl.getString("filename").toString();
                                arrayUrls.add(url);
                            }
                            news.setStatus("0");
                            news.setType("3");
                            news.setImgs(arrayUrls);
                            newsList.add(news);
                        } else { // 返回一张图
                            // With fewer than three children, the same single-image rules apply as
                            // for an empty childs_data.
                            if (json instanceof JSONObject) {
                                JSONObject imageUrl = object.getJSONObject("indexpic");
                                String url = imageUrl.getString("host").toString() + imageUrl.getString("dir").toString()
                                        + imageUrl.getString("filepath").toString() + imageUrl.getString("filename").toString();
                                news.setClassImg(url);
                                if (object.getString("is_have_content_video").equals("0")) {
                                    news.setStatus("0");
                                    news.setType("2");
                                } else {
                                    news.setStatus("1");
                                    news.setType("1");
                                }
                                newsList.add(news);
                            } else if (json instanceof JSONArray) {
                                news.setStatus("0");
                                news.setClassImg("");
                                news.setType("5");
                                newsList.add(news);
                            }
                        }

                    }
                }

            } catch (Exception e1) {
                Log.d("==", "组装数据错误：" + e1.toString());
                e1.printStackTrace();
            }
        }
    }
}
