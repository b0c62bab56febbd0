/*
 * Shows one channel's articles. onActivityCreated reads the channel id from the arguments,
 * requests 20 items at offset 0 through HttpHelper, and on success turns the JSON array into News
 * rows with parseNews and binds them to a MixedNewsAdapter. newsList is shared by the fetch
 * callback, the adapter and the click handler, so a tapped row's position indexes straight into
 * it. A row with an outlink opens WebContentActivity on that link; any other row opens
 * MainContentActivity by its id.
 */
package com.example.sdtz.smapull.View.service;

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
import com.example.sdtz.smapull.Main.WebContentActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.adapter.MixedNewsAdapter;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;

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

public class ArticleListFragment extends Fragment {
    private MixedNewsAdapter adapter;
    private ListView listView;
    /**
     * Created in the constructor so it is never null; each successful fetch clears and refills it.
     */
    private List<News> newsList;
    private String channelId;
    /**
     * Stays 0 in this class, so only the first page of 20 is ever requested.
     */
    private int offset = 0;

    public ArticleListFragment() {
        this.newsList = new ArrayList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        listView = (ListView) getView().findViewById(R.id.list);
        // Needs an arguments bundle with the key "id"; the value goes into the request URL.
        channelId = getArguments().getString("id");

        HttpHelper httpHelper = new HttpHelper();
        UrlConfig urlConfig = new UrlConfig();
        // Example: channelId "12" gives sortedNewsListUrl + "&count=20&column_id=12&offset=0".
        httpHelper.get(urlConfig.sortedNewsListUrl + "&count=20&column_id=" + channelId + "&offset=" + offset, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                // Clearing first leaves the list holding only this response's items; if the
                // response does not parse, the list stays empty.
                newsList.clear();
                parseNews(newsList, channelId, false, response, false);
                // A new adapter is built and set on every success instead of updating an existing
                // one.
                adapter = new MixedNewsAdapter(newsList, getContext());
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
            }

            @Override
            public void onFailure2(String url) {
                super.onFailure2(url);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // An empty outlink marks an in-app article; any other value is opened as a web
                // page.
                if (!newsList.get(i).getOutlink().equals("")) {
                    Intent intent = new Intent(getContext(), WebContentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("title", newsList.get(i).getTitle());
                    intent.putExtra("type", "no");
                    intent.putExtra("url", newsList.get(i).getOutlink());
                    startActivity(intent);
                } else {
                    Log.d("==", newsList.get(i).getId());
                    Intent intent = new Intent(getContext(), MainContentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("id", newsList.get(i).getId());
                    intent.putExtra("type", "no");
                    intent.putExtra("state", newsList.get(i).getIs_have_video());
                    // The channel extra is always "286" here, not the fetched channelId.
                    intent.putExtra("channel", "286");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Appends one News to tmp for each array element that can be fully read and classified. The
     * type and status codes it sets choose the row layout in the adapter: "3" for three pictures,
     * "2" or "1" for one picture and "5" for none.
     */
    private void parseNews(List<News> tmp, String channelId, boolean LESS_THEN_HEAD, String response, boolean isCache) {

        JSONArray newsdata = null;
        try {
            // Malformed JSON is logged and the method returns, leaving tmp unchanged.
            newsdata = new JSONArray(response);//获取新闻列表
        } catch (JSONException e) {
            Log.d("==", "组装数据错误，列表错误：" + e.toString());
            e.printStackTrace();
        }
        if (newsdata == null) {
            return;
        }

        for (int dcount = 0; dcount < newsdata.length(); dcount++) {
            News news = new News();
            JSONObject item = null;
            // This try covers one element: any exception (a missing key, a bad number, a failed
            // cast) logs the error and skips that item only, and the loop moves on. Because
            // tmp.add comes last, a half-built News is never added.
            try {


                try {
                    // If this read fails, item stays null and the next line throws, which the
                    // outer catch turns into a skipped item.
                    item = (JSONObject) newsdata.get(dcount);//读取第i个新闻条目

                } catch (JSONException e) {
                    Log.d("==", "组装数据错误，转化类型错误：" + e.toString());
                    e.printStackTrace();
                }
                // The count is shown with a suffix, so "5" becomes "5评".
                news.setComment_num(item.getString("comment_num") + "评");
                news.setChannel(channelId);
                news.setId(item.getString("id").toString());
                news.setTitle(item.getString("title").toString());
                news.setContent(item.getString("brief").toString());
                news.setOutlink(item.getString("outlink").toString());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // The time is shown as month-day with no leading zeros; Calendar.MONTH counts
                    // from 0, so 1 is added. If parsing fails, the time stays unset but the item
                    // is still kept.
                    Date date = (Date) formatter.parse(item.getString("create_time").toString());
                    //将时间转化成需要的时间格式
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH) + 1;
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int minute = c.get(Calendar.MINUTE);
                    news.setTime(month + "-" + day);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                news.setIs_have_video(item.getString("is_have_video").toString());
                news.setRead(item.getString("click_num").toString() + "阅");
                // An item is hot only with more than 150 clicks: "151" gives "1" and "150" gives
                // "0". A non-numeric count throws and the item is dropped.
                if (Integer.parseInt(item.getString("click_num").toString()) > 150) {
                    news.setIsHot("1");
                } else {
                    news.setIsHot("0");
                }

                // indexpic is parsed again to find its JSON shape: an object holds one picture's
                // parts, and an array means no picture.
                Object object = new JSONTokener(item.get("indexpic").toString()).nextValue();

                // When the content-video flag is "1", an object indexpic gives a type "2" row with
                // the joined picture URL, and an array gives a picture-less type "5" row. If
                // indexpic is neither shape, nothing is added.
                if (item.getString("is_have_content_video").toString().equals("1")) {
                    if (object instanceof JSONObject) {
                        JSONObject indexpic = item.getJSONObject("indexpic");
                        // The picture URL is the plain concatenation of host, dir, filepath and
                        // filename, with no separators added.
                        news.setClassImg(indexpic.getString("host").toString() + indexpic.getString("dir").toString() + indexpic.getString("filepath").toString() + indexpic.getString("filename").toString());
                        if (item.getString("is_have_content_video").equals("0")) {
                            news.setIs_have_video("0");
                            news.setStatus("0");
                            news.setType("2");
                        } else {
                            news.setIs_have_video("1");
                            news.setStatus("1");
                            news.setType("2");
                        }

                        tmp.add(news);
                    } else if (object instanceof JSONArray) {
                        news.setStatus("0");
                        news.setClassImg("");
                        news.setType("5");
                        tmp.add(news);
                    }
                } else if (item.get("childs_data").toString().equals("")) {
                    if (object instanceof JSONObject) {
                        JSONObject indexpic = item.getJSONObject("indexpic");
                        news.setClassImg(indexpic.getString("host").toString() + indexpic.getString("dir").toString() + indexpic.getString("filepath").toString() + indexpic.getString("filename").toString());
                        if (item.getString("is_have_content_video").equals("0")) {
                            news.setStatus("0");
                            news.setType("2");
                        } else {
                            news.setStatus("1");
                            news.setType("1");
                        }
                        tmp.add(news);
                    } else if (object instanceof JSONArray) {
                        news.setStatus("0");
                        news.setClassImg("");
                        news.setType("5");
                        tmp.add(news);
                    }
                } else if (true) {

                    // Otherwise childs_data is read as an array of pictures; if it is not one,
                    // getJSONArray throws and the item is skipped.
                    JSONArray b_data = item.getJSONArray("childs_data");

                    List<String> pics = new ArrayList<String>();
                    // Three or more children give a type "3" row using exactly the first three
                    // pictures; fewer fall back to the single-picture rules below.
                    if (b_data.length() >= 3) {
                        for (int k = 0; k < 3; k++) {
                            JSONObject child = (JSONObject) b_data.get(k);
                            String fullpic = child.getString("host").toString() + child.getString("dir").toString() + child.getString("filepath").toString() + child.getString("filename").toString();
                            pics.add(fullpic);
                        }
                        news.setStatus("0");
                        news.setType("3");
                        news.setImgs(pics);
                        tmp.add(news);

                    } else {
                        if (object instanceof JSONObject) {
                            JSONObject indexpic = item.getJSONObject("indexpic");
                            news.setClassImg(indexpic.getString("host").toString() + indexpic.getString("dir").toString() + indexpic.getString("filepath").toString() + indexpic.getString("filename").toString());
                            if (item.getString("is_have_content_video").equals("0")) {
                                news.setStatus("0");
                                news.setType("2");
                            } else {
                                news.setStatus("1");
                                news.setType("1");
                            }
                            tmp.add(news);
                        } else if (object instanceof JSONArray) {
                            news.setStatus("0");
                            news.setClassImg("");
                            news.setType("5");
                            tmp.add(news);
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("==", "组装数据错误：" + e.toString());
                e.printStackTrace();
            }
        }
    }
}
