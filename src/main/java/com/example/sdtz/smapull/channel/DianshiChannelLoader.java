/*
 * Fetches channel data over HTTP and turns the JSON array reply into Dianshi lists for a
 * ChannelListener. The channelId picks one of two requests. "2" queries the channel list for that
 * node and builds live entries with stream URL, logo, current program and head icon. Any other
 * value queries the column list and splits it into menu columns with fixed child programs and
 * plain columns. Results and failures reach the listener only from inside the HttpHelper callback,
 * so loadChannels returns before any data exists. Each array element is parsed in its own try
 * block, so one malformed entry is logged and skipped without stopping the rest.
 */
package com.example.sdtz.smapull.channel;

import android.util.Log;

import com.example.sdtz.smapull.Enty.Dianshi;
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

public class DianshiChannelLoader implements ChannelSource{

    /**
     * Holds the child list of the most recently matched WFTV column. Each match assigns a new
     * ArrayList before filling it, so every column keeps its own child list and later matches
     * never change an earlier one.
     */
    private List<Dianshi> subChannels;

    @Override
    public void loadChannels(final String channelId, final ChannelListener listener) {
        // channelId must be non-null, since equals is called on it. Only the exact string "2"
        // takes the live-channel path, where it is also sent as node_id.
        if(channelId.equals("2")){
            HttpHelper httpHelper = new HttpHelper();
            new UrlConfig();
            httpHelper.get(UrlConfig.channelUrl+"&node_id="+channelId, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    // A reply that is not a JSON array makes this constructor throw JSONException
                    // out of onSuccess before any entry is parsed, so this callback never reaches
                    // onChannelsLoaded.
                    final JSONArray jsonArray = new JSONArray(result);
                    List<Dianshi> liveList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length() ; i++) {
                        try {
                            JSONObject o = (JSONObject) jsonArray.get(i);
                            Dianshi dianshi = new Dianshi();
                            // m3u8, id and name are required: getString throws for a missing key,
                            // and the outer catch logs it and leaves the channel out of liveList.
                            dianshi.setUrl(o.getString("m3u8").toString());
                            dianshi.setId(o.getString("id").toString());
                            dianshi.setTitle(o.getString("name").toString());
                            //logo地址：
                            JSONObject logos = o.getJSONObject("logo");
                            try{
                                // The square value is turned into text and parsed again, so a
                                // nested object and a JSON string holding one both work. If it
                                // parses to anything other than an object, the image stays unset.
                                JSONTokener jsonParser = new JSONTokener(logos.get("square").toString());
                                Object obj = jsonParser.nextValue();
                                if(obj instanceof JSONObject){
                                    dianshi.setImage( ((JSONObject) obj).getString("host").toString()
                                            +((JSONObject) obj).getString("dir").toString()
                                            +((JSONObject) obj).getString("filepath").toString()
                                            +((JSONObject) obj).getString("filename").toString());
                                }
                            }catch ( Exception e ) {
                                // Logo problems stop here, so the channel is still added without
                                // an image. A missing logo key, read above and outside this try,
                                // drops the whole channel instead.
                                e.printStackTrace();
                            }
                            // cur_program must be an object with start_time and program; otherwise
                            // the channel is skipped.
                            JSONObject curProgram = o.getJSONObject("cur_program");
                            dianshi.setTime(curProgram.getString("start_time").toString());//时间
                            dianshi.setCur_program(curProgram.getString("program").toString());
                            dianshi.setStatus("0");
                            // Every channel starts as a menu item ("1") and switches to "0" below
                            // when one of its streams is recognised.
                            dianshi.setIsMenu("1");
                            JSONArray channel_stream = o.getJSONArray("channel_stream");

                            // Stream names are checked in array order, so when several match, the
                            // last match sets the head icon. Example: streams named other and
                            // sdtv1 give the shandong icon and isMenu "0". No match leaves isMenu
                            // "1" and no head icon set here.
                            for (int j = 0; j < channel_stream.length(); j++) {
                                String name = ((JSONObject) channel_stream.get(j)).getString("name");
                                if(name.equals("cctv")){
                                    dianshi.setHeadImage(R.drawable.cctv); //设置频道图标
                                    dianshi.setIsMenu("0");
                                }
                                else if (name.equals("sdtv1")){
                                    dianshi.setHeadImage(R.drawable.shandong);
                                    dianshi.setIsMenu("0");
                                }
                            }
                            liveList.add(dianshi);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // The same list object is passed as both arguments, so on this path both views
                    // get identical contents. An empty reply array gives two references to one
                    // empty list.
                    listener.onChannelsLoaded(liveList,liveList);
                }

                @Override
                public void onFailure2(String msg) {
                    super.onFailure2(msg);
                    Log.d("==",msg);
                    // The failure text is logged and passed to the listener unchanged.
                    listener.onError(msg);
                }
            });
        }else{
            HttpHelper httpHelper = new HttpHelper();
            new UrlConfig();
            // The URL here does not depend on channelId, so every value other than "2" sends the
            // same request.
            httpHelper.get(UrlConfig.columnUrl, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    final JSONArray jsonArray = new JSONArray(result);

                    List<Dianshi> liveList = new ArrayList<>();
                    // liveList collects the four WFTV menu columns with their fixed children, in
                    // reply order. dianshiViewList collects every other column.
                    List<Dianshi> dianshiViewList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length() ; i++) {
                        try {
                            //获取每个json对象
                            JSONObject o = (JSONObject) jsonArray.get(i);
                            Dianshi dianshi = new Dianshi();
                            dianshi.setId(o.getString("id").toString());
                            dianshi.setTitle(o.getString("name").toString());
                            //缩略图地址：
                            JSONObject indexpic = o.getJSONObject("indexpic");
                            // indexpic must have all four parts. They are joined with no separator
                            // added, and a missing part drops the column.
                            dianshi.setImage(indexpic.getString("host").toString()
                                    +indexpic.getString("dir").toString()
                                    +indexpic.getString("filepath").toString()
                                    +indexpic.getString("filename").toString());

                            SimpleDateFormat sdr = new SimpleDateFormat("MM-dd"); //日期格式
                            Long.valueOf(o.getString("content_update_time").toString());
                            // content_update_time must parse as an int. A non-numeric value or one
                            // beyond int range throws NumberFormatException, which the outer catch
                            // logs, so the column goes into neither list.
                            int content_update_time = Integer.parseInt(o.getString("content_update_time").toString());
                            sdr.format(new Date(content_update_time * 1000L));
                            //表示是我们需要的栏目
                            if(dianshi.getTitle().equals("WFTV-1")==true){
                                Log.d("==","第" + i + "次进入");
                                subChannels = new ArrayList<>();

                                // Child entries carry only id, title and head icon; url, image and
                                // status stay unset on them.
                                Dianshi wfxwO = new Dianshi();
                                wfxwO.setId("53");
                                wfxwO.setTitle("潍坊新闻");
                                wfxwO.setHeadImage(R.drawable.wfxw);

                                Dianshi zbwfO = new Dianshi();
                                zbwfO.setId("54");
                                zbwfO.setTitle("直播潍坊");
                                zbwfO.setHeadImage(R.drawable.zbwf);

                                Dianshi jujO = new Dianshi();
                                jujO.setId("56");
                                jujO.setTitle("聚焦");
                                jujO.setHeadImage(R.drawable.juj);

                                Dianshi xwwgfO = new Dianshi();
                                xwwgfO.setId("188");
                                xwwgfO.setTitle("新闻晚高峰");
                                xwwgfO.setHeadImage(R.drawable.xwwgf);

                                Dianshi dsystO = new Dianshi();
                                dsystO.setId("55");
                                dsystO.setTitle("潍坊电视议事厅");
                                dsystO.setHeadImage(R.drawable.dsyst);

                                Dianshi jrwfO = new Dianshi();
                                jrwfO.setId("237");
                                jrwfO.setTitle("金融潍坊");
                                jrwfO.setHeadImage(R.drawable.jrwf);

                                subChannels.add(wfxwO);
                                subChannels.add(zbwfO);
                                subChannels.add(jujO);
                                subChannels.add(xwwgfO);
                                subChannels.add(dsystO);
                                subChannels.add(jrwfO);

                                dianshi.setKey("新闻 综合");
                                dianshi.setChildMenulist(subChannels);
                                liveList.add(dianshi);

                            }else if(dianshi.getTitle().equals("WFTV-2")==true){
                                subChannels = new ArrayList<>();

                                Dianshi dsxgxO = new Dianshi();
                                dsxgxO.setId("58");
                                dsxgxO.setTitle("都市新干线");
                                dsxgxO.setHeadImage(R.drawable.dsxgx);

                                Dianshi kanfO = new Dianshi();
                                kanfO.setId("60");
                                kanfO.setTitle("看法");
                                kanfO.setHeadImage(R.drawable.kanf);

                                Dianshi qcbyO = new Dianshi();
                                qcbyO.setId("61");
                                qcbyO.setTitle("青春榜样");
                                qcbyO.setHeadImage(R.drawable.qcby);

                                subChannels.add(dsxgxO);
                                subChannels.add(kanfO);
                                subChannels.add(qcbyO);

                                dianshi.setKey("都市 民生 生活");
                                dianshi.setChildMenulist(subChannels);
                                liveList.add(dianshi);

                            }else if(dianshi.getTitle().equals("WFTV-3")==true){
                                subChannels = new ArrayList<>();

                                Dianshi drxO = new Dianshi();
                                drxO.setId("62");
                                drxO.setTitle("综艺达人秀");
                                drxO.setHeadImage(R.drawable.drx);

                                subChannels.add(drxO);

                                dianshi.setKey("影视 综艺 娱乐");
                                dianshi.setChildMenulist(subChannels);
                                liveList.add(dianshi);

                            }else if(dianshi.getTitle().equals("WFTV-4")==true){
                                subChannels = new ArrayList<>();


                                Dianshi hdfxbO = new Dianshi();
                                hdfxbO.setId("69");
                                hdfxbO.setTitle("中国画都风向标");
                                hdfxbO.setHeadImage(R.drawable.hdfxb);

                                Dianshi wfedO = new Dianshi();
                                wfedO.setId("68");
                                wfedO.setTitle("潍坊味道");
                                wfedO.setHeadImage(R.drawable.wfed);

                                Dianshi qcwfO = new Dianshi();
                                qcwfO.setId("66");
                                qcwfO.setTitle("睛彩潍坊");
                                qcwfO.setHeadImage(R.drawable.qcwf);

                                Dianshi yljtO = new Dianshi();
                                yljtO.setId("9");
                                yljtO.setTitle("家庭大学");
                                yljtO.setHeadImage(R.drawable.yljt);

                                Dianshi qcysO = new Dianshi();
                                qcysO.setId("67");
                                qcysO.setTitle("睛彩艺术");
                                qcysO.setHeadImage(R.drawable.qcys);

                                subChannels.add(hdfxbO);
                                subChannels.add(wfedO);
                                subChannels.add(qcwfO);
                                subChannels.add(yljtO);
                                subChannels.add(qcysO);

                                dianshi.setKey("科技 教育 文化 旅游");
                                dianshi.setChildMenulist(subChannels);
                                liveList.add(dianshi);

                            }else{
                                // Any other column keeps just id, title and image, with no
                                // children and no key.
                                dianshiViewList.add(dianshi);

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // This runs once after the whole array is processed, even if every entry
                    // failed, in which case both lists are empty.
                    listener.onChannelsLoaded(liveList, dianshiViewList);
                }

                @Override
                public void onFailure2(String msg) {
                    super.onFailure2(msg);
                    Log.d("==",msg);
                    listener.onError(msg);
                }
            });
        }
    }
}
