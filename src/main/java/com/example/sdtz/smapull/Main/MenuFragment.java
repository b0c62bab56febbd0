/*
 * Shows one news column as a list that can be reloaded from page 0 or extended page by page. On
 * start it either replays a saved first page through parseNews or fetches page 0. Two listener
 * callbacks on the refresh layout move the shared offset field and call loadNews. loadNews's
 * success handler feeds parseNews, which turns each JSON item into a News, appends it to newsList
 * and rebuilds the adapter. The offset field is read when a response arrives, so it decides
 * whether the page is saved, whether newsList is replaced and where the list scrolls to.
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
import com.example.sdtz.smapull.Tool.CommonUtils;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Lists the news of one column in a pull-to-refresh list. It pages 20 items at a time and keeps
 * the first page's response in UserPrefs under "mainNew" plus the column id.
 */
public class MenuFragment extends Fragment {
    private List<String> titles;

    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Items in the order the adapter shows them. parseNews appends to it, and loadNews swaps in a
     * new list when page 0 arrives. The tap handler indexes it by list position.
     */
    private List<News> newsList;
    private NewsAdapter adapter;
    /**
     * Column id from the "id" argument, possibly widened to "88,89". It goes into every request
     * URL, the cache key and each News that is built.
     */
    private String channelId;
    private UserPrefs userPrefs;
    private List<News> newsCache;
    /**
     * The News being filled in for the current item. It is only added to newsList once its branch
     * completes.
     */
    private News currentNews;
    private ImageView imageView;
    /**
     * Item offset of the page last asked for, in steps of 20: 0 for the first page, 20 for the
     * next, 40 after that. It is placed in the URL, rolled back on failure, tested to decide
     * caching and reused as the scroll position.
     */
    private int offset = 0;

    /**
     * Only inflates the layout. Finding views and loading data wait until onStart, when getView()
     * returns this view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取视图,但是并没有加载
        View view = inflater.inflate(R.layout.fragment_menu_news2, container, false);
        return  view;
    }

    /**
     * Runs on each start of the fragment, so the lists, offset and listeners are set up afresh
     * each time. The list is then refilled from the saved page or the network.
     */
    @Override
    public void onStart() {
        super.onStart();
        userPrefs = UserPrefs.getInstance(getContext());
        newsCache = new ArrayList<>();
        newsList = new ArrayList<>();

        // The "id" argument has to be present. A missing one makes channelId null, and the equals
        // call below throws.
        channelId = getArguments().getString("id");
        // Column "88" is widened to "88,89", so its requests name both ids and its cache key
        // becomes "mainNew88,89".
        if(channelId.equals("88"))
            channelId = "88,89";
        Log.d("==","MenuID:"+channelId);
        listView = (ListView) getView().findViewById(R.id.list);
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.smart);
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);
        // Reset so that a restart begins again at page 0. That also makes a fetched first page get
        // saved.
        offset = 0;
        try
        {
            // A saved first page takes priority: when one exists it is parsed at once, and no
            // request is made until the reset callback below runs.
            if(userPrefs.getString("mainNew"+channelId) != null)
            {
                parseNews(userPrefs.getString("mainNew"+channelId));
            }
            else
            {
                UrlConfig urlConfig = new UrlConfig();
                // For example, column 12 gives columnNewsUrl followed by "&column_id=12&offset=0"
                // and the fixed version and model fields.
                String url = urlConfig.columnNewsUrl + "&column_id=" + channelId + "&offset=" + offset + "&system_version=8.0&phone_models=HUIWei";
                loadNews(url);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // One listener object is registered. Only its two single-argument callbacks do any work;
        // the remaining overrides are empty.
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
            public void a(h refreshLayout, b_2 oldState, b_2 newState)
            {

            }

            @Override
            public void b(d_2 layout, float percent, int offset, int height, int maxDragHeight) {

            }

            @Override
            public void b(e_2 layout, float percent, int offset, int height, int maxDragHeight) {

            }

            // Paging forward: offset moves one page ahead before the request, for example from 0
            // to 20. Because offset is then non-zero, the success handler appends to newsList
            // instead of replacing it. A failed request moves offset back.
            @Override
            public void a(h refreshLayout)
            {
                offset += 20;
                try {
                    UrlConfig urlConfig = new UrlConfig();
                    String url = urlConfig.columnNewsUrl + "&column_id=" + channelId + "&offset=" + offset + "&system_version=8.0&phone_models=HUIWei";
                    loadNews(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Reset path: offset goes back to 0. The success handler then saves the response over
            // the cached page and replaces newsList before parsing.
            @Override
            public void b(h refreshLayout)
            {
                offset = 0;
                try {
                    UrlConfig urlConfig = new UrlConfig();
                    String url = urlConfig.columnNewsUrl + "&column_id=" + channelId + "&offset=" + offset + "&system_version=8.0&phone_models=HUIWei";
                    loadNews(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
               // An item with a non-empty outlink opens in WebContentActivity with its title and
               // link. Any other item opens MainContentActivity with its id, status and this
               // column's channelId.
               if(!newsList.get(position).getOutlink().equals(""))
               {
                   Intent intent1 = new Intent(getContext(), WebContentActivity.class);
                   intent1.putExtra("title", newsList.get(position).getTitle());
                   intent1.putExtra("url", newsList.get(position).getOutlink());
                   startActivity(intent1);
               }
               else
               {
                   Intent intent = new Intent(getContext(), MainContentActivity.class);
                   intent.putExtra("id",newsList.get(position).getId());
                   intent.putExtra("state",newsList.get(position).getStatus());
                   intent.putExtra("channel",channelId);
                   startActivity(intent);
               }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Sends one GET through HttpHelper and returns at once. The page is handled in the callback,
     * which reads the offset field as it stands when the response comes, not as it was at call
     * time.
     */
    public void loadNews(String url) throws JSONException {
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.get(url, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException
            {
                // Only the first page is saved, so a later start shows it and not a load-more page.
                if(offset == 0)
                {
                    // The raw body is stored, not the parsed list, so onStart can run parseNews on
                    // it again.
                    userPrefs.putString("mainNew"+channelId, result);
                    // The list is replaced when page 0 arrives so that it is not appended to the
                    // old items.
                    newsList = new ArrayList<>();
                }
                parseNews(result);
           }

            @Override
            public void onFailure2(String msg) {
                super.onFailure2(msg);
                // Undoes the step taken when paging forward, so the next attempt asks for the same
                // page again. For example, a failed request for offset 40 leaves offset at 20. At
                // 0 there is nothing to undo.
                if(offset > 0)
                    offset -= 20;
                refreshLayout.o();
                refreshLayout.p();
                Toast.makeText(getActivity(), "网络连接错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns the "list" array of a response into News objects appended to newsList, then rebuilds
     * the adapter over the whole list. A response without a "list" array throws to the caller
     * before anything is added.
     */
    private void parseNews(String result) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.getJSONArray("list");

        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject item;
            // A fresh News for each item. If any lookup below throws, the catch at the bottom
            // drops this item and the loop goes on to the next.
            currentNews = new News();
            item = (JSONObject) jsonArray.get(i);
            try
            {
               currentNews.setChannel(channelId);
               currentNews.setId(item.getString("id").toString());
               currentNews.setTitle(item.getString("title").toString());
               currentNews.setContent(item.getString("brief").toString());
               currentNews.setOutlink(item.getString("outlink").toString());
                // The current time is passed as a "yyyy-MM-dd HH:mm:ss" string, together with
                // create_time, to CommonUtils.formatTimeDiff. Its result becomes the time shown
                // for the item.
                SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date();
                String str = formatter.format(curDate);
               CommonUtils commonUtils = new CommonUtils();
               String time = commonUtils.formatTimeDiff(str,item.getString("create_time").toString());
               currentNews.setTime(time);
               currentNews.setIs_have_video(item.getString("is_have_video").toString());
               // click_num is shown with a suffix and is also parsed as a number. More than 150
               // marks the item hot, so 151 gives "1" and 150 gives "0". A non-numeric value
               // throws, and the item is dropped.
               currentNews.setRead(item.getString("click_num").toString()+"阅");
                if(Integer.parseInt(item.getString("click_num").toString()) > 150)
                    currentNews.setIsHot("1");
                else
                    currentNews.setIsHot("0");

                // indexpic is read again from its text so that its shape can be tested. An object
                // supplies a single cover image, and an array means no cover (type "4"). Any other
                // value matches neither test, so the item is never added.
                Object firstObject = new JSONTokener(item.get("indexpic").toString()).nextValue();
                // Items flagged with a content video are decided by indexpic alone; childs_data is
                // not looked at.
                if(item.getString("is_have_content_video").equals("1"))//使用video
                {
                    if(firstObject instanceof JSONObject)
                    {
                        // The image URL is host, dir, filepath and filename joined with nothing
                        // between them. In this branch the flag is "1", so an object indexpic
                        // always gives status "1" and type "1".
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
                    // Three or more children make a three-image item from the first three. For
                    // example, five children give three URLs and type "3", with no cover image
                    // set. Fewer than three fall back to indexpic as above.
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

        // This runs once after the loop, so an empty "list" still rebuilds the adapter and stops
        // the indicators.
        adapter = new NewsAdapter(newsList, getContext());
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        //保存当前位置
        listView.setSelection(offset);
        refreshLayout.o();
        refreshLayout.p();
    }
}
