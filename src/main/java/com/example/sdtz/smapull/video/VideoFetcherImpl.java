/*
 * Loads a single video's details and a list of its comments over HTTP. loadVideo builds the detail
 * URL from the id, parses each element of the returned array into instance fields, and after the
 * loop passes the field values to onVideoDetail once. Any exception during that parse, or thrown
 * by the callback, becomes one onError call. loadComments maps an array of comments to News
 * objects for onComments and reports an empty array through onError instead. Because the detail
 * values live in fields, calls on the same instance share them.
 */
package com.example.sdtz.smapull.video;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VideoFetcherImpl implements VideoFetcher {
    /**
     * Working storage for loadVideo: each array element overwrites these, so after the loop they
     * hold the last element's values.
     */
    private String commentCount;
    private String contentUrl;
    private String title;
    private String avatarUrl;
    private String userName;
    private String indexPicUrl;
    private String createTime;
    private String videoUrl;
    private String thumbnailUrl;
    private String brief;

    @Override
    public void loadVideo(String id, final VideoCallback callback) {
        HttpHelper httpHelper = new HttpHelper();
        new UrlConfig();

        String contributeDetailUrl = UrlConfig.contributeDetailUrl;
        // The id is appended as an extra query parameter, so the base URL must already contain a
        // query string; id 42 gives base + &id=42.
        String url = contributeDetailUrl + "&id=" + id;

        httpHelper.get(url, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // The onVideoDetail call sits inside this try too, so a JSONException,
                // ParseException, ClassCastException or an exception from the callback all end in
                // onError.
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        // These three are set only conditionally below, so they are reset per
                        // element; without the reset a value from an earlier element or call would
                        // carry into this one.
                        avatarUrl = null;
                        indexPicUrl = null;
                        videoUrl = null;
                        commentCount = jsonObject.getString("comm_num");
                        contentUrl = jsonObject.getString("content_url");
                        //title
                        title = jsonObject.getString("title").toString();
                        //avatar
                        if (!jsonObject.get("avatar").toString().trim().equals("")) {
                            JSONTokener jsonTokener = new JSONTokener(jsonObject.get("avatar").toString());
                            Object objectVideo = jsonTokener.nextValue();
                            //如果解析的是一个对象，则直接构造获取字段值
                            if (objectVideo instanceof JSONObject) {
                                JSONObject newsAvatar = jsonObject.getJSONObject("avatar");
                                // An object avatar is joined from host, dir, filepath and filename
                                // in that order; an array avatar leaves avatarUrl null.
                                avatarUrl = newsAvatar.getString("host").toString()
                                        + newsAvatar.getString("dir").toString()
                                        + newsAvatar.getString("filepath").toString()
                                        + newsAvatar.getString("filename").toString();
                            } else if (objectVideo instanceof JSONArray) {
                            }
                        }
                        userName = jsonObject.getString("user_name");

                        //title pic
                        JSONTokener jsonTokener = new JSONTokener(jsonObject.get("indexpic").toString());
                        // Unlike avatar, indexpic is tokenized without a blank check.
                        Object objectVideo = jsonTokener.nextValue();
                        //如果解析的是一个对象，则直接构造获取字段值
                        if (objectVideo instanceof JSONObject) {
                            // indexpic parts use the keys file_path and file_name, not the
                            // filepath and filename used for avatar.
                            JSONObject newsVideoIconPicture = jsonObject.getJSONObject("indexpic");
                            indexPicUrl = newsVideoIconPicture.getString("host").toString()
                                    + newsVideoIconPicture.getString("dir").toString()
                                    + newsVideoIconPicture.getString("file_path").toString()
                                    + newsVideoIconPicture.getString("file_name").toString();
                            // thumbnailUrl mirrors indexPicUrl here; in the array branch it
                            // instead gets the logo drawable's resource id as text while
                            // indexPicUrl stays null.
                            thumbnailUrl = indexPicUrl;
                        } else if (objectVideo instanceof JSONArray) {
                            //使用默认图片
                            thumbnailUrl = String.valueOf(R.drawable.logo);
                        }

                        //时间转换
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                        // parse(String) reads year-month-day from the start of create_time and
                        // ignores trailing text such as a time of day, and format writes back only
                        // the date. An unparsable value throws ParseException into the catch.
                        Date createTime1 = sdf1.parse(jsonObject.getString("create_time").toString());
                        createTime = sdf1.format(createTime1);
                        userName = jsonObject.getString("user_name").toString();
                        brief = jsonObject.getString("brief").toString();
                        // video_url must be present and be an array, even an empty one; otherwise
                        // getJSONArray throws JSONException.
                        JSONArray jsonArrayVideoUrl = jsonObject.getJSONArray("video_url");
                        // If there are several mp4Url entries the last one wins. An empty array
                        // leaves videoUrl null.
                        if (jsonArrayVideoUrl.length() != 0) {
                            for (int j = 0; j < jsonArrayVideoUrl.length(); j++) {
                                JSONObject jsonObjectVideoUrl = (JSONObject) jsonArrayVideoUrl.get(j);
                                videoUrl = jsonObjectVideoUrl.getString("mp4Url").toString();
                            }
                        }
                    }
                // This runs once after the loop, so with several elements only the last one's
                // values are delivered. With an empty array the fields keep whatever an earlier
                // call on this instance left, or null on a fresh instance.
                callback.onVideoDetail(commentCount,
                        contentUrl,
                        title,
                        avatarUrl,
                        userName,
                        indexPicUrl,
                        createTime,
                        videoUrl,
                        brief
                );
            } catch (Exception e) {
                e.toString();
                // The message is a fixed prefix followed by the exception's class name and message
                // from toString.
                callback.onError("小视频获取失败："+e.toString());
            }
        }
    });
}



    @Override
    public void loadComments(String url, final VideoCallback callback) {
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.get(url, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // The comments response must be a top-level JSON array.
                JSONArray jsonArray = new JSONArray(result);
                List<News> newsList = new ArrayList<>();
                // An empty array is reported through onError with a fixed message, so onComments
                // only ever receives at least one item.
                if (jsonArray.length() == 0) {
                    callback.onError("暂无图片");
                } else {
                    for (int m = 0; m < jsonArray.length(); m++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(m);
                        News news = new News();
                        // A comment with member_info takes its username as title and builds the
                        // avatar URL from host, dir, filepath and filename. member_info must then
                        // contain an avatar object, or getJSONObject throws.
                        if (jsonObject.has("member_info")) {
                            news.setTitle(jsonObject.getString("username").toString());
                            JSONObject memberInfo = jsonObject.getJSONObject("member_info");
                            JSONObject avatarObject = memberInfo.getJSONObject("avatar");
                            news.setClassImg(avatarObject.getString("host").toString()
                                    + avatarObject.getString("dir").toString()
                                    + avatarObject.getString("filepath").toString()
                                    + avatarObject.getString("filename").toString());
                        } else {
                            // A comment without member_info gets a fixed title and no image.
                            news.setTitle("评论");
                        }
                        // Every comment must have pub_time and content; both are copied as text
                        // with no date formatting.
                        news.setTime(jsonObject.getString("pub_time").toString());
                        news.setContent(jsonObject.getString("content").toString());
                        newsList.add(news);

                    }
                    callback.onComments(newsList);
                }
            }
        });


    }
}
