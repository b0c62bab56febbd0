/*
 * Runs a keyword search and maps each JSON result into a News item. Each item gets an id, a title
 * stripped of em tags, a video status and a display type chosen from the index picture fields. It
 * also gets read and comment labels and a hot flag from the click count. The keyword is URL
 * encoded as UTF-8, and an empty result array still reaches onSuccess as an empty list.
 */
package com.example.sdtz.smapull.news4;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NewsSearcherImpl implements NewsSearcher{
    /**
     * Java always supports UTF-8, so the IllegalStateException branch exists only to satisfy the
     * checked exception.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void searchNews(String token, String keyword, int offset, final NewsCallback callback) {
        HttpHelper httpHelper = new HttpHelper();
        // The encoded keyword is appended directly to searchListUrl, followed by the offset and an
        // ascending sort.
        String url = UrlConfig.searchListUrl + encodeQueryValue(keyword) + "&offset=" + offset + "&sort_type=asc";
        httpHelper.get(url, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException, ParseException {
                JSONArray infoArray = new JSONArray(result);
                List<News> dataList = new ArrayList<News>();
                JSONObject data;
                for (int i = 0; i < infoArray.length(); i++) {
                    News news = new News();
                    data = (JSONObject) infoArray.get(i);
                    news.setId(data.getString("id").toString());
                    // Removes <em> and </em> markup, e.g. "a <em>b</em>" becomes "a b".
                    news.setTitle(data.getString("title").toString().replace("<em>", "").replace("</em>", ""));
                    if (data.has("is_have_video")){
                        news.setStatus("0");
                        news.setIs_have_video("0");
                    }
                    // Status and is_have_video end as "1" exactly when the item has a video key,
                    // and as "0" otherwise.
                    if (data.has("video")) {
                        news.setStatus("1");
                        news.setIs_have_video("1");
                    } else {
                        news.setStatus("0");
                        news.setIs_have_video("0");
                    }
                    // Type "5" is set when is_have_indexpic is absent or "0". The indexpic check
                    // below can replace it with "2".
                    if (data.has("is_have_indexpic")) {
                        if (data.getString("is_have_indexpic").toString().equals("0")) {
                            news.setType("5");
                        }
                    } else {
                        news.setType("5");
                    }
                    if (data.has("indexpic")) {
                        // indexpic is re-parsed from its string form. Only an object value sets
                        // type "2" and the joined image URL; any other value leaves the type as
                        // set above, or unset.
                        Object json3 = new JSONTokener(data.get("indexpic").toString()).nextValue();
                        if (json3 instanceof JSONObject) {
                            news.setType("2");
                            JSONObject json4 = data.getJSONObject("indexpic");
                            String pic="";
                            pic=pic.concat(json4.getString("host").toString())
                                    .concat(json4.getString("dir").toString())
                                    .concat(json4.getString("filepath").toString())
                                    .concat(json4.getString("filename").toString());
                            news.setClassImg(pic);
                        }
                    } else {
                        news.setType("5");
                    }
                    news.setTime("");
                    if (data.has("click_num")) {
                        news.setRead(data.getString("click_num").toString()+"阅");
                        int allCount = Integer.parseInt(data.getString("click_num").toString());
                        // More than 150 clicks marks the item hot, so 151 gives "1" and 150 gives
                        // "0". A non-numeric click_num throws out of onSuccess.
                        if (allCount > 150) {
                            news.setIsHot("1");
                        } else {
                            news.setIsHot("0");
                        }
                    } else {
                        news.setRead("0阅");
                        news.setIsHot("0");
                    }
                    if (data.has("comment_num")) {
                        // Counts get a label suffix, e.g. comment_num "8" becomes "8评". Missing
                        // counts show as "0评" and "0阅".
                        news.setComment_num(data.getString("comment_num")+"评");
                    }else {
                        news.setComment_num("0评");
                    }
                    dataList.add(news);
                }
                callback.onSuccess(dataList);
            }
            @Override
            public void onFailure2(String error) {
                super.onFailure2(error);
                // Only network failures reach onFailure, because parse errors in onSuccess are not
                // caught here.
                callback.onFailure("关键词搜索异常："+error);
            }
        });
    }
}
