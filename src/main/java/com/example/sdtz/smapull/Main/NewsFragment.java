/*
 * Shows a headline column: a short list of weighted items on top, followed by the column's regular
 * items, paged by 20. A fresh load chains two GETs: loadNews asks for the weighted items, then
 * fetchNews asks for the regular page. parseNews appends each response's items to newsList, and
 * showNews then binds newsList and records it as shownList, which taps read. Both raw responses
 * are saved under "ToutiaoWei" and "Toutiao", and on creation the pair replaces the network when
 * both are present.
 */
package com.example.sdtz.smapull.Main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.adapter.NewsAdapter;
import com.example.sdtz.smapull.cache.UserPrefs;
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

/**
 * Keeps two list references. newsList is filled as responses arrive, and shownList is what the
 * adapter was last given.
 */
public class NewsFragment extends Fragment {
    private List<String> titles;

    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Items being built. The reset callback replaces it with an empty list before the new
     * responses come in.
     */
    private List<News> newsList;
    private NewsAdapter adapter;
    private String channelId;
    private UserPrefs userPrefs;
    private List<News> newsCache;
    private News currentNews;
    private ImageView imageView;
    /**
     * Item offset of the regular page last asked for, moved in steps of 20. The weighted request
     * uses the offset passed to loadNews, which is 0 at both call sites that reach it.
     */
    private int offset = 0;
    /**
     * The list the current adapter shows. It is kept apart from newsList so that taps made while a
     * reset is refilling newsList still index the items on screen.
     */
    private List<News> shownList = new ArrayList<>();

    /**
     * Only inflates the layout. The setup needs getView() and is done in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取视图,但是并没有加载
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        return  view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        userPrefs = UserPrefs.getInstance(getContext());
        newsCache = new ArrayList<>();
        newsList = new ArrayList<>();

        channelId = getArguments().getString("id");
        Log.d("==","头条：id:"+channelId);
        listView = (ListView) getView().findViewById(R.id.list);

        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);
        offset = 0;
        try
        {
            // Both saved responses must exist. The weighted one is parsed first, so its items head
            // the list. The regular one is parsed with "100", so items whose weight is "100" are
            // skipped there. showNews then runs once. If either response is missing, both requests
            // are made.
            if(userPrefs.getString("ToutiaoWei") != null && userPrefs.getString("Toutiao") != null)
            {
                parseNews(userPrefs.getString("ToutiaoWei"), "0");
                parseNews(userPrefs.getString("Toutiao"), "100");
                showNews();
            }
            else
                loadNews(channelId, offset, false);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Only the two single-argument callbacks act; the remaining overrides are empty.
        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new c_2()
        {
            @Override
            public void a(d_2 layout, float percent, int offset, int height, int maxDragHeight) {

            }

            @Override
            public void a(d_2 layout, int height, int maxDragHeight) {

            }

            @Override
            public void a(d_2 layout, boolean success) {

            }

            @Override
            public void a(e_2 layout, float percent, int offset, int height, int maxDragHeight) {

            }

            @Override
            public void a(e_2 layout, int height, int maxDragHeight) {

            }

            @Override
            public void a(e_2 layout, boolean success) {

            }

            @Override
            public void a(h refreshLayout, b_2 oldState, b_2 newState) {

            }

            @Override
            public void b(d_2 layout, float percent, int offset, int height, int maxDragHeight) {

            }

            @Override
            public void b(e_2 layout, float percent, int offset, int height, int maxDragHeight) {

            }

            // Paging forward: offset moves one page ahead, for example from 20 to 40. Only the
            // regular page is fetched (isJiazai is true), and its items are appended to the
            // current newsList.
            @Override
            public void a(h refreshLayout)
            {
                offset += 20;
                try {
                    loadNews(channelId, offset, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Reset: newsList becomes a new empty list and offset goes back to 0, then both
            // requests run again. shownList keeps the old items until showNews runs.
            @Override
            public void b(h refreshLayout) {

                newsList = new ArrayList<>();
                offset = 0;
                try {
                    loadNews(channelId, offset, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
               // Reads shownList rather than the field newsList, which may still be empty after a
               // reset.
               List<News> newsList = shownList;
               // A non-empty outlink opens WebContentActivity with the title and link. Otherwise
               // MainContentActivity gets the id, status and channelId. FLAG_ACTIVITY_SINGLE_TOP
               // stops a second copy from being launched when that activity is already on top.
               if(!newsList.get(position).getOutlink().equals(""))
               {
                   Intent intent1 = new Intent(getContext(), WebContentActivity.class);
                   intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                   intent1.putExtra("title", newsList.get(position).getTitle());
                   intent1.putExtra("url", newsList.get(position).getOutlink());
                   startActivity(intent1);
               }
               else
               {
                   Intent intent = new Intent(getContext(), MainContentActivity.class);
                   intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                   intent.putExtra("id",newsList.get(position).getId());
                   intent.putExtra("state",newsList.get(position).getStatus());
                   intent.putExtra("channel",channelId);
                   startActivity(intent);
               }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Chooses between one request and two. With isJiazai true it asks only for the regular page at
     * offset. With false it first asks for the weighted items and, only when that succeeds, for
     * the regular page, so the weighted items enter newsList ahead of the regular ones. The
     * parameters shadow the fields, so the URLs use the values passed in.
     */
    public void loadNews(final String channelId, final int offset, final boolean isJiazai) throws JSONException
    {
        if(isJiazai)
        {
            UrlConfig urlConfig = new UrlConfig();
            String url = urlConfig.columnNewsUrl+"&count=20&column_id="+channelId+"&offset="+offset+"&system_version=8.0&phone_models=HUIWei";
            fetchNews(url);
        }
        else
        {
            UrlConfig urlConfig = new UrlConfig();
            String url = urlConfig.columnNewsUrl+"&weight=100&count=2&offset="+offset+"&column_id="+channelId+"&offset=&system_version=8.0&phone_models=HUIWei";
            HttpHelper httpHelper = new HttpHelper();
            httpHelper.get(url, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    // Saved raw so that a cached start can replay it through parseNews.
                    userPrefs.putString("ToutiaoWei", result, 2*3600);
                    // Parsed with "0", so no weighted item is skipped. Nothing is shown yet;
                    // showNews waits for the regular page.
                    parseNews(result, "0");
                    UrlConfig urlConfig = new UrlConfig();
                    // Built from the captured parameters, so the regular page uses the column and
                    // offset of this call.
                    String url = urlConfig.columnNewsUrl+"&count=20&column_id="+channelId+"&offset="+offset+"&system_version=8.0&phone_models=HUIWei";
                    fetchNews(url);
                }

                @Override
                public void onFailure2(String msg) {
                    super.onFailure2(msg);
                    refreshLayout.o();
                    refreshLayout.p();
                    Toast.makeText(getActivity(), "网络连接错误", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Fetches one regular page. On success it parses the page with "100" and shows the whole
     * newsList. Its callback reads the offset field when the response arrives, not a value
     * captured at call time.
     */
    public void fetchNews(String url) throws JSONException {
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.get(url, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException
            {
                // Only the first page is stored, so a cached start pairs the weighted
                // items with the first page.
                if(offset == 0)
                    userPrefs.putString("Toutiao", result, 2*3600);
                parseNews(result, "100");
                showNews();
            }

            @Override
            public void onFailure2(String msg) {
                super.onFailure2(msg);
                // A failed page-forward request undoes its step, for example from 40 back to 20,
                // so the next attempt retries that page. At 0 nothing changes.
                if(offset > 0)
                    offset -= 20;
                refreshLayout.o();
                refreshLayout.p();
                Toast.makeText(getActivity(), "网络连接错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends the items of a response's "list" array to newsList without showing them; callers run
     * showNews after the last parse. A weight of "100" marks a regular-page parse, which skips
     * items whose own weight is "100" and leaves those to the weighted request, parsed with "0".
     */
    private void parseNews(String result, String weight) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.getJSONArray("list");

        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject item;
            currentNews = new News();
            item = (JSONObject) jsonArray.get(i);
            try
            {
                // The weight lookup comes first and sits inside the try, so an item with no
                // "weight" field is dropped in both kinds of parse.
                if(item.getString("weight").toString().equals("100") && weight.equals("100"))
                    continue;
               currentNews.setChannel(channelId);
               currentNews.setId(item.getString("id").toString());
               currentNews.setTitle(item.getString("title").toString());
               currentNews.setContent(item.getString("brief").toString());
               currentNews.setOutlink(item.getString("outlink").toString());

                // create_time is parsed in this pattern and shown as month-day and hour:minute
                // with no zero padding, so month 3, day 5 at 09:07 gives "3-5  9:7". MONTH is
                // zero-based, hence the +1. A value that does not parse leaves setTime uncalled
                // but keeps the item.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                try {
                    Date date = df.parse(item.getString("create_time").toString());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    int year = cal.get(Calendar.YEAR);//获取年份
                    int month=cal.get(Calendar.MONTH)+1;//获取月份
                    int day=cal.get(Calendar.DATE);//获取日
                    int hour=cal.get(Calendar.HOUR_OF_DAY);//小时
                    int minute=cal.get(Calendar.MINUTE);//分
                    currentNews.setTime(month+"-"+day+"  "+hour+":"+minute);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

               currentNews.setIs_have_video(item.getString("is_have_video").toString());
               currentNews.setRead(item.getString("click_num").toString()+"阅");
                // More than 150 clicks marks the item hot, so 151 gives "1" and 150 gives "0". A
                // non-numeric click_num throws and drops the item.
                if(Integer.parseInt(item.getString("click_num").toString()) > 150)
                    currentNews.setIsHot("1");
                else
                    currentNews.setIsHot("0");

                // An object indexpic gives one cover image, and an array gives type "4" with no
                // image. Any other value matches neither test, so the item is never added.
                Object firstObject = new JSONTokener(item.get("indexpic").toString()).nextValue();
                // With a content video, indexpic alone decides the item, and here an object always
                // gives status "1" and type "1".
                if(item.getString("is_have_content_video").equals("1"))//使用video
                {
                    if(firstObject instanceof JSONObject)
                    {
                        JSONObject jsonObjectTemp = (JSONObject)item.getJSONObject("indexpic");
                        // The cover URL is host, dir, filepath and filename joined with nothing
                        // between them.
                        currentNews.setClassImg(jsonObjectTemp.getString("host").toString()+jsonObjectTemp.getString("dir").toString()+jsonObjectTemp.getString("filepath").toString()+jsonObjectTemp.getString("filename").toString());
                        if(item.getString("is_have_content_video").equals("0"))
                        {
                            currentNews.setStatus("0");
                            currentNews.setType("2");
                        }
                        else {
                            currentNews.setStatus("1");
                            currentNews.setType("1");
                        }
                        newsList.add(currentNews);
                    }
                    else if(firstObject instanceof JSONArray)
                    {
                        currentNews.setStatus("0");
                        currentNews.setClassImg("");
                        currentNews.setType("4");
                        newsList.add(currentNews);
                    }
                }
                else if(item.get("childs_data").toString().equals(""))
                {
                    if(firstObject instanceof JSONObject)
                    {
                        JSONObject jsonObjectTemp = (JSONObject)item.getJSONObject("indexpic");
                        currentNews.setClassImg(jsonObjectTemp.getString("host").toString()+jsonObjectTemp.getString("dir").toString()+jsonObjectTemp.getString("filepath").toString()+jsonObjectTemp.getString("filename").toString());
                        if(item.getString("is_have_content_video").equals("0"))
                        {
                            currentNews.setStatus("0");
                            currentNews.setType("2");
                        }
                        else {
                            currentNews.setStatus("1");
                            currentNews.setType("1");
                        }
                        newsList.add(currentNews);
                    }
                    else if(firstObject instanceof JSONArray)
                    {
                        currentNews.setStatus("0");
                        currentNews.setClassImg("");
                        currentNews.setType("4");
                        newsList.add(currentNews);
                    }
                }
                else
                {
                    // A non-empty childs_data has to be an array, or getJSONArray throws and the
                    // item is dropped.
                    JSONArray jsonArrayTemp = (JSONArray)item.getJSONArray("childs_data");
                    //多张图片
                    List<String> listimgs = new ArrayList<>();
                    // Three or more children give a three-image item (type "3") from the first
                    // three. For example, five children give three URLs. Fewer than three fall
                    // back to indexpic.
                    if(jsonArrayTemp.length() >= 3)
                    {
                        for(int k = 0; k < 3;k++)
                        {
                            JSONObject thisImag = (JSONObject)jsonArrayTemp.get(k);
                            listimgs.add(thisImag.getString("host").toString()+thisImag.getString("dir").toString()+thisImag.getString("filepath").toString()+thisImag.getString("filename").toString());
                        }
                        currentNews.setStatus("0");
                        currentNews.setType("3");
                        currentNews.setImgs(listimgs);
                        newsList.add(currentNews);
                    }
                    else if(firstObject instanceof JSONObject)
                    {
                        JSONObject jsonObjectTemp = (JSONObject)item.getJSONObject("indexpic");
                        currentNews.setClassImg(jsonObjectTemp.getString("host").toString()+jsonObjectTemp.getString("dir").toString()+jsonObjectTemp.getString("filepath").toString()+jsonObjectTemp.getString("filename").toString());
                        if(item.getString("is_have_content_video").equals("0"))
                        {
                            currentNews.setStatus("0");
                            currentNews.setType("2");
                        }
                        else {
                            currentNews.setStatus("1");
                            currentNews.setType("1");
                        }
                        newsList.add(currentNews);
                    }
                    else if(firstObject instanceof JSONArray)
                    {
                        currentNews.setStatus("0");
                        currentNews.setClassImg("");
                        currentNews.setType("4");
                        newsList.add(currentNews);
                    }
                }

            }
            catch (Exception e)
            {
                Log.d("==",e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds a new adapter to the whole newsList and makes shownList the same list object. Later
     * appends to newsList are therefore also visible through shownList until a reset swaps
     * newsList out.
     */
    public void showNews()
    {
        adapter = new NewsAdapter(newsList, getContext());
        shownList = newsList;
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        //保存当前位置
        listView.setSelection(offset);
        refreshLayout.o();
        refreshLayout.p();
    }
}
