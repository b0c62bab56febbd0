/*
 * Loads one page of a user's contributed posts and turns each JSON item into an Hours record for
 * the callback. Each record gets an id, a title, a creation time relative to now, counts, the
 * author name and brief. It may also get an avatar URL, a video URL when flagged, and picture
 * URLs, each built by joining host, dir, path and file name parts. Items that fail to parse are
 * skipped. An empty page reports onFailure, and a network failure passes its message through
 * unchanged.
 */
package com.example.sdtz.smapull.hours;

import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.Tool.CommonUtils;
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

public class HoursFetcherImpl implements HoursFetcher{
    @Override
    public void fetchHours(String token, String userId, int offset, final HoursCallback callback) {
        HttpHelper httpHelper=new HttpHelper();
        UrlConfig urlConfig = new UrlConfig();
        // userId is sent twice, as user_id and as _member_id, and none of the values are URL
        // encoded.
        String url = urlConfig.selfContributeShowUrl+"&user_id="+userId+"&access_token="+token+"&offset="+offset+"&_member_id="+userId;
        httpHelper.get(url, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // This parse and the empty check sit outside the per-item try, so a reply that is
                // not an array is not turned into onFailure here.
                JSONArray infoArray = new JSONArray(result);
                List<Hours> dataList = new ArrayList<>();
                // An empty array marks the end of paging: onFailure gets a no-more-data message,
                // and onSuccess is not called.
                if(infoArray.length()==0){
                    callback.onFailure("无更多数据");
                    return;
                }
                JSONObject data;
                for (int i = 0; i < infoArray.length(); i++) {
                    Hours data1 = new Hours();
                    data = (JSONObject) infoArray.get(i);
                    // A fresh list is made for each item, so pictures never carry over between
                    // items.
                    List<String> pics = new ArrayList<>();
                    // An item that fails to parse is left out. The loop goes on, and onSuccess
                    // follows with the items that did parse.
                    try {
                        data1.setId(data.getString("id").toString());
                        data1.setTitle(data.getString("title").toString());
                        long time = System.currentTimeMillis();
                        // The current time is formatted as yyyy-MM-dd HH:mm:ss and passed with
                        // create_time to formatTimeDiff. Its result is stored in place of the raw
                        // timestamp.
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String nowDate = sdf1.format(new Date(time));
                        CommonUtils commonUtils = new CommonUtils();
                        String createTime = commonUtils.formatTimeDiff(nowDate, data.getString("create_time").toString());
                        data1.setCreate_time(createTime);
                        // avatar is re-parsed from its string form so its JSON type can be tested.
                        // A missing avatar key throws and drops the item.
                        Object json3 = new JSONTokener(data.get("avatar").toString()).nextValue();
                        if (json3 instanceof JSONObject) {
                            JSONObject json4 = data.getJSONObject("avatar");
                            String avatar = "";
                            // The parts are joined with no separator, e.g. host "h/", dir "d/",
                            // filepath "p/" and filename "a.jpg" give "h/d/p/a.jpg".
                            avatar = avatar.concat(json4.getString("host").toString())
                                    .concat(json4.getString("dir").toString())
                                    .concat(json4.getString("filepath").toString())
                                    .concat(json4.getString("filename").toString());
                            data1.setUserPic(avatar);
                        } else if (json3 instanceof JSONArray) {
                            // an array means no avatar; the picture stays unset
                        }
                        data1.setCommon(data.getString("comm_num").toString());
                        data1.setClick(data.getString("click_num").toString());
                        data1.setUserName(data.getString("user_name").toString());
                        data1.setContent(data.getString("brief").toString());
                        Object json = data.get("videolog");
                        // videolog may be JSON null, whose string form is "null". Any other value
                        // must parse as an integer, or the item is dropped.
                        if (!json.toString().equals("null")) {
                            int isVideo = Integer.parseInt(json.toString());
                            if (isVideo == 1) {
                                data1.setVideoLogo("1");
                                // For video items the index picture uses the keys file_path and
                                // file_name, with underscores, unlike the avatar and pics keys.
                                JSONObject json2 = data.getJSONObject("indexpic");
                                data1.setVideoUrl(json2.getString("host").toString()
                                        + json2.getString("dir").toString()
                                        + json2.getString("file_path").toString()
                                        + json2.getString("file_name").toString());
                            }
                        }
                        // pics must be present as a key, because get throws on a missing one. A
                        // null value leaves the list empty.
                        Object json1 = data.get("pics");
                        if (json1 != null) {
                            if (!(json1.toString().equals("null"))) {
                                JSONArray json2 = data.getJSONArray("pics");
                                for (int p = 0; p < json2.length(); p++) {
                                    JSONObject j2 = (JSONObject) json2.get(p);
                                    String pic = "";
                                    pic = pic.concat(j2.getString("host").toString())
                                            .concat(j2.getString("dir").toString())
                                            .concat(j2.getString("filepath").toString())
                                            .concat(j2.getString("filename").toString());
                                    pics.add(pic);
                                }
                            }
                        }
                        // Every item is tagged with type "0".
                        data1.setType("0");
                        // The list is stored in its toString form, e.g. two URLs give "[u1, u2]"
                        // and none gives "[]".
                        data1.setContentPics(pics.toString());
                        dataList.add(data1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // May deliver fewer items than the page held, or even an empty list if every item
                // failed.
                callback.onSuccess(dataList);
            }
            @Override
            public void onFailure2(String error) {
                super.onFailure2(error);
                // The error text is passed on with no prefix.
                callback.onFailure(error);
            }
        });
    }
}
