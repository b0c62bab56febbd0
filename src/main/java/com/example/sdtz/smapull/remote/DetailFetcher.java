/*
 * Loads one post's detail and its comment list for an id by sending two GET requests, each parsed
 * in its own callback and reported to the DetailListener on its own. The detail callback walks a
 * JSON array and writes the post's text fields into instance fields. It also gathers picture URLs
 * from every entry and calls onDetailLoaded once at the end, while a failed detail request goes to
 * onError. The comment callback turns each array entry into a News and passes the list to
 * onCommentsLoaded. Image URLs are built by joining host, dir, path and file name strings.
 */
package com.example.sdtz.smapull.remote;

import android.util.Log;

import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DetailFetcher implements DetailSource{
    /**
     * These are fields rather than locals, so a value a response doesn't set (avatarUrl when the
     * avatar is missing, videoUrl when video_url is empty) keeps whatever an earlier call on the
     * same instance stored.
     */
    private String createTime = "",content = "" ,userName = "",title = "",videoUrl = "",avatarUrl = "" ,indexPicUrl = "";

    @Override
    public void loadDetail(String fid, final DetailListener listener) {
        HttpHelper http = new HttpHelper();
        new UrlConfig();
        // The post is looked up by the id query parameter, while the comments below use cid with
        // the same fid.
        http.get(UrlConfig.contributeDetailUrl + "&id=" + fid , new HttpHelper.ResultCallback(){
            @Override
            public void onSuccess(String resp) throws JSONException ,ParseException  {

                // resp must be a JSON array; anything else throws JSONException out of onSuccess
                // before the listener is called.
                JSONArray jsonArray = new JSONArray(resp.toString());
                // Declared outside the loop, so the pictures of all entries collect into one list.
                List<String> imgs = new ArrayList<String>();
                for (int j = 0;j < jsonArray.length();j++) {
                    Hours items=new Hours();

                    JSONObject object = (JSONObject)jsonArray.get(j);

                    //getAvatar
                    title = object.getString("title").toString();
                    // The avatar is only read when the key exists and its text is not blank.
                    if (object.has("avatar") && !(object.get("avatar").toString().trim().equals(""))) {

                        // The avatar's text is re-parsed to tell an object from an array; only the
                        // object form yields a URL, e.g. host "h/", dir "d/", filepath "p/",
                        // filename "f.jpg" gives "h/d/p/f.jpg".
                        Object json = new JSONTokener(object.get("avatar").toString()).nextValue();
                        if (json instanceof org.json.JSONObject) {
                            JSONObject object1 = object.getJSONObject("avatar");
                            avatarUrl = object1.getString("host").toString() + object1.getString("dir").toString() + object1.getString("filepath").toString() +object1.getString("filename").toString();
                        }
                        else if(json instanceof JSONArray) {
                            //数组形式不处理
                        }
                    }
                        //获取其他信息
                        Object  json2 = new JSONTokener(object.get("indexpic").toString()).nextValue();
                        if (json2 instanceof org.json.JSONObject) {
                            JSONObject object1 = object.getJSONObject("indexpic");
                            // indexpic uses the keys file_path and file_name, while avatar uses
                            // filepath and filename.
                            indexPicUrl = object1.getString("host").toString() + object1.getString("dir").toString() + object1.getString("file_path").toString() +object1.getString("file_name").toString();
                            items.setVideoLogo(object1.getString("host").toString() + object1.getString("dir").toString() + object1.getString("file_path").toString() +object1.getString("file_name").toString());
                        }
                        else if(json2 instanceof JSONArray){
                            //数组形式不处理
                        }
                        //修改弄潮儿发表时间
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        //获取发表时间

                        Date test = sdf.parse(object.getString("create_time").toString());

                        // Parsing with yyyy-MM-dd reads only the leading date and ignores any
                        // trailing time, so formatting it back keeps just the date. A create_time
                        // that doesn't start with that pattern throws ParseException before the
                        // listener runs.
                        createTime = sdf.format(test);
                        //获取用户名
                        userName = object.getString("user_name").toString();
                        //获取问题描述
                        content = object.getString("text").toString();
                        // pic must be an array of objects; a missing key throws JSONException and
                        // no detail is reported.
                        JSONArray img_array = object.getJSONArray("pic");
                        for (int i = 0;i < img_array.length();i++) {
                            JSONObject obj = (JSONObject)img_array.get(i);

                            imgs.add(obj.getString("host").toString() + obj.getString("dir").toString() + obj.getString("file_path").toString() +obj.getString("file_name").toString());
                        }
                    //获取视频播放地址
                    JSONArray video_array = object.getJSONArray("video_url");
                    Log.d("==",video_array.toString());
                    // When several entries are present the last mp4Url wins, and an empty array
                    // leaves videoUrl as it was.
                    if(video_array.length()!=0){
                        for (int i = 0;i < video_array.length();i++) {
                            JSONObject obj = (JSONObject)video_array.get(i);

                            videoUrl = obj.getString("mp4Url").toString();
                        }
                    }

                }

                // Called once after all entries are read, so title and the other fields hold the
                // last entry's values.
                listener.onDetailLoaded(videoUrl,indexPicUrl,imgs,title,userName,createTime,content,avatarUrl);

            }

            @Override
            public void onFailure2(String errMsg) {
                super.onFailure2(errMsg);
                // Only the detail request reports failures; the comment request overrides no
                // failure method.
                listener.onError("获取报料内容异常：" + errMsg);
            }
        });


        HttpHelper http2 = new HttpHelper();
        // This request is sent right after the first one, and nothing here orders the two
        // callbacks.
        http2.get(UrlConfig.commentListUrl + "&cid=" + fid , new HttpHelper.ResultCallback(){


            @Override
            public void onSuccess(String resp) throws JSONException {
                Log.d("==","评论："+resp);
                List<News> newsItems = new ArrayList<News>();

                JSONArray jsonArray = new JSONArray(resp.toString());
                for (int j = 0;j < jsonArray.length();j++) {
                    JSONObject object = jsonArray.getJSONObject(j);
                    News newsItems1=new News();


                    // The commenter's username is stored in the News title field.
                    newsItems1.setTitle(object.getString("username").toString());

                    newsItems1.setTime(object.getString("pub_time").toString());
                    newsItems1.setContent(object.getString("content").toString());
                    // The avatar sits under member_info and uses filepath and filename; any
                    // missing key throws and drops the whole comment list, since there is no
                    // per-entry catch.
                    JSONObject avatar_obj=object.getJSONObject("member_info").getJSONObject("avatar");
                    String classImgUrl = avatar_obj.getString("host").toString()+avatar_obj.getString("dir").toString()+avatar_obj.getString("filepath").toString()+avatar_obj.getString("filename").toString();
                    newsItems1.setClassImg(classImgUrl);
                    newsItems.add(newsItems1);
                }

                // Receives an empty list when the array has no entries.
                listener.onCommentsLoaded(newsItems);
            }
        });

    }
}
