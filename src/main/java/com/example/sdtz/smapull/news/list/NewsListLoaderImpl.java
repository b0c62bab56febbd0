/*
 * Builds the recommend-list URL from a column, keywords and offset, fetches it with one GET, and
 * converts each JSON element into a News item classified for display. Each item gets an id, title,
 * brief, outlink, a short time, a read count and a hot flag. Its type and status then follow from
 * its content-video flag, its childs_data and the JSON type of indexpic. A failure on one element
 * triggers onError and leaves that element out while the loop carries on, and the collected list
 * is delivered through onLoaded once at the end.
 */
package com.example.sdtz.smapull.news.list;

import android.net.Uri;
import android.util.Log;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;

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

/**
 * 政务信息列表下载的处理
 */

public class NewsListLoaderImpl implements NewsListLoader {
    /**
     * Fetches one page of up to 20 items for the column and reports them. columnId is also stored
     * as each item's channel.
     */
    @Override
    public void loadChannelNews(final String columnId, String keywords, int offset, final NewsListCallback callback) {
        new UrlConfig();
        // The log shows the keywords raw, while the URL actually sent below encodes them with
        // Uri.encode.
        Log.d("==","本地："+columnId+"::" + UrlConfig.recommendUrl + "&keywords=" + keywords + "&count=20&column_id="+columnId+"&offset="+offset+"&sort_type=asc");
        HttpHelper get = new HttpHelper();
        new UrlConfig();
        // Items come back sorted ascending.
        String url = UrlConfig.recommendUrl + "&keywords=" + Uri.encode(keywords) + "&count=20&column_id="+columnId+"&offset="+offset+"&sort_type=asc";
        get.get(url, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                SimpleDateFormat format;
                List<News> newsList = new ArrayList<>();
                JSONArray jsonArray = null;
                try {
                    // If the body is not a JSON array, the parse error is logged and the load ends here.
                    jsonArray = new JSONArray(result);
                }catch (JSONException e){
                    Log.d("==","组装数据错误，列表错误："+e.toString());
                    e.printStackTrace();
                    return;
                }
                // Each element is built inside its own try, so one bad element yields an onError
                // call and is left out, while the loop goes on to the rest.
                for (int i =0; i < jsonArray.length(); i++) {
                    News news = new News();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = (JSONObject) jsonArray.get(i);
                    } catch (JSONException e) {
                        Log.d("==","组装数据错误，转化类型错误："+e.toString());
                        e.printStackTrace();
                    }
                    try {
                        news.setChannel(columnId);
                        // getString throws when a key is missing, so each key read here must be
                        // present or the item is dropped by the outer catch.
                        news.setId(jsonObject.getString("id").toString());
                        news.setTitle(jsonObject.getString("title").toString());
                        news.setContent(jsonObject.getString("brief").toString());
                        news.setOutlink(jsonObject.getString("outlink").toString());
                        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            // Calendar months start at 0, hence the +1 below. Only the minute is
                            // zero-padded, so hour 9 and minute 5 give "9:05", while month and day
                            // keep no leading zero and are followed by two spaces. If create_time
                            // does not match the pattern, the ParseException is caught, the time
                            // stays unset, and the element is still processed.
                            Date date = format.parse(jsonObject.getString("create_time").toString());
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date);
                            cal.get(Calendar.YEAR);
                            int month = cal.get(Calendar.MONTH)+1;
                            int day = cal.get(Calendar.DAY_OF_MONTH);
                            int hour = cal.get(Calendar.HOUR_OF_DAY);
                            int minute = cal.get(Calendar.MINUTE);
                            if(minute<10){
                                news.setTime(month+"-"+day+"  "+hour+":"+"0"+minute);
                            }else {
                                news.setTime(month + "-" + day + "  " + hour + ":" + minute);
                            }
                        } catch (ParseException e) {
                            Log.d("==","组装数据错误，转化类型错误："+e.toString());
                            e.printStackTrace();
                        }
                        news.setIs_have_video(jsonObject.getString("is_have_video").toString());
                        news.setRead(jsonObject.getString("click_num").toString() + "阅");
                        // A click_num above 150 marks the item hot, so 151 gives "1" and 150 gives
                        // "0". A non-numeric value throws NumberFormatException, which the outer
                        // catch reports, and the item is not added.
                        if(Integer.parseInt(jsonObject.getString("click_num").toString())>150){
                            news.setIsHot("1");
                        }else {
                            news.setIsHot("0");
                        }
                        // indexpic is parsed again from its text to test its JSON type: an object
                        // means a picture whose URL is built from its parts, and an array means
                        // none. In the branches below that test it, any other type leaves the item
                        // out of the list.
                        Object indexpicValue = new JSONTokener(jsonObject.get("indexpic").toString()).nextValue();
                        // Items flagged "1" for content video take this branch and never look at
                        // childs_data: an object indexpic gives type "2" with status and video
                        // flag "1", and an array indexpic gives type "5".
                        if(jsonObject.getString("is_have_content_video").toString().equals("1")){
                            //判断indexpic是否有值
                            if (indexpicValue instanceof JSONObject) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("indexpic");
                                // Image URLs are host, dir, filepath and filename concatenated
                                // with nothing between them.
                                String indexpic = jsonObject1.getString("host").toString() +
                                        jsonObject1.getString("dir").toString() +
                                        jsonObject1.getString("filepath").toString() +
                                        jsonObject1.getString("filename").toString();
                                news.setClassImg(indexpic);
                                if (jsonObject.getString("is_have_content_video").equals("0")) {//自身无视频
                                    news.setIs_have_video("0");
                                    news.setStatus("0");
                                    news.setType("2");
                                } else {//自身有视频
                                    news.setIs_have_video("1");
                                    news.setStatus("1");
                                    news.setType("2");
                                }
                                newsList.add(news);
                            } else if (indexpicValue instanceof JSONArray) {
                                // An array indexpic means no picture: the item gets type "5", an
                                // empty image and status "0".
                                news.setStatus("0");
                                news.setClassImg("");
                                news.setType("5");
                                newsList.add(news);
                            }
                        }else {
                            //判断是否有子id
                            if (jsonObject.get("childs_data").toString().equals("")) {//是否有子id，为空说明无,indexpic可能有图也可能无
                                //判断indexpic是否有值
                                if (indexpicValue instanceof JSONObject) {
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("indexpic");
                                    String indexpic = jsonObject1.getString("host").toString() +
                                            jsonObject1.getString("dir").toString() +
                                            jsonObject1.getString("filepath").toString() +
                                            jsonObject1.getString("filename").toString();
                                    news.setClassImg(indexpic);
                                    // Here the flag is not "1": "0" gives status "0" and type "2",
                                    // and any other value gives status "1" and type "1".
                                    if (jsonObject.getString("is_have_content_video").equals("0")) {//自身无视频
                                        news.setStatus("0");
                                        news.setType("2");
                                    } else {//自身有视频
                                        news.setStatus("1");
                                        news.setType("1");
                                    }
                                    newsList.add(news);
                                } else if (indexpicValue instanceof JSONArray) {
                                    news.setStatus("0");
                                    news.setClassImg("");
                                    news.setType("5");
                                    newsList.add(news);
                                }
                            } else {//读取子id
                                JSONArray jsonObject2 = jsonObject.getJSONArray("childs_data");
                                List<String> indexpic2 = new ArrayList<>();
                                // Three or more children make a three-image item of type "3" that
                                // uses only the first three, without consulting indexpic; for
                                // example, five children still yield exactly three URLs.
                                if (jsonObject2.length() >= 3) {
                                    for (int z = 0; z < 3; z++) {
                                        JSONObject jsonObject3 = (JSONObject) jsonObject2.get(z);
                                        String indexpiciamge = jsonObject3.getString("host").toString() +
                                                jsonObject3.getString("dir").toString() +
                                                jsonObject3.getString("filepath").toString() +
                                                jsonObject3.getString("filename").toString();
                                        indexpic2.add(indexpiciamge);
                                    }
                                    news.setStatus("0");
                                    news.setType("3");
                                    news.setImgs(indexpic2);
                                    newsList.add(news);
                                } else {//子id数目小于3，判断indexpic
                                    // With one or two children, the item is classified from
                                    // indexpic exactly as when there are no children.
                                    if (indexpicValue instanceof JSONObject) {
                                        JSONObject jsonObject1 = jsonObject.getJSONObject("indexpic");
                                        String indexpic = jsonObject1.getString("host").toString() +
                                                jsonObject1.getString("dir").toString() +
                                                jsonObject1.getString("filepath").toString() +
                                                jsonObject1.getString("filename").toString();
                                        news.setClassImg(indexpic);
                                        if (jsonObject.getString("is_have_content_video").equals("0")) {//自身无视频
                                            news.setStatus("0");
                                            news.setType("2");
                                        } else {//自身有视频
                                            news.setStatus("1");
                                            news.setType("1");
                                        }
                                        newsList.add(news);
                                    } else if (indexpicValue instanceof JSONArray) {
                                        news.setStatus("0");
                                        news.setClassImg("");
                                        news.setType("5");
                                        newsList.add(news);
                                    }
                                }
                            }
                        }
                    } catch (Exception e){
                        // Any exception from a missing key, a wrong JSON type or a bad number
                        // lands here; the error is reported, and the partly filled item is dropped
                        // because it was never added to the list.
                        Log.d("==","组装数据错误："+e.toString());
                        e.printStackTrace();
                        callback.onError("获取政务信息异常："+e.toString());
                    }
                }
                // onLoaded runs once after the loop, even when some elements failed or none were
                // added, so the caller may receive onError calls followed by a possibly empty
                // list.
                callback.onLoaded(newsList);
            }

            @Override
            public void onFailure2(String result) {
                super.onFailure2(result);
                callback.onError("获取政务信息异常："+result);
            }
        });
    }
}
