/*
 * Fetches activity data with HttpHelper and turns the JSON into values for an ActivityListener.
 * loadActivityDetail reads one JSON object into strings and passes them in a single
 * onActivityDetail call. Before that, it formats dates and times from scaled timestamps, wraps the
 * HTML content and prefixes its image paths. loadActivityList reads a JSON array into News entries
 * plus a parallel list of names. On HTTP failure both methods report a prefixed message through
 * onError. A missing key or a non-numeric timestamp instead throws out of onSuccess before the
 * listener is called.
 */
package com.example.sdtz.smapull.activity;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFetcherImpl implements ActivityFetcher {

    @Override
    public void loadActivityDetail(String url, final ActivityListener callback) {

        HttpHelper httpHelper1 = new HttpHelper();
        httpHelper1.get(url, new HttpHelper.ResultCallback() {

            @Override
            public void onSuccess(String result) throws JSONException {
                // Every field below is read with getString, which throws JSONException when its
                // key is absent, so the response must carry all eleven keys read here.
                JSONObject detail = new JSONObject(result);
                String title = detail.getString("name").toString();
                String create = detail.getString("create_time").toString();
                String view = detail.getString("views").toString();
                // Wraps the HTML body in a span with fixed inline styles and prefixes every <img
                // src=" with the activity host, so a relative path such as /up/a.jpg becomes
                // activityHost + /up/a.jpg.
                String content = "<span style=\"font-size: 17px !important;" +
                        "color:#333333 !important;" +
                        " font-weight: normal !important; " +
                        "line-height: 24px !important;\">"
                        + detail.getString("content")
                                .toString().replace("<img src=\"",
                                        "<img src=\"" + UrlConfig.activityHost) + "</span>";
                new CommonUtils();
                // The server value is multiplied by 1000 before formatting, turning a seconds
                // count into milliseconds: 1500000000 becomes 1500000000000. The end date and both
                // times are scaled the same way, and non-numeric text throws
                // NumberFormatException.
                String startDate = CommonUtils.formatDate(Long.parseLong(detail.getString("start_date").toString()) * 1000);
                new CommonUtils();
                String endDate = CommonUtils.formatDate(Long.parseLong(detail.getString("end_date").toString()) * 1000);
                String place = detail.getString("address").toString();
                new CommonUtils();
                String startTime = CommonUtils.formatTime(Long.parseLong(detail.getString("start_time").toString()) * 1000);
                new CommonUtils();
                String endTime = CommonUtils.formatTime(Long.parseLong(detail.getString("end_time").toString()) * 1000);
                // Keeps only the first entry of a comma-separated thumb list: a.jpg,b.jpg gives
                // a.jpg, and a value without commas is used whole.
                String icon = detail.getString("thumb").toString().split(",")[0];
                String num = detail.getString("num").toString();
                // All eleven arguments are plain strings, so their order must match the listener's
                // parameters exactly; a swap would still compile.
                callback.onActivityDetail(title,create,view,content,startDate,endDate,place,startTime,endTime,icon,num);
            }
            @Override
            public void onFailure2(String result) {
                super.onFailure2(result);
                // Reports the transport failure as a fixed prefix followed by the raw failure text
                // from HttpHelper.
                callback.onError("获取活动内容数据异常："+result);
            }
        });
    }


    @Override
    public void loadActivityList(String url, final ActivityListener activityListener) {
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.get(url, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // The list response must be a top-level JSON array, and each element is cast to
                // JSONObject, so an element that is not an object throws ClassCastException.
                JSONArray activityActivities = new JSONArray(result);
                List<News> newses = new ArrayList<>();
                List<String> activities = new ArrayList<>();
                for (int i = 0; i < activityActivities.length(); i++) {
                    JSONObject jsonObjectActivity = (JSONObject) activityActivities.get(i);
                    News news = new News();
                    news.setId(jsonObjectActivity.getString("id").toString());
                    news.setTitle(jsonObjectActivity.getString("name").toString());
                    newses.add(news);
                    // activities holds the same names in the same order as newses, so index i
                    // refers to the same activity in both lists; an empty array yields two empty
                    // lists.
                    activities.add(jsonObjectActivity.getString("name").toString());
                }
                activityListener.onActivityList(newses,activities);
            }
            @Override
            public void onFailure2(String result) {
                super.onFailure2(result);
                activityListener.onError("获取活动列表数据异常："+result);
            }
        });

    }
}
