/*
 * Fetches one page of the list from the server at a given offset and turns each JSON entry into an
 * Hours item. Each entry is parsed inside its own try block, so an entry with a missing key or a
 * bad value is logged and left out while the rest still load. The remaining items, possibly none,
 * go to onHoursLoaded once per response. Picture and video URLs are built by joining host, dir,
 * path and file name strings.
 */
package com.example.sdtz.smapull.remote;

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

/**
 * 从url加载数据实现类.
 *
 */
public class HoursFetcher implements HoursSource {

    /**
     * 从服务器加载数据
     *
     * @param listener  结果回调
     */
    @Override
    public void loadHours(String id, int offset, final HoursListener listener) {
        HttpHelper http = new HttpHelper();
        new UrlConfig();
        // The page is chosen by offset, and sort_id is fixed at 1.
        http.get(UrlConfig.hoursListUrl + "&offset=" + offset + "&sort_id=1", new HttpHelper.ResultCallback(){
            @Override
            public void onSuccess(String resp) throws JSONException  {

                List<Hours> list = new ArrayList<Hours>();

                // A response that isn't a JSON array throws here, outside the per-entry try, so no
                // list is delivered.
                JSONArray jsonArray = new JSONArray(resp.toString());
                for (int j = 0;j < jsonArray.length();j++) {
                    Hours items=new Hours();

                    JSONObject object = (JSONObject)jsonArray.get(j);
                    List<String> imgs = new ArrayList<String>();
                    // list.add is the last step, so an entry that throws anywhere is dropped whole
                    // instead of being added half filled.
                    try {

                        items.setId(object.getString("id").toString());
                        items.setTitle(object.getString("title").toString());



                        //修改弄潮儿发表时间
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        //获取发表时间
                        String currDate = sdf.format(new Date());
                        // The current time, formatted as yyyy-MM-dd HH:mm:ss, is passed with the
                        // raw create_time, and whatever formatTimeDiff returns is stored as the
                        // item's create time.
                        currDate = new CommonUtils().formatTimeDiff(currDate,object.getString("create_time").toString());
                        items.setCreate_time(currDate);

                        // avatar is read with get, so a missing key drops the entry; an array
                        // value is ignored and leaves userPic unset.
                        Object  json = new JSONTokener(object.get("avatar").toString()).nextValue();
                        if (json instanceof org.json.JSONObject) {
                            JSONObject object1 = object.getJSONObject("avatar");
                            items.setUserPic(object1.getString("host").toString() + object1.getString("dir").toString() + object1.getString("filepath").toString() +object1.getString("filename").toString());
                        }
                        else if(json instanceof JSONArray) {
                            //数组形式不处理
                        }
                        items.setCommon(object.getString("comm_num").toString());
                        items.setClick(object.getString("click_num").toString());
                        items.setUserName(object.getString("user_name").toString());
                        items.setContent(object.getString("brief").toString());
                        //获取其他信息

                        if (!(object.get("videolog").toString().equals("null")) && Integer.parseInt(object.get("videolog").toString()) == 1){
                            items.setVideoLogo("1");
                            JSONObject object1 = object.getJSONObject("indexpic");
                            items.setVideoUrl(object1.getString("host").toString() + object1.getString("dir").toString() + object1.getString("file_path").toString() +object1.getString("file_name").toString());
                        }
                        // A missing pics key makes get throw and drops the entry, while a JSON
                        // null prints as "null" and is skipped, leaving imgs empty.
                        if(!(object.get("pics")==null) && !(object.get("pics").toString().equals("null"))){

                            JSONArray img_array = object.getJSONArray("pics");

                            for (int i = 0;i < img_array.length();i++) {
                                JSONObject obj = (JSONObject)img_array.get(i);
                                imgs.add(obj.getString("host").toString() + obj.getString("dir").toString() + obj.getString("filepath").toString() + obj.getString("filename").toString());
                            }
                        }
                        items.setType("0");
                        // Pictures are stored as the list's toString, e.g. URLs a and b become
                        // "[a, b]" and no pictures become "[]".
                        items.setContentPics(imgs.toString());

                        list.add(items);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }

                }

                // Called once per response with the entries that parsed, even when every entry
                // failed.
                listener.onHoursLoaded(list);
            }
        });


    }
}
