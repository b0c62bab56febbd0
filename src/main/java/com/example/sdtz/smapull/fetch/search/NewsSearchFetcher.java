/*
 * Runs a keyword search at a given offset and maps each element of the returned JSON array to a
 * News item for a list view. An element's link, video flag, layout type, read count, hot flag and
 * comment count are taken from it when the key exists and given defaults otherwise. The full list
 * goes to onNewsLoaded once, after all elements are processed, and a request failure is reported
 * through onError.
 */
package com.example.sdtz.smapull.fetch.search;

import android.net.Uri;
import android.util.Log;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NewsSearchFetcher implements NewsSearchLoader {

    @Override
    public void searchNews(String column, String keyword, int offset, final NewsSearchCallback callback) {
        // The logged URL shows the keyword before encoding; the real request uses Uri.encode.
        Log.d("==", UrlConfig.searchListUrl + keyword + "&offset=" + offset + "&sort_type=asc");
        Log.d("==", UrlConfig.searchListUrl + keyword + "&offset=" + offset + "&sort_type=asc");
        HttpHelper http = new HttpHelper();
        // sort_type=asc is always sent, and offset is passed through for paging.
        http.get(UrlConfig.searchListUrl + Uri.encode(keyword) + "&offset=" + offset + "&sort_type=asc", new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(String s) throws JSONException, ParseException {
                        JSONArray jsonArray = new JSONArray(s);
                        List<News> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            News news = new News();
                            // No try wraps this loop. A non-object element, or one missing id or
                            // title, throws out of onSuccess, and onNewsLoaded is not called for
                            // that response.
                            JSONObject o = (JSONObject) jsonArray.get(i);
                            news.setId(o.getString("id").toString());
                            // Strips the em tags the search response puts around matched words.
                            news.setTitle(o.getString("title").toString().replace("<em>", "").replace("</em>", ""));

                            //设置外链
                            if (o.has("outlink")) {
                                news.setOutlink(o.getString("outlink"));
                            } else {
                                news.setOutlink("");
                            }

                            //设置状态是否是视频
                            if (o.has("is_have_video")) {
                                //没有视频
                                news.setStatus("0");
                                news.setIs_have_video("0");
                            }

                            // This check runs after the is_have_video block and sets both fields
                            // in every case, so the result depends only on whether a video key is
                            // present.
                            if (o.has("video")) {
                                //有视频
                                news.setStatus("1");
                                news.setIs_have_video("1");
                            } else {
                                //没有视频
                                news.setStatus("0");
                                news.setIs_have_video("0");
                            }

                            //没有索引图的新闻设为类型5
                            if (o.has("is_have_indexpic")) {
                                if (o.getString("is_have_indexpic").toString().equals("0")) {
                                    news.setType("5");
                                }
                            } else {
                                news.setType("5");
                            }

                            if (o.has("indexpic")) {
                                Object json = new JSONTokener(o.get("indexpic").toString()).nextValue();
                                // An object-shaped indexpic sets type "2" and the image URL even
                                // if is_have_indexpic was "0". An indexpic of any other shape
                                // keeps the earlier type.
                                if (json instanceof JSONObject) {
                                    news.setType("2");
                                    JSONObject json1 = o.getJSONObject("indexpic");
                                    news.setClassImg(json1.getString("host").toString() + json1.getString("dir").toString() +
                                            json1.getString("filepath").toString() + json1.getString("filename").toString());
                                }
                            } else {
                                news.setType("5");
                            }

                            // The time label is always blank for search results.
                            news.setTime("");

                            //设置热度
                            if (o.has("click_num")) {
                                news.setRead(o.getString("click_num").toString() + "阅");
                                // Same hot rule as related news: above 150 gives "1". A
                                // non-numeric count throws out of onSuccess here, because there is
                                // no catch.
                                if (Integer.parseInt(o.getString("click_num").toString()) > 150) {
                                    news.setIsHot("1");
                                } else {
                                    news.setIsHot("0");
                                }
                            } else {
                                news.setRead("0阅");
                                news.setIsHot("0");
                            }

                            //设置评论数
                            if (o.has("comment_num")) {
                                // The comment count is shown with a suffix, and a missing key
                                // gives "0评".
                                news.setComment_num(o.getString("comment_num") + "评");
                            } else {
                                news.setComment_num("0评");
                            }

                            // Items whose title, after tag stripping, contains a fixed string are
                            // left out, so the list can be shorter than the response.
                            if (!news.getTitle().contains("刘曙光")) {
                                list.add(news);
                            }
                        }
                        callback.onNewsLoaded(list);
                    }

                    @Override
                    public void onFailure2(String s) {
                        super.onFailure2(s);
                        callback.onError("关键词搜索异常：" + s);
                    }
                }

        );
    }
}
