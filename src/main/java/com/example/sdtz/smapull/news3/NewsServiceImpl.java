/*
 * Loads one article's detail JSON and rewrites its HTML body for display. It then makes a second
 * request for related articles, and only that callback reports everything through
 * NewsCallback.onDetailLoaded. The detail pass replaces hidden m2o_mark placeholder divs in the
 * body with image tags from the material list and video tags from content_material_list. It also
 * settles the keyword, index picture, brief and main video URL. The related pass turns each
 * returned record into a News entry, or uses a one-item placeholder list when the reply is an
 * object or the request fails. Values from the first pass are copied into final locals so the
 * nested callback can read them.
 */
package com.example.sdtz.smapull.news3;

import android.text.TextUtils;
import android.util.Log;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NewsServiceImpl implements NewsService {
    /**
     * Builds a full-width, 200px-high video element with controls, HTML-escaping both URLs so
     * quotes or ampersands in them stay inside the attribute values. The same arguments always
     * give the same string, and the single-video case relies on that to remove the tag again by
     * exact text match.
     */
    private static String videoTag(String src, String poster) {
        return "<video "+"style=\"margin-left:-2em;\""+" src=\""+TextUtils.htmlEncode(src)+"\" poster=\""+TextUtils.htmlEncode(poster) +
                "\" width=\"100%\" height=\"200px\" controls=\"controls\">\n" +
                "</video>";
    }

    /**
     * url is fetched as the article detail, and column_id is used only to scope the
     * related-content query. No onFailure2 is overridden for this first request, so a failed
     * detail fetch makes no NewsCallback call from this class.
     */
    @Override
    public void loadNewsList(final String url, final String column_id, final NewsCallback callback) {
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.get(url, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                try {
                    Log.d("==", url);
                    JSONObject jsonObject = new JSONObject(data);
                    String id;
                    String title;
                    String module_id;    //   module_id
                    String content="";    //全文内容
                    String commentNum;    //评论数
                    String keywords="";    //关键字
                    boolean isMoreVideo=false;//是否多个视频
                    // Only the first comma-separated keyword is kept: "news,video" gives "news". A
                    // missing or empty value leaves keywords as "".
                    if (jsonObject.has("keywords")) {
                        if(!jsonObject.getString("keywords").equals("")){
                            keywords=jsonObject.getString("keywords").split(",")[0];
                            Log.d("==","关键字："+jsonObject.getString("keywords").split(",")[0]);
                        }
                    }
                    // comment_num, id, title and module_id are required: getString throws on a
                    // missing key, the outer catch takes it, and no callback is made.
                    commentNum = jsonObject.getString("comment_num");
                    id = jsonObject.getString("id").toString();
                    title = jsonObject.getString("title").toString();
                    module_id = jsonObject.getString("module_id").toString();
                    if (jsonObject.has("content")) {
                        // replaceAll takes a regex, but neither pattern has special characters.
                        // Every literal "<p" and "<video" therefore gets its inline style inserted
                        // right after the tag name.
                        content = jsonObject.getString("content").toString().replaceAll("<p", "<p style=\"text-indent:2em\"")
                                .replaceAll("<video","<video style=\"margin-left:-4em;display:block;text-align: center;max-width:98%;\"");
                        // material is read only when content exists, and must then hold JSON array
                        // text. Otherwise the exception ends the whole load in the outer catch.
                        JSONArray jsonContentArray = new JSONArray(jsonObject.getString("material").toString());
                        List<String> list=new ArrayList<String> ();
                        // An empty material array skips all image replacement, so every pic
                        // placeholder stays a hidden div.
                        if (jsonContentArray.length() != 0) {
                            for (int i = 0; i < jsonContentArray.length(); i++) {
                                // A material entry that fails to parse keeps its index with an
                                // empty URL, so its marker stays hidden and later URLs still
                                // fill their own markers.
                                try {
                                    JSONObject object = (JSONObject) jsonContentArray.get(i);
                                    News news_content = new News();
                                    // An image URL is the plain concatenation
                                    // host+dir+filepath+filename with no separator added. For
                                    // example, "h/"+"d/"+"p/"+"a.jpg" gives "h/d/p/a.jpg".
                                    JSONObject pic_first = object.getJSONObject("pic");
                                    String contentUrl = pic_first.getString("host").toString()
                                            + pic_first.getString("dir").toString()
                                            + pic_first.getString("filepath").toString()
                                            + pic_first.getString("filename").toString();
                                    // The list index matches the material index, so material entry
                                    // 0 fills marker pic_0 and entry 1 fills pic_1.
                                    list.add(contentUrl);
                                } catch (Exception e) {
                                    Log.d("==", e.toString());
                                    list.add("");
                                }
                            }
                            // 用图片替换正文中的图片占位标记
                            for (int i = 0; i < list.size(); i++) {
                                // The URL is HTML-escaped because it sits inside a single-quoted
                                // src attribute, which htmlEncode also protects by escaping
                                // apostrophes.
                                String img="<img  style=\"margin-left:-2em\" height=\"auto\"; width=\"100%\" src='"+TextUtils.htmlEncode(list.get(i))+"' />";
                                Log.d("==","位置："+content.indexOf("<div m2o_mark=\"pic_"+i+"\" style=\"display:none\"></div>"));
                                // The check looks for the full marker including its closing
                                // </div>, but the replace swaps only the opening div, so the
                                // closing tag stays after the img. String.replace swaps every copy
                                // of that opening tag, not just the first.
                                if(!list.get(i).isEmpty()&&content.indexOf("<div m2o_mark=\"pic_"+i+"\" style=\"display:none\"></div>")!=-1){
                                    content=content.replace("<div m2o_mark=\"pic_"+i+"\" style=\"display:none\">",img);
                                }
                            }

                        }
                    }
                    // All of these fields are required by getString. A missing one throws into the
                    // outer catch and the load reports nothing.
                    String create_time_format = jsonObject.getString("create_time_format").toString();
                    String source = jsonObject.getString("source").toString();
                    String content_fromid = jsonObject.getString("content_fromid").toString();
                    String rid = jsonObject.getString("rid").toString();
                    String content_url = jsonObject.getString("content_url").toString();
                    String content_title = jsonObject.getString("title").toString();
                    String content_brief = jsonObject.getString("brief").toString();
                    // An empty brief is replaced by fixed promotional text, so the brief passed to
                    // the callback is never empty.
                    if (content_brief.equals("")) {
                        content_brief = "“示例新闻”手机客户端，示例单位主办，示例电视台承办。集新闻、视频、民生、服务为一体的综合客户端。";
                    }
                    String content_id = jsonObject.getString("id").toString();
                    String content_content_title = jsonObject.getString("title").toString();
                    String content_create_time_format = jsonObject.getString("create_time_format").toString();
                    String content_indexpic_url = "";
                    JSONObject jsonObject_indexpic1 = new JSONObject();
                    // get throws if indexpic is absent, so the key must exist. It is used only
                    // when its text parses as a JSON object. An empty string, an array or any
                    // other value leaves content_indexpic_url as "".
                    if (!TextUtils.isEmpty(jsonObject.get("indexpic").toString())&&(new JSONTokener(jsonObject.get("indexpic").toString()).nextValue() instanceof JSONObject)) {
                        jsonObject_indexpic1 = jsonObject.getJSONObject("indexpic");
                        content_indexpic_url = jsonObject_indexpic1.getString("host").toString()
                                + jsonObject_indexpic1.getString("dir").toString()
                                + jsonObject_indexpic1.getString("filepath").toString()
                                + jsonObject_indexpic1.getString("filename").toString();
                    }

                    String videoUrl = "";
                    String content_indexpic_url1 = "";
                    String content_video_url_ = "";
                    // When content_material_list exists, the separate video object is never read,
                    // even if the list is an array and yields no video.
                    if(jsonObject.has("content_material_list")){
                        // The JSON type is taken from the value's text form. A JSON null or a
                        // plain string matches neither branch and changes nothing.
                        Object content_ = new JSONTokener(jsonObject.get("content_material_list").toString()).nextValue();
                        if ((content_ instanceof JSONArray)) {
                            // 数组形式不处理
                        }else if (content_ instanceof JSONObject) {
                            JSONObject jsonObjectaa =null;
                            jsonObjectaa = jsonObject.getJSONObject("content_material_list");
                            // Each key names a marker. Only keys whose hidden div appears in
                            // content are processed, so list entries without a matching marker are
                            // ignored.
                            Iterator it = jsonObjectaa.keys();
                            int count=0;
                            while (it.hasNext()) {
                                Log.d("==","进入+++++++++++++++++");
                                    String key = (String) it.next();
                                    String value = jsonObjectaa.getString(key);
                                    if(content.indexOf("<div m2o_mark=\""+key+"\" style=\"display:none\">")!=-1){
                                        // getString returns the text "null" for a JSON null value,
                                        // which is why that literal is checked as well as a Java
                                        // null.
                                        if(value!=null&&!value.equals("null")){
                                            // Each matched value must hold video_url and an
                                            // indexpic object. A missing one throws into the outer
                                            // catch and drops the whole load.
                                            JSONObject jsonObject_indexpic = new JSONObject(value);
                                            content_video_url_ = jsonObject_indexpic.getString("video_url");
                                            JSONObject jsonObject_indexpic_ = jsonObject_indexpic.getJSONObject("indexpic");
                                            content_indexpic_url1 = jsonObject_indexpic_.getString("host").toString()
                                                    + jsonObject_indexpic_.getString("dir").toString()
                                                    + jsonObject_indexpic_.getString("filepath").toString()
                                                    + jsonObject_indexpic_.getString("filename").toString();

                                            if(content_video_url_!=null&&!TextUtils.isEmpty(content_video_url_)){
                                                // The poster is this entry's index picture, built
                                                // with the same host+dir+filepath+filename
                                                // concatenation as the images.
                                                content=content.replace("<div m2o_mark=\""+key+"\" style=\"display:none\">",videoTag(content_video_url_,content_indexpic_url1));
                                                // count tracks the videos inserted so far, and
                                                // isMoreVideo turns true when the second one goes
                                                // in. For example, three matched keys with URLs give
                                                // count 3 and true, while one gives count 1 and
                                                // false.
                                                if(count>=1){
                                                    isMoreVideo=true;
                                                }
                                                ++count;
                                                // videoUrl keeps the URL of the most recently
                                                // inserted video.
                                                videoUrl = content_video_url_;
                                            }
                                        }

                                    }

                            }
                            // 只有一个视频时从正文中移除
                            if(count==1){
                                // Calling videoTag with the same two arguments rebuilds the
                                // inserted text exactly, so the lone video is removed from the
                                // body and delivered only through videoUrl. The match needs
                                // videoUrl and content_indexpic_url1 to still hold the values used
                                // for that insertion.
                                content=content.replace(videoTag(videoUrl,content_indexpic_url1),"");
                            }
                        }
                    }else {
                        // With no content_material_list, an object-valued video key supplies the
                        // URL as host + "/" + filepath + filename. Unlike the image URLs, this
                        // adds a slash and skips dir: host "h", filepath "p/" and filename "v.mp4"
                        // give "h/p/v.mp4". isMoreVideo stays false on this path.
                        if (jsonObject.has("video") && !TextUtils.isEmpty(jsonObject.get("video").toString())&&(new JSONTokener(jsonObject.get("video").toString()).nextValue() instanceof JSONObject)) {
                            Log.d("==", "视频+++++++++++++++++");
                            JSONObject jsonObject_video = new JSONObject();
                            jsonObject_video = jsonObject.getJSONObject("video");
                            String video_host = jsonObject_video.getString("host").toString();      //   host
                            String video_filepath = jsonObject_video.getString("filepath").toString();      //   filepath
                            String video_filename = jsonObject_video.getString("filename").toString();      //   filename
                            videoUrl = video_host + "/" + video_filepath + video_filename;
                        }
                    }
                    // The anonymous callback below may only capture effectively final locals, and
                    // these variables were reassigned above, so they are copied. commentNum, id,
                    // title and the other strings assigned once are captured directly.
                    final String keywordsFinal = keywords;
                    final String contentFinal = content;
                    final String briefFinal = content_brief;
                    final String indexpicUrlFinal = content_indexpic_url;
                    final String videoUrlFinal = videoUrl;
                    final boolean moreVideoFinal = isMoreVideo;
                    HttpHelper httpHelper = new HttpHelper();
                    // The related query excludes this article by id and passes the title
                    // URL-encoded as UTF-8, while column_id is appended unencoded. The checked
                    // exception URLEncoder.encode declares is covered by the outer catch.
                    httpHelper.get(UrlConfig.relatedContentUrl + "&exclude_id=" + id + "&column_id=" + column_id + "&title=" + URLEncoder.encode(title, "UTF-8"), new HttpHelper.ResultCallback() {
                        @Override
                        public void onSuccess(String data) throws JSONException {
                            List<News> newsList = new ArrayList<News>();
                            // An object reply means there is no related list. A single placeholder
                            // News with id "000no", type "4" and the no-recommendation text is
                            // sent instead, and any other reply is parsed as an array.
                            if (new JSONTokener(data).nextValue() instanceof JSONObject) {
                                News news = new News();
                                news.setId("000no");
                                news.setTitle("暂无推荐信息");
                                news.setContent("暂无推荐信息");
                                news.setStatus("0");
                                news.setClassImg("");
                                news.setType("4");
                                news.setIsHot("0");
                                newsList.add(news);
                                callback.onDetailLoaded(
                                        keywordsFinal,
                                        commentNum,
                                        id,
                                        title,
                                        module_id,
                                        contentFinal,
                                        create_time_format,
                                        source,
                                        content_fromid,
                                        rid,
                                        content_url,
                                        content_title,
                                        content_id,
                                        content_content_title,
                                        content_create_time_format,
                                        briefFinal,
                                        indexpicUrlFinal,
                                        videoUrlFinal,
                                        newsList,
                                        moreVideoFinal);
                            } else {
                                // Text that is neither an object nor an array makes new JSONArray
                                // throw here, outside the per-item try, so onDetailLoaded is not
                                // reached.
                                JSONArray jsonBackArray = new JSONArray(data);
                                for (int i1 = 0; i1 < jsonBackArray.length(); i1++) {
                                    News news = new News();
                                    JSONObject backObject = (JSONObject) jsonBackArray.get(i1);
                                    // An exception while building one item, such as a missing key
                                    // or a non-numeric click_num, is logged and only that item is
                                    // skipped. The item is never half-added, because newsList.add
                                    // is the last step of each branch.
                                    try {
                                        news.setId(backObject.getString("id").toString());
                                        news.setTitle(backObject.getString("title").toString());
                                        news.setContent(backObject.getString("brief").toString());
                                        //计算时间差--------------
                                        String curTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).toString();
                                        CommonUtils commonUtils = new CommonUtils();
                                        String timeDiff = commonUtils.formatTimeDiff(curTime, backObject.getString("create_time").toString());
                                        news.setTime(timeDiff);
                                        news.setIs_have_video(backObject.getString("is_have_video").toString());
                                        news.setRead(backObject.getString("click_num").toString() + "阅");
                                        // The hot threshold is strict: a click_num of 151 marks
                                        // the item hot, while 150 does not. The read label is the
                                        // raw count plus the 阅 suffix, so 151 gives "151阅".
                                        if (Integer.parseInt(backObject.getString("click_num").toString()) > 150) {
                                            news.setIsHot("1");
                                        } else {
                                            news.setIsHot("0");
                                        }
                                        //计算时间差end--------------
                                        JSONObject jsonObject_indexpic = new JSONObject();
                                        // indexpic is tokenized from its text so that its JSON
                                        // type picks the layout. A value that is neither an object
                                        // nor an array adds no item on the single-image paths.
                                        Object indexpic = new JSONTokener(backObject.get("indexpic").toString()).nextValue();
                                        // An empty childs_data selects the single-image layout,
                                        // which depends only on indexpic.
                                        if (backObject.get("childs_data").toString().equals("")) {
                                            if (indexpic instanceof JSONObject) {
                                                jsonObject_indexpic = backObject.getJSONObject("indexpic");
                                                news.setClassImg(jsonObject_indexpic.getString("host").toString()
                                                        + jsonObject_indexpic.getString("dir").toString()
                                                        + jsonObject_indexpic.getString("filepath").toString()
                                                        + jsonObject_indexpic.getString("filename").toString());

                                                // Status is "0" only when is_have_content_video is
                                                // exactly "0", and any other value gives "1". The
                                                // type is "2" either way.
                                                if (backObject.getString("is_have_content_video").equals("0")) {
                                                    news.setStatus("0");
                                                    news.setType("2");
                                                } else {
                                                    news.setStatus("1");
                                                    news.setType("2");
                                                }
                                                newsList.add(news);
                                            } else if (indexpic instanceof JSONArray) {
                                                news.setStatus("0");
                                                news.setClassImg("");
                                                news.setType("4");
                                                newsList.add(news);
                                            }
                                        } else {
                                            // A non-empty childs_data must be an array, otherwise
                                            // getJSONArray throws and the item is skipped. Three
                                            // or more entries give a type "3" item built from the
                                            // first three, and any entries past the third are
                                            // ignored.
                                            JSONArray jsonArray_images = backObject.getJSONArray("childs_data");
                                            List<String> images = new ArrayList<String>();
                                            if (jsonArray_images.length() >= 3) {
                                                for (int i2 = 0; i2 < 3; i2++) {
                                                    JSONObject jsonObject = (JSONObject) jsonArray_images.get(i2);
                                                    String neworPic = jsonObject.getString("host").toString()
                                                            + jsonObject.getString("dir").toString()
                                                            + jsonObject.getString("filepath").toString()
                                                            + jsonObject.getString("filename").toString();
                                                    images.add(neworPic);
                                                }
                                                news.setStatus("0");
                                                news.setType("3");
                                                news.setImgs(images);
                                                newsList.add(news);
                                            } else {
                                                // With fewer than three child images, the item falls
                                                // back to the same indexpic rules as the
                                                // single-image branch.
                                                if (indexpic instanceof JSONObject) {
                                                    jsonObject_indexpic = backObject.getJSONObject("indexpic");
                                                    news.setClassImg(jsonObject_indexpic.getString("host").toString()
                                                            + jsonObject_indexpic.getString("dir").toString()
                                                            + jsonObject_indexpic.getString("filepath").toString()
                                                            + jsonObject_indexpic.getString("filename").toString());
                                                    if (backObject.getString("is_have_content_video").equals("0")) {
                                                        news.setStatus("0");
                                                        news.setType("2");
                                                    } else {
                                                        news.setStatus("1");
                                                        news.setType("2");
                                                    }
                                                    newsList.add(news);
                                                } else if (indexpic instanceof JSONArray) {
                                                    news.setStatus("0");
                                                    news.setClassImg("");
                                                    news.setType("4");
                                                    newsList.add(news);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.d("==", e.toString());
                                        e.printStackTrace();
                                    }
                                    Log.d("==", "newsList:" + newsList.size());
                                }
                                // Called once after the loop with whatever items succeeded. An
                                // empty array gives an empty list, not the placeholder.
                                callback.onDetailLoaded(
                                        keywordsFinal,
                                        commentNum,
                                        id,
                                        title,
                                        module_id,
                                        contentFinal,
                                        create_time_format,
                                        source,
                                        content_fromid,
                                        rid,
                                        content_url,
                                        content_title,
                                        content_id,
                                        content_content_title,
                                        content_create_time_format,
                                        briefFinal,
                                        indexpicUrlFinal,
                                        videoUrlFinal,
                                        newsList,
                                        moreVideoFinal);
                            }
                        }

                        @Override
                        public void onFailure2(String errorClass) {
                            // A failed related request still delivers the article, with the same
                            // one-item placeholder list as an object reply.
                            super.onFailure2(errorClass);
                            List<News> newsList = new ArrayList<News>();
                            News news = new News();
                            news.setId("000no");
                            news.setTitle("暂无推荐信息");
                            news.setContent("暂无推荐信息");
                            news.setStatus("0");
                            news.setClassImg("");
                            news.setType("4");
                            news.setIsHot("0");
                            newsList.add(news);
                            callback.onDetailLoaded(
                                    keywordsFinal,
                                    commentNum,
                                    id,
                                    title,
                                    module_id,
                                    contentFinal,
                                    create_time_format,
                                    source,
                                    content_fromid,
                                    rid,
                                    content_url,
                                    content_title,
                                    content_id,
                                    content_content_title,
                                    content_create_time_format,
                                    briefFinal,
                                    indexpicUrlFinal,
                                    videoUrlFinal,
                                    newsList,
                                    moreVideoFinal);
                        }


                    });

                } catch (Exception e) {
                    // A failure anywhere in the detail pass is only logged, and no NewsCallback
                    // method is called for this load.
                    Log.d("==", e.toString());
                    e.printStackTrace();
                }
            }
        });
    }
}
