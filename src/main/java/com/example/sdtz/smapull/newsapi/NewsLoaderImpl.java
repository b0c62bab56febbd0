/*
 * Builds the news feed by chaining HTTP GETs through HttpHelper: a column or search list first,
 * then the slider list, then a video list, and NewsCallback.onSuccess is called only after the
 * last one succeeds. Each step starts the next from inside its own success handler, so the order
 * is fixed, and a failure or a body of "null" at any step ends the chain with onError.
 * parseNewsList turns list JSON into News items with a display type, status and image fields.
 * parseVideoList fills the videoNews field that every successful result hands back. The first
 * three feed items also serve as the three top items.
 */
package com.example.sdtz.smapull.newsapi;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.CommonUtils;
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
 * Both loader methods end the same way: the slider request, then the video request, then the
 * callback with all collected pieces.
 */
public class NewsLoaderImpl implements NewsLoader {
    /**
     * One video block per instance: parseVideoList replaces its list and type on each call, and
     * every onSuccess from this instance passes this same object.
     */
    News videoNews = new News();
    /**
     * Loads one column page of 20 items at the given offset, then the slider and video lists, and
     * reports them together.
     */
    @Override
    public void loadNewsList(String baseUrl, String columnId, int offset, int sortId, NewsCallback callback) {
        // With columnId 7 and offset 40 this appends &count=20&column_id=7&offset=40 to baseUrl,
        // so baseUrl is expected to end inside a query string for the leading & to fit.
        String URL=baseUrl+"&count=20"+"&column_id="+columnId+"&offset="+offset;
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.get(URL, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                Log.d("==", "url::::::" + URL);
                Log.d("==","首页进入："+json);
                // A null body or the literal text null counts as a network failure; the raw value
                // is appended to the message, and no later request is started.
                if(json==null|| json.equals("null")){
                    callback.onError("获取数据异常（网络异常）"+json);
                    return;
                }
                //实例化新闻记录集
                final List<News> newslist= new ArrayList<News>();
                // newslist is filled in place by parseNewsList, and the nested handlers read it
                // once the last request completes; malformed list JSON leaves it empty rather than
                // failing the load.
                boolean searchType=false;
                parseNewsList(newslist,columnId,searchType,json,false);
                //滑动控件的索引图，标题
                HttpHelper hclient3=new HttpHelper();
                // The slider request starts only after the column list has been parsed, so
                // everything downstream sees the complete newslist.
                hclient3.get(UrlConfig.newsSlideUrl, new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(String json3) throws JSONException, ParseException {
                        if(json3==null|| json3.equals("null")){
                            callback.onError("获取数据异常（网络异常）"+json3);
                            return;
                        }
                        // Unlike the list parse, a slider body that is not a JSON array throws
                        // JSONException out of this handler instead of being swallowed.
                        JSONArray jsonarry3 = new JSONArray(json3);
                        // These three lists are final because the innermost video handler passes
                        // them to the callback.
                        final List<String> newsimglist = new ArrayList<String>();
                        final List<String> newstitlelist = new ArrayList<String>();
                        final List<News> newsBaselist=new ArrayList<News>();
                        for (int i = 0; i < jsonarry3.length(); i++) {
                            JSONObject target = (JSONObject) jsonarry3.get(i);
                            News news=new News();
                            news.setId(target.getString("id").toString());
                            // If is_have_video is 1 it is kept and the content-video flag is
                            // copied as sent; otherwise a content-video flag of 1 sets both flags
                            // to 1, and anything else sets both to 0.
                            if(target.getString("is_have_video").toString().equals("1")){
                                news.setIs_have_video(target.getString("is_have_video").toString());
                                news.setIs_have_content_video(target.getString("is_have_content_video"));
                            }else {
                                if(target.getString("is_have_content_video").equals("1")){
                                    news.setIs_have_video(target.getString("is_have_content_video"));
                                    news.setIs_have_content_video(target.getString("is_have_content_video"));
                                }else {
                                    news.setIs_have_video("0");
                                    news.setIs_have_content_video("0");
                                }
                            }
                            // newsBaselist, newsimglist and newstitlelist get one entry per slide
                            // in the same loop pass, so index i refers to the same slide in all
                            // three.
                            newsBaselist.add(news);
                            //图片
                            try{
                                JSONObject indexpic2=target.getJSONObject("indexpic");
                                newsimglist.add(indexpic2.getString("host").toString()+indexpic2.getString("dir").toString()+indexpic2.getString("filepath").toString()+indexpic2.getString("filename").toString());
                            }catch(Exception e){
                                Log.d("==",e.toString());
                                newsimglist.add("");
                            }
                            //标题
                            newstitlelist.add(target.getString("title"));
                        }
                        HttpHelper hclient2=new HttpHelper();
                        UrlConfig urlConfig=new UrlConfig();
                        // Unlike both searchNews paths, this video request forwards the caller's
                        // offset; sort_id is fixed at 2.
                        hclient2.get(UrlConfig.newsListSortUrl+"&offset="+offset+"&sort_id=2", new HttpHelper.ResultCallback() {
                            @Override
                            public void onSuccess(String json) throws JSONException {
                                if(json==null|| json.equals("null")){
                                    callback.onError("获取数据异常（网络异常）"+json);
                                    return;
                                }
                                // Rewrites the shared videoNews before it is handed to the
                                // callback.
                                parseVideoList(json);
                                News news3=new News();
                                News news4=new News();
                                News news5=new News();
                                // The three top slots are the first three parsed items, which also
                                // stay in newslist.
                                if(newslist.size()>=3){
                                    news3=(News)newslist.get(0);
                                    news4=(News)newslist.get(1);
                                    news5=(News)newslist.get(2);
                                }
                                // A fresh blank News goes into the last callback argument on every
                                // success.
                                News emptyNews=new News();
                                // Reached only when all three requests succeeded; offset is echoed
                                // back unchanged.
                                callback.onSuccess(newslist,videoNews,news3,news4,news5,offset,newsimglist,newstitlelist,newsBaselist,emptyNews);
                            }
                            @Override
                            public void onFailure2(String json) {
                                super.onFailure2(json);
                                callback.onError("获取数据异常（网络异常）"+json);
                            }
                        });
                    }
                    @Override
                    public void onFailure2(String json) {
                        super.onFailure2(json);
                        callback.onError("获取数据异常（网络异常）"+json);
                    }
                });

            }
            // Each failure handler runs HttpHelper's default failure handling first, then reports
            // the same message shape used for a null body.
            @Override
            public void onFailure2(String json) {
                super.onFailure2(json);
                callback.onError("获取数据异常（网络异常）"+json);
            }
        });
    }

    /**
     * With a keyword, fetches a search page and then a column page and merges both into one list;
     * without one, loads a plain column page. Both paths end with the same slider and video
     * requests.
     */
    @Override
    public void searchNews(String keyword, String url, String columnId, int offset, int searchOffset, NewsCallback callback) {
        // TextUtils.isEmpty treats null and the empty string alike, so both fall through to the
        // plain column branch.
        if (!TextUtils.isEmpty(keyword)) {
            //搜索分页查询
            HttpHelper httpHelper=new HttpHelper();
            UrlConfig config=new UrlConfig();
            // Uri.encode escapes the keyword for the query string; searchOffset pages through
            // search hits 10 at a time, newest publish_time first.
            final String URL=UrlConfig.recommendUrl+"&sort_field=publish_time&sort_type=desc"+"&keywords="+Uri.encode(keyword)+"&count=10&column_id="+columnId+"&offset="+searchOffset;
            httpHelper.get(URL, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(String json) throws JSONException {
                    Log.d("==","获取数据："+json);
                    if(json==null|| json.equals("null")){
                        callback.onError("获取数据异常（网络异常）"+json);
                        return;
                    }
                    // Created per call, so results from separate searches never share a list.
                    final List<News> newslist= new ArrayList<News>();
                    boolean searchType=true;
                    parseNewsList(newslist,columnId,searchType,json,false);
                    HttpHelper httpHelper1=new HttpHelper();
                    UrlConfig config1=new UrlConfig();
                    // The column page here uses offset, not searchOffset, and asks for 10 items
                    // instead of 20.
                    final String url1=UrlConfig.sortedNewsListUrl + "&count=10&column_id=" + columnId + "&offset=" + offset;
                    httpHelper1.get(url1, new HttpHelper.ResultCallback() {
                        @Override
                        public void onSuccess(String json) throws JSONException {
                            Log.d("==","获取数据："+json);
                            if(json==null|| json.equals("null")){
                                callback.onError("获取数据异常（网络异常）"+json);
                                return;
                            }
                            // Appends to the same newslist, so search hits come first and column
                            // items follow; with two hits the top slots become both hits plus the
                            // first column item.
                            parseNewsList(newslist,columnId,true,json,false);
                            //滑动控件的索引图，标题
                            HttpHelper hclient3=new HttpHelper();
                            hclient3.get(UrlConfig.newsSlideUrl, new HttpHelper.ResultCallback() {
                                @Override
                                public void onSuccess(String json) throws JSONException, ParseException {
                                    if(json==null|| json.equals("null")){
                                        callback.onError("获取数据异常（网络异常）"+json);
                                        return;
                                    }
                                    // A slider body that is not a JSON array throws out of this
                                    // handler rather than reaching onError.
                                    JSONArray jsonarry = new JSONArray(json);
                                    final List<String> newsimglist = new ArrayList<String>();
                                    final List<String> newstitlelist = new ArrayList<String>();
                                    final List<News> newsBaselist=new ArrayList<News>();
                                    for (int i = 0; i < jsonarry.length(); i++) {
                                        JSONObject target = (JSONObject) jsonarry.get(i);
                                        News news=new News();
                                        news.setId(target.getString("id"));
                                        // Both video flags are copied exactly as sent here,
                                        // without the 0/1 handling used in the other two slider
                                        // loops.
                                        news.setIs_have_video(target.getString("is_have_video").toString());
                                        news.setIs_have_content_video(target.getString("is_have_content_video"));
                                        newsBaselist.add(news);
                                        //图片
                                        try{
                                            JSONObject indexpic2=target.getJSONObject("indexpic");
                                            newsimglist.add(indexpic2.getString("host").toString()+indexpic2.getString("dir").toString()+indexpic2.getString("filepath").toString()+indexpic2.getString("filename").toString());
                                        }catch(Exception e){
                                            newsimglist.add("");
                                        }
                                        //标题
                                        newstitlelist.add(target.getString("title"));
                                    }
                                    HttpHelper hclient2=new HttpHelper();
                                    UrlConfig urlConfig=new UrlConfig();
                                    // Both searchNews paths always request the video list from
                                    // offset 0, whatever offset the caller passed.
                                    hclient2.get(UrlConfig.newsListSortUrl+"&offset=0&sort_id=2", new HttpHelper.ResultCallback() {
                                        @Override
                                        public void onSuccess(String json) throws JSONException {
                                            if(json==null|| json.equals("null")){
                                                callback.onError("获取数据异常（网络异常）"+json);
                                                return;
                                            }
                                            parseVideoList(json);
                                            News news3=new News();
                                            News news4=new News();
                                            News news5=new News();
                                            // Same top-slot rule as in loadNewsList: with fewer
                                            // than three merged items, all three top slots stay
                                            // blank News objects.
                                            if(newslist.size()>=3){
                                                news3=(News)newslist.get(0);
                                                news4=(News)newslist.get(1);
                                                news5=(News)newslist.get(2);
                                            }
                                            News emptyNews=new News();
                                            callback.onSuccess(newslist,videoNews,news3,news4,news5,offset,newsimglist,newstitlelist,newsBaselist,emptyNews);
                                        }
                                        @Override
                                        public void onFailure2(String json) {
                                            super.onFailure2(json);
                                            callback.onError("获取数据异常（网络异常）"+json);
                                        }
                                    });
                                }
                                @Override
                                public void onFailure2(String json) {
                                    super.onFailure2(json);
                                    callback.onError("获取数据异常（网络异常）"+json);
                                }
                            });
                        }

                        @Override
                        public void onFailure2(String json) {
                            super.onFailure2(json);
                            callback.onError("获取数据异常（网络异常）"+json);
                        }
                    });
                }
                @Override
                public void onFailure2(String json) {
                    super.onFailure2(json);
                    callback.onError("获取数据异常（网络异常）"+json);
                }
            });


        }else{
            //普通分页查询
            final List<News> newslist = new ArrayList<News>();
            HttpHelper httpHelper1 = new HttpHelper();
            UrlConfig config1 = new UrlConfig();
            // Plain paging asks the sorted column list for 20 items at offset, the same page size
            // loadNewsList uses.
            final String url1 = UrlConfig.sortedNewsListUrl + "&count=20&column_id=" + columnId + "&offset=" + offset;
            httpHelper1.get(url1, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(String json) throws JSONException {
                    if(json==null|| json.equals("null")){
                        callback.onError("获取数据异常（网络异常）"+json);
                        return;
                    }
                    Log.d("==","新闻 20条 获取数据："+json);
                    boolean searchType=false;
                    //组装数据
                    parseNewsList(newslist,columnId,searchType,json,false);
                    //滑动控件的索引图，标题
                    HttpHelper hclient3=new HttpHelper();
                    hclient3.get(UrlConfig.newsSlideUrl, new HttpHelper.ResultCallback() {
                        @Override
                        public void onSuccess(String json) throws JSONException, ParseException {
                            if(json==null|| json.equals("null")){
                                callback.onError("获取数据异常（网络异常）"+json);
                                return;
                            }
                            JSONArray jsonarry = new JSONArray(json);
                            final List<String> newsimglist = new ArrayList<String>();
                            final List<String> newstitlelist = new ArrayList<String>();
                            final List<News> newsBaselist=new ArrayList<News>();
                            for (int i = 0; i < jsonarry.length(); i++) {
                                JSONObject target = (JSONObject) jsonarry.get(i);
                                News news=new News();
                                news.setId(target.getString("id").toString());
                                // Only the flag that is 1 is set: video 1 leaves the content-video
                                // flag unset, content video 1 leaves the video flag unset, and
                                // neither sets both to 0.
                                if(target.getString("is_have_video").toString().equals("1")){
                                    news.setIs_have_video(target.getString("is_have_video").toString());
                                }else if(target.getString("is_have_content_video").toString().equals("1")){
                                    news.setIs_have_content_video(target.getString("is_have_content_video"));
                                }else {
                                    news.setIs_have_video("0");
                                    news.setIs_have_content_video("0");
                                }
                                newsBaselist.add(news);
                                //图片
                                try{
                                    JSONObject indexpic2=target.getJSONObject("indexpic");
                                    newsimglist.add(indexpic2.getString("host").toString()+indexpic2.getString("dir").toString()+indexpic2.getString("filepath").toString()+indexpic2.getString("filename").toString());
                                }catch(Exception e){
                                    newsimglist.add("");
                                }
                                //标题
                                newstitlelist.add(target.getString("title"));
                            }
                            HttpHelper hclient2=new HttpHelper();
                            UrlConfig urlConfig=new UrlConfig();
                            // The video request uses the same fixed offset 0 as the search path.
                            hclient2.get(UrlConfig.newsListSortUrl+"&offset=0&sort_id=2", new HttpHelper.ResultCallback() {
                                @Override
                                public void onSuccess(String json) throws JSONException {
                                    if(json==null|| json.equals("null")){
                                        callback.onError("获取数据异常（网络异常）"+json);
                                        return;
                                    }
                                    parseVideoList(json);
                                    News news3=new News();
                                    News news4=new News();
                                    News news5=new News();
                                    if(newslist.size()>=3){
                                        news3=(News)newslist.get(0);
                                        news4=(News)newslist.get(1);
                                        news5=(News)newslist.get(2);
                                    }
                                    News emptyNews=new News();
                                    // The offset returned is the column offset this page was
                                    // requested with.
                                    callback.onSuccess(newslist,videoNews,news3,news4,news5,offset,newsimglist,newstitlelist,newsBaselist,emptyNews);
                                }
                                @Override
                                public void onFailure2(String json) {
                                    super.onFailure2(json);
                                    callback.onError("获取数据异常（网络异常）"+json);
                                }
                            });
                        }
                        @Override
                        public void onFailure2(String json) {
                            super.onFailure2(json);
                            callback.onError("获取数据异常（网络异常）"+json);
                        }
                    });
                }
                @Override
                public void onFailure2(String json) {
                    super.onFailure2(json);
                    callback.onError("获取数据异常（网络异常）"+json);
                }
            });
        }
    }

    /**
     * Parses a JSON array of video entries into Dianshi items and stores them as the videoNews
     * list, tagged type 4. A body that is not an array throws JSONException to the caller; a bad
     * entry is only logged and left out.
     */
    private void parseVideoList(String json) throws JSONException {
        final List<Dianshi> videolist= new ArrayList<Dianshi>();
        JSONArray videoarray =new JSONArray(json);
        for (int i=0;i<videoarray.length();i++){
            Dianshi news=new Dianshi();
            JSONObject jsonnewslist=(JSONObject)videoarray.get(i);
            List<String> classImage=new ArrayList<>();
            try{
                news.setId(jsonnewslist.getString("id").toString());
                news.setTitle(jsonnewslist.getString("title").toString());
                //时间
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The current time is formatted in the same pattern as create_time, and both go to
                // CommonUtils.formatTimeDiff, whose result becomes the item's time.
                String nowtime=sdf.format(new Date());
                CommonUtils commonUtils=new CommonUtils();
                news.setTime(commonUtils.formatTimeDiff(nowtime,jsonnewslist.getString("create_time").toString()));
                // Reparsing avatar's text tells an object from an array: only an object yields an
                // image URL here, while an array or any other value leaves classImage unset at
                // this point.
                Object json2=new JSONTokener(jsonnewslist.get("avatar").toString()).nextValue();
                if(json2 instanceof  JSONObject){
                    JSONObject indexpic2=jsonnewslist.getJSONObject("avatar");
                    news.setClassImage(indexpic2.getString("host").toString()+indexpic2.getString("dir").toString()+indexpic2.getString("filepath").toString()+indexpic2.getString("filename").toString());
                }else if(json2 instanceof JSONArray){

                }
                //videolog
                Object videolog=jsonnewslist.get("videolog");
                // A JSON null videolog prints as null and keeps the avatar image; a numeric 1
                // replaces it with the indexpic image, and a non-numeric value throws and drops
                // the entry.
                if(videolog.toString().equals("null")){

                }else {
                    if(Integer.parseInt(videolog.toString())==1){
                        JSONObject indexpic2=jsonnewslist.getJSONObject("indexpic");
                        // This indexpic is read with file_path and file_name keys, not the
                        // filepath and filename keys used elsewhere.
                        news.setClassImage(indexpic2.getString("host").toString()+indexpic2.getString("dir").toString()+indexpic2.getString("file_path").toString()+indexpic2.getString("file_name").toString());
                    }
                }
                news.setRead(jsonnewslist.getString("click_num").toString());
                // Every parsed video gets status 0.
                news.setStatus("0");
                videolist.add(news);
            }catch (Exception e){
                Log.d("==","首页 e："+e.toString());
                e.printStackTrace();
            }
        }
        // videoNews gets a new list on each call, so an earlier load's videos are replaced, not
        // merged.
        videoNews.setVideoList(videolist);
        videoNews.setType("4");
    }

    /**
     * Appends one News per array element to newslist and picks its display type from the
     * content-video flag, childs_data and the shape of indexpic. A body that is not a JSON array
     * is logged and leaves newslist untouched. A bad element is logged and skipped, so the list
     * can end up shorter than the array.
     */
    private void parseNewsList(List<News> newslist, String columnId, boolean searchType, String json,boolean item) {
        JSONArray jsonarray=null;
        try {
            jsonarray =new JSONArray(json);
        } catch (JSONException e) {
            Log.d("==","组装数据错误，列表错误："+e.toString());
            e.printStackTrace();
            return;
        }
        for (int i=0;i<jsonarray.length();i++){
            // Each item takes channel from the requested columnId rather than the JSON and adds a
            // one-character suffix to comment_num and click_num; is_have_video is read from JSON
            // but may be forced to 1 below.
            News news=new News();
            try{
                JSONObject jsonnewslist= null;
                try {
                    // A non-object element fails either here or at the next read, and the outer
                    // catch then skips it.
                    jsonnewslist = (JSONObject)jsonarray.get(i);
                } catch (JSONException e) {
                    Log.d("==","组装数据错误，转化类型错误："+e.toString());
                    e.printStackTrace();
                }
                //评论
                news.setComment_num(jsonnewslist.getString("comment_num")+"评");
                //分类
                news.setChannel(columnId);
                //文章id
                news.setId(jsonnewslist.getString("id").toString());
                //标题
                news.setTitle(jsonnewslist.getString("title").toString());
                //内容
                news.setContent(jsonnewslist.getString("brief").toString());
                //外部链接
                news.setOutlink(jsonnewslist.getString("outlink").toString());
                //时间
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Only month and day are kept: Calendar.MONTH is zero-based, so month index 2, day
                // 5 becomes 3-5; an unparsable create_time leaves time unset, but the item is
                // still kept.
                try {
                    Date date=sdf.parse(jsonnewslist.getString("create_time").toString());
                    Calendar calendar=Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.get(Calendar.YEAR);
                    int month=calendar.get(Calendar.MONTH)+1;
                    int day=calendar.get(Calendar.DATE);
                    calendar.get(Calendar.HOUR_OF_DAY);
                    calendar.get(Calendar.MINUTE);
                    news.setTime(month+"-"+day);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //是否有视频
                news.setIs_have_video(jsonnewslist.getString("is_have_video").toString());
                //阅读量
                news.setRead(jsonnewslist.getString("click_num").toString()+"阅");
                //是否是最热
                if(Integer.parseInt(jsonnewslist.getString("click_num").toString())>150){
                    // Hot means more than 150 clicks, so 151 gives 1 and 150 gives 0; a
                    // non-numeric click_num throws and the item is dropped.
                    news.setIsHot("1");
                }else {
                    news.setIsHot("0");
                }
                // Parsing indexpic's text again classifies it: an object means one image and an
                // array such as [] means none; any other value matches neither branch, so the item
                // is not added.
                Object json2=new JSONTokener(jsonnewslist.get("indexpic").toString()).nextValue();
                //分类图片
                if(jsonnewslist.getString("is_have_content_video").toString().equals("1")){
                    // Content-video items ignore childs_data, so they never become three-image
                    // items.
                    if(json2 instanceof  JSONObject){
                        JSONObject indexpic2=jsonnewslist.getJSONObject("indexpic");
                        //classImage
                        news.setClassImg(indexpic2.getString("host").toString()+indexpic2.getString("dir").toString()+indexpic2.getString("filepath").toString()+indexpic2.getString("filename").toString());
                        if(jsonnewslist.getString("is_have_content_video").equals("0")){
                            news.setIs_have_content_video("0");
                            news.setStatus("0");
                            news.setType("2");
                        }else{
                            // A content-video item with an image object ends up flagged as video,
                            // with status 1 and type 2.
                            news.setIs_have_video("1");
                            news.setStatus("1");
                            news.setType("2");
                        }
                        newslist.add(news);
                    }else if(json2 instanceof JSONArray){
                        // In every branch, an item whose indexpic is an array becomes type 5 with
                        // an empty classImg and status 0.
                        news.setStatus("0");
                        news.setClassImg("");
                        news. setType("5");
                        newslist.add(news);
                    }
                }else {
                    // childs_data is compared as text, so only an empty string counts as no
                    // children; a JSON null prints as null, reaches getJSONArray, throws there and
                    // drops the item.
                    if(jsonnewslist.get("childs_data").toString().equals("")){
                        if(json2 instanceof  JSONObject){
                            JSONObject indexpic2=jsonnewslist.getJSONObject("indexpic");
                            //classImage
                            news.setClassImg(indexpic2.getString("host").toString()+indexpic2.getString("dir").toString()+indexpic2.getString("filepath").toString()+indexpic2.getString("filename").toString());
                            //如果是视频
                            if(jsonnewslist.getString("is_have_content_video").equals("0")){
                                // A content-video flag of 0 gives type 2 with status 0, and any
                                // other value gives type 1 with status 1.
                                news.setStatus("0");
                                news.setType("2");
                            }else{
                                news.setStatus("1");
                                news.setType("1");
                            }
                            newslist.add(news);
                        }else if(json2 instanceof JSONArray){
                            news.setStatus("0");
                            news.setClassImg("");
                            news.setType("5");
                            newslist.add(news);
                        }
                    }else {
                        //取出childs_data
                        JSONArray childarray=jsonnewslist.getJSONArray("childs_data");
                        // Three-image items take only the first three children; any further
                        // children are ignored.
                        List<String> newsimgslist29 = new ArrayList<String>();
                        //至少三张子图时显示三图
                        if(childarray.length()>=3){
                            for (int q=0;q<3;q++){
                                // Each child supplies host, dir, filepath and filename directly,
                                // not through an indexpic object.
                                JSONObject target2 = (JSONObject) childarray.get(q);
                                //图片
                                newsimgslist29.add(target2.getString("host").toString()+target2.getString("dir").toString()+target2.getString("filepath").toString()+target2.getString("filename").toString());
                            }
                            // Type 3 items leave classImg unset and rely on the imgs list instead.
                            news.setStatus("0");
                            news.setType("3");
                            news.setImgs(newsimgslist29);
                            newslist.add(news);
                        }else{
                            // With one or two children, the item is laid out exactly like a
                            // childless one.
                            if(json2 instanceof  JSONObject){
                                JSONObject indexpic2=jsonnewslist.getJSONObject("indexpic");
                                //classImage
                                news.setClassImg(indexpic2.getString("host").toString()+indexpic2.getString("dir").toString()+indexpic2.getString("filepath").toString()+indexpic2.getString("filename").toString());
                                //如果是视频
                                if(jsonnewslist.getString("is_have_content_video").equals("0")){
                                    news.setStatus("0");
                                    news.setType("2");
                                }else{
                                    news.setStatus("1");
                                    news.setType("1");
                                }
                                newslist.add(news);
                            }else if(json2 instanceof JSONArray){
                                news.setStatus("0");
                                news.setClassImg("");
                                news. setType("5");
                                newslist.add(news);
                            }
                        }
                    }
                }

            }catch (Exception e){
                // Anything thrown while reading an element lands here, and the item is dropped
                // because it is added only at the end of its branch.
                Log.d("==","组装数据错误："+e.toString());
                e.printStackTrace();
            }
        }
    }
}
