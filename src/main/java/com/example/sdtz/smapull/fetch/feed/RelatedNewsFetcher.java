/*
 * Fetches news related to a given article and turns each JSON element into a News item, classified
 * by its image layout. The request excludes one id, is limited to one column and sends the title
 * URL-encoded; the response body must be a bare JSON array. For each element, the childs_data and
 * indexpic fields decide whether it becomes a multi-image, single-image or no-image entry. Every
 * element that parses is handed to onNewsLoaded in one call, together with a module id read from
 * the elements.
 */
package com.example.sdtz.smapull.fetch.feed;

import android.util.Log;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RelatedNewsFetcher implements RelatedNewsLoader {

    @Override
    public void loadRelated(String exclude, String columnId, String title, final RelatedNewsCallback callback) {
        HttpHelper http = new HttpHelper();
        // Only the title goes through encodeParam; exclude and columnId are appended as given.
        http.get(UrlConfig.relatedContentUrl + "&exclude_id=" + exclude +
                "&column_id=" + columnId + "&title=" + encodeParam(title), new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String s) throws JSONException {
                List<News> list = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(s);
                // Overwritten by each element that reaches the first getString, so it ends as the
                // last such element's module_id, or null when the array is empty or every element
                // fails before that read.
                String moduleId = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    News news = new News();
                    // The cast sits outside the try, so a non-object element throws out of
                    // onSuccess instead of being skipped.
                    JSONObject o = (JSONObject) jsonArray.get(i);
                    try {
                        moduleId = o.getString("module_id").toString();
                        news.setId(o.getString("id").toString());
                        news.setTitle(o.getString("title").toString());
                        news.setContent(o.getString("brief").toString());
                        news.setOutlink(o.getString("content_url").toString());
                        JSONObject object = o.getJSONObject("video");
                        news.setContent(object.getString("host").toString() + "/" + object.getString("filepath").toString() + object.getString("filename").toString());
                        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        java.util.Date curDate = new java.util.Date(System.currentTimeMillis());
                        CommonUtils utils = new CommonUtils();
                        news.setTime(utils.formatTimeDiff(formatter.format(curDate), o.getString("create_time").toString()));

                        //设置状态是否是视频
                        news.setIs_have_video(o.getString("is_have_video").toString());

                        news.setRead(o.getString("click_num").toString() + "阅");
                        news.setBrief(o.getString("click_num").toString());

                        // An element is flagged hot when click_num is above 150: 151 gives "1" and
                        // 150 gives "0". A non-numeric count makes parseInt throw, and the catch
                        // drops the element.
                        if (Integer.parseInt(o.getString("click_num").toString()) > 150) {
                            news.setIsHot("1");
                        } else {
                            news.setIsHot("0");
                        }

                        // Parses the text of indexpic again to learn its JSON shape. An object
                        // means there is a cover image, an array is treated as no image, and any
                        // other shape adds nothing to the list.
                        Object json = new JSONTokener(o.get("indexpic").toString()).nextValue();
                        // Only a childs_data equal to the empty string counts as having no child
                        // images; any other value is read as an array in the else branch.
                        boolean flag = o.get("childs_data").toString().equals("");
                        if (flag) {
                            if (json instanceof JSONObject) {
                                JSONObject json1 = o.getJSONObject("indexpic");
                                news.setClassImg(json1.getString("host").toString() + json1.getString("dir").toString() +
                                        json1.getString("filepath").toString() + json1.getString("filename").toString());
                                // Status becomes "1" whenever is_have_content_video is anything
                                // other than "0", and the layout type is "2" either way.
                                if (o.getString("is_have_content_video").equals("0")) {
                                    //简单新闻只有文本和图片
                                    news.setStatus("0");
                                    news.setType("2");
                                } else {
                                    //有视频的新闻
                                    news.setStatus("1");
                                    news.setType("2");
                                }
                                list.add(news);
                            } else if (json instanceof JSONArray) {
                                news.setStatus("0");
                                news.setClassImg("");
                                news.setType("4");
                                list.add(news);
                            }
                        } else {
                            //多图新闻
                            JSONArray array = o.getJSONArray("childs_data");
                            List<String> list2 = new ArrayList<>();
                            int size = array.length();
                            // Only elements with at least three children become type "3", and
                            // exactly the first three image URLs are kept. For example, five
                            // children give three URLs, while two children fall through to the
                            // single-image rules below.
                            if (size >= 3) {
                                for (int j = 0; j < 3; j++) {
                                    JSONObject json1 = (JSONObject) array.get(j);
                                    String s1 = json1.getString("host").toString() + json1.getString("dir").toString() +
                                            json1.getString("filepath").toString() + json1.getString("filename").toString();
                                    list2.add(s1);
                                }
                                news.setStatus("0");
                                news.setType("3");
                                news.setImgs(list2);
                                list.add(news);
                            } else {
                                // Repeats the single-image and no-image rules of the
                                // empty-childs_data branch, so few children are handled the same
                                // as none.
                                if (json instanceof JSONObject) {
                                    JSONObject json1 = o.getJSONObject("indexpic");
                                    news.setClassImg(json1.getString("host").toString() + json1.getString("dir").toString() +
                                            json1.getString("filepath").toString() + json1.getString("filename").toString());
                                    if (o.getString("is_have_content_video").equals("0")) {
                                        //简单新闻
                                        news.setStatus("0");
                                        news.setType("2");
                                    } else {
                                        //有视频的新闻
                                        news.setStatus("1");
                                        news.setType("2");
                                    }
                                    list.add(news);
                                } else if (json instanceof JSONArray) {
                                    news.setStatus("0");
                                    news.setClassImg("");
                                    news.setType("4");
                                    list.add(news);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d("==", e.toString());
                        e.printStackTrace();
                        // A failing element is reported through onError and skipped while the loop
                        // goes on, so one response can cause several onError calls followed by
                        // onNewsLoaded with the remaining items.
                        callback.onError("相关推荐获取异常：" + e.toString());
                    }
                }
                // Called once after the loop, even when the list is empty.
                callback.onNewsLoaded(list, moduleId);
            }
        });
    }

    /**
     * Percent-encodes a query value as UTF-8. A null value is returned as null, and the raw value
     * is returned if the charset is unsupported, which Java's guaranteed UTF-8 support rules out.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
