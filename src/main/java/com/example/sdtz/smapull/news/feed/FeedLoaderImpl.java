/*
 * Loads one page of feed items with a single GET and turns JSON elements into News entries. Only
 * elements whose is_have_indexpic is "1" become entries. Each entry carries its content_url as its
 * source and, when indexpic is a JSON object, an image URL built from that object's parts. An
 * empty page and network failures are both reported through onError.
 */
package com.example.sdtz.smapull.news.feed;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FeedLoaderImpl implements FeedLoader {
    @Override
    public void loadMore(final String url, String columnId, int offset, final FeedCallback callback) {
        // Each page asks for 50 items at the given offset from a fixed column; url and columnId are
        // not used.
        final String url1 = UrlConfig.newsListUrl + "&count=50&column_id=" + 7 + "&offset=" +offset;
        HttpHelper get = new HttpHelper();
        get.get(url1, new HttpHelper.ResultCallback() {
           @Override
           public void onSuccess(String result) throws JSONException {
              List<News> newsList = new ArrayList<>();
              JSONArray jsonArray = new JSONArray(result);
              // An empty array is reported through onError, never as an empty list.
              if(jsonArray.length()==0){
                 callback.onError("无更多数据");
              }else {
                 for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    if (jsonObject.getString("is_have_indexpic").equals("1")) {
                       News news = new News();
                       // indexpic is parsed again from its text so that its JSON type can be
                       // tested: an object yields an image URL, while an array leaves the image
                       // unset.
                       Object indexpicValue = new JSONTokener(jsonObject.get("indexpic").toString()).nextValue();
                       //判断indexpic是否在有值
                       if (indexpicValue instanceof JSONObject) {
                          JSONObject jsonObject1 = jsonObject.getJSONObject("indexpic");
                          // The image URL is host, dir, filepath and filename joined with no
                          // separators; for example "h/", "d/", "p/" and "f.jpg" give
                          // "h/d/p/f.jpg".
                          String indexpic = jsonObject1.getString("host").toString() +
                             jsonObject1.getString("dir").toString() +
                             jsonObject1.getString("filepath").toString() +
                             jsonObject1.getString("filename").toString();
                          news.setClassImg(indexpic);
                       } else if (indexpicValue instanceof JSONArray) {
                       }
                       news.setSource(jsonObject.getString("content_url").toString());
                       newsList.add(news);
                       callback.onLoaded(newsList);
                    }
                 }
              }
           }

           @Override
           public void onFailure2(String error) {
              super.onFailure2(error);
              callback.onError("获取专题列表数据异常：" + error);
           }
        });
    }
}
