/*
 * Loads a list of activity entries from the given URL, maps each JSON object to a News item, and
 * passes the whole list to onLoaded in array order. HTTP failures go to onError with a fixed
 * prefix. A missing key or unparsable number throws out of onSuccess before the callback runs.
 */
package com.example.sdtz.smapull.news2;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListFetcherImpl implements NewsListFetcher {
    @Override
    public void loadNews(String url, final NewsListCallback callback) {
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.get(url, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                List<News> newses = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    News news = new News();
                    news.setId(jsonObject.getString("id").toString());
                    // thumb is treated as a path relative to the activity host and appended to it
                    // directly.
                    news.setClassImg(UrlConfig.activityHost + jsonObject.getString("thumb").toString());
                    news.setTitle(jsonObject.getString("name").toString());
                    news.setAd(jsonObject.getString("address").toString());
                    news.setTime(jsonObject.getString("create_time").toString());
                    news.setRead(jsonObject.getString("views").toString());
                    new CommonUtils();
                    // start_date is scaled by 1000 before formatting (1500000000 becomes
                    // 1500000000000), and only the formatted text is stored.
                    news.setStart_time(CommonUtils.formatDate(Long.parseLong(jsonObject.getString("start_date").toString()) * 1000));
                    // num must be decimal integer text; Integer.valueOf throws
                    // NumberFormatException for anything else.
                    news.setNum(Integer.valueOf(jsonObject.getString("num").toString()));
                    newses.add(news);
                }
                callback.onLoaded(newses);
            }

            @Override
            public void onFailure2(String result) {
                super.onFailure2(result);
                callback.onError("获取活动数据异常："+result);
            }
        });
    }
}
