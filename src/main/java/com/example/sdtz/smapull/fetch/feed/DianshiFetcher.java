/*
 * Loads a video feed with two chained HTTP GETs. The first fetches one item from a fixed column to
 * serve as the top entry. Only when that succeeds does the second fetch the requested column page
 * at the given offset. Both responses are parsed from their "list" array into Dianshi objects, and
 * the callback gets the top item and the page list together in one onDianshiLoaded call. If the
 * first request fails, the second is never made, and both failure paths end in onError.
 */
package com.example.sdtz.smapull.fetch.feed;

import android.util.Log;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DianshiFetcher implements DianshiLoader {

    @Override
    public void loadDianshi(final String columnId, final int offset, final DianshiCallback callback) {
        HttpHelper http = new HttpHelper();
        final UrlConfig config = new UrlConfig();
        // count=1&offset=0 asks for a single item, and column 287 is fixed here regardless of the
        // columnId argument.
        http.get(config.newsCountUrl + "&column_id=287&count=1&offset=0", new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String s) throws JSONException {
                // One Dianshi is reused for every element, so if the list held more than one
                // element the last parsed values would win; it is final so the nested handler can
                // pass it on.
                final Dianshi dianshi = new Dianshi();
                JSONObject object = new JSONObject(s);
                JSONArray jsonArray = object.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A missing key or a non-object element throws inside the try and is only
                    // logged, so the top item can stay partly filled instead of the load stopping.
                    try {
                        JSONObject o = (JSONObject) jsonArray.get(i);
                        dianshi.setClick(o.getString("click_num").toString());
                        dianshi.setContentUrl(o.getString("content_url").toString());
                        dianshi.setId(o.getString("id").toString());
                        dianshi.setTitle(o.getString("title").toString());
                        dianshi.setChannel(o.getString("column_name").toString());
                        JSONObject object2 = o.getJSONObject("indexpic");
                        // The image URL is host, dir, filepath and filename joined with no
                        // separator added, so the server values must carry their own slashes.
                        dianshi.setClassImage(object2.getString("host").toString() + object2.getString("dir").toString() +
                                object2.getString("filepath").toString() + object2.getString("filename").toString());
                        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        java.util.Date curDate = new java.util.Date(System.currentTimeMillis());
                        CommonUtils utils = new CommonUtils();
                        // The elapsed-time label compares the current device time, formatted as
                        // yyyy-MM-dd HH:mm:ss, against the server publish_time; the label text
                        // itself comes from CommonUtils.
                        dianshi.setTime(utils.formatTimeDiff(formatter.format(curDate), o.getString("publish_time").toString()));
                        dianshi.setRead(o.getString("click_num").toString());
                        JSONObject object3 = o.getJSONObject("video");
                        dianshi.setStatus("0");
                        // The video URL puts a slash between host and filepath but none between
                        // filepath and filename, unlike the image URL above.
                        dianshi.setUrl(object3.getString("host").toString() + "/" + object3.getString("filepath").toString() + object3.getString("filename").toString());
                    } catch (Exception e) {
                        Log.d("==", e.toString());
                        e.printStackTrace();
                    }
                }
                Log.d("==", "topDianshi:" + dianshi.toString());


                final UrlConfig config = new UrlConfig();
                Log.d("==", "url:" + config.newsCountUrl + "&column_id=" + columnId + "&offset=" + offset);
                HttpHelper http = new HttpHelper();
                final UrlConfig config2 = new UrlConfig();
                // This request starts only inside the first request's success handler, so the page
                // is always fetched after the top item is built; offset is passed through
                // unchanged for paging.
                http.get(config2.newsCountUrl + "&column_id=" + columnId + "&offset=" + offset, new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(String s) throws JSONException {
                        List<Dianshi> list = new ArrayList<>();
                        JSONObject object = new JSONObject(s);
                        JSONArray jsonArray = object.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject o = (JSONObject) jsonArray.get(i);
                                // Each element gets a fresh object, unlike the top item. An
                                // element that throws before list.add is skipped, so the list can
                                // be shorter than the response array.
                                Dianshi dianshi = new Dianshi();
                                dianshi.setStatus("0");
                                // content_id is read only for page items, not for the top item.
                                dianshi.setContent_id(o.getString("content_id"));
                                dianshi.setClick(o.getString("click_num").toString());
                                dianshi.setContentUrl(o.getString("content_url").toString());
                                dianshi.setId(o.getString("id").toString());
                                dianshi.setTitle(o.getString("title").toString());
                                dianshi.setChannel(o.getString("column_name").toString());
                                JSONObject object2 = o.getJSONObject("indexpic");
                                dianshi.setClassImage(object2.getString("host").toString() + object2.getString("dir").toString() +
                                        object2.getString("filepath").toString() + object2.getString("filename").toString());
                                java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                java.util.Date curDate = new java.util.Date(System.currentTimeMillis());
                                CommonUtils utils = new CommonUtils();
                                dianshi.setTime(utils.formatTimeDiff(formatter.format(curDate), o.getString("publish_time").toString()));
                                dianshi.setRead(o.getString("click_num").toString());
                                JSONObject object3 = o.getJSONObject("video");
                                dianshi.setUrl(object3.getString("host").toString() + "/" + object3.getString("filepath").toString() + object3.getString("filename").toString());
                                list.add(dianshi);
                            } catch (Exception e) {
                                Log.d("==", e.toString());
                                e.printStackTrace();
                            }
                        }
                        // Sends the top item captured from the outer handler together with this
                        // page. If the first response had an empty list, the top item is a blank
                        // Dianshi with no fields set.
                        callback.onDianshiLoaded(dianshi, list);
                    }

                    @Override
                    public void onFailure2(String s) {
                        super.onFailure2(s);
                        Log.d("==", s);
                        // The page request fails with the same message prefix as the top request,
                        // so the callback cannot tell which of the two requests failed.
                        callback.onError("视频获取异常：" + s);
                    }

                });
            }

            @Override
            public void onFailure2(String s) {
                super.onFailure2(s);
                Log.d("==", s);
                // A failure here ends the chain before the page request is ever sent.
                callback.onError("视频获取异常：" + s);
            }
        });
    }
}
