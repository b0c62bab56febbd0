/*
 * Requests one page of video-on-demand items for a column at a given offset, parses the JSON array
 * reply into News objects and appends them to the caller's list. The caller owns newsList: it is
 * changed in place and the same reference goes back to the listener, so earlier pages stay ahead
 * of new ones. Results arrive only through the NewsPageListener callbacks after the HTTP reply.
 */
package com.example.sdtz.smapull.news;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPageLoader implements NewsPageSource{

    @Override
    public void loadNews(final List<News> newsList, final String url, final String columnId, final int offset, final NewsPageListener listener) {
        HttpHelper httpHelper = new HttpHelper();
        new UrlConfig();
        // Only offset and columnId go into the request; url is not used.
        httpHelper.get(UrlConfig.vodUrl+"&offset="+offset+"&column_id="+columnId, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                final JSONArray jsonArray = new JSONArray(result);

                // The listener is notified per item. Each parsed entry triggers onNewsLoaded with
                // the whole growing list, and each failing entry triggers onError while the loop
                // goes on. An empty array notifies nothing.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject o = (JSONObject) jsonArray.get(i);

                        News news = new News();

                        news.setId(o.getString("id").toString());
                        news.setTitle(o.getString("column_name").toString());

                        JSONObject image = o.getJSONObject("indexpic");
                        news.setClassImg(image.getString("host").toString() + image.getString("dir").toString()+ image.getString("filepath").toString()+ image.getString("filename").toString());

                        news.setTime(o.getString("create_time").toString());

                        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //日期格式
                        Date time = null;
                        try {
                            // Parsing uses the yyyy-MM-dd HH:mm:ss pattern in the default time
                            // zone. On failure the item is still added, with year and month unset.
                            // Calendar months are zero-based, so index 2 becomes 3 before the 月
                            // label.
                            time = sdr.parse(o.getString("create_time").toString().toString());
                            Calendar date = Calendar.getInstance();
                            date.setTime(time);
                            int year = date.get(Calendar.YEAR);
                            int month = date.get(Calendar.MONTH)+1;
                            int day = date.get(Calendar.DAY_OF_MONTH);
                            date.get(Calendar.HOUR_OF_DAY);
                            date.get(Calendar.MINUTE);
                            news.setYear(year + "年");
                            news.setMonth(month + "月" + day + "日");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        //视频的地址
                        JSONObject video = o.getJSONObject("video");
                        // Unlike the image URL, a slash goes between host and filepath, while
                        // filename follows filepath directly.
                        news.setSource(video.getString("host").toString()+"/"+video.getString("filepath").toString()+video.getString("filename").toString());

                        news.setStatus("0");
                        newsList.add(news);

                        listener.onNewsLoaded(newsList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onError("点播内容列表发生错误："+ e.toString());
                    }
                }
            }
            @Override
            public void onFailure2(String msg) {
                super.onFailure2(msg);
                listener.onError("点播内容列表发生错误："+msg);
            }

        });
    }
}
