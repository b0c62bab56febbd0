/*
 * Builds a screen with an image carousel above six tabbed article lists. onActivityCreated
 * requests a news list over HTTP and turns the response into News objects with parseNews. Each
 * item among the first five that has an image goes into the banner, and tapping a banner item
 * opens MainContentActivity for it. The ViewPager gets one ArticleListFragment per entry of
 * channelIds, each given its channel through an "id" argument. bannerImages, bannerTitles and
 * bannerNews are always filled together, so one position means the same item in all three.
 */
package com.example.sdtz.smapull.View.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.BannerImageLoader;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.adapter.FragmentTabAdapter;
import com.youth.banner.Banner;
import com.youth.banner.e_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class XiaofeiFragment extends Fragment {

    private List<Fragment> fragments;
    private List<String> tabTitles;
    private ViewPager viewPager;
    private com.example.sdtz.smapull.adapter.FragmentTabAdapter adapter;
    private TabLayout tabLayout;
    private Banner banner;
    /**
     * Raw list of image URL strings for the banner, built in step with bannerTitles and
     * bannerNews.
     */
    private List bannerImages;
    private List<String> bannerTitles;
    /**
     * Items parsed from the banner request; cleared before each parse so a repeated response does
     * not append duplicates.
     */
    private List<News> newsList = new ArrayList<>();
    /**
     * News items currently in the banner, in display order, so the click handler can map a tapped
     * position back to its item.
     */
    private List<News> bannerNews = new ArrayList<>();
    /**
     * Channel ids for the six tabs, in the same order as tabTitles; index 0 is also stored as the
     * channel of items parsed for the banner.
     */
    private String[] channelIds = {"313", "314", "315", "316", "317", "318"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_xiaofei, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 获取需要的view控件
        banner = (Banner) getView().findViewById(R.id.banner_xiaofei);
        bannerImages = new ArrayList();
        bannerTitles = new ArrayList();
        Random r = new Random();
        int randomChannelId = r.nextInt(channelIds.length);

        //加载轮播图（自定义图片加载器）
        HttpHelper httpHelper=new HttpHelper();


        UrlConfig urlConfig=new UrlConfig();
        // Asks for 20 items starting at offset 0 of column 171; the banner lists are rebuilt only
        // in onSuccess.
        httpHelper.get(urlConfig.sortedNewsListUrl + "&count=20&column_id=171&offset=0", new HttpHelper.ResultCallback() {

            @Override
            public void onSuccess(String data) throws JSONException {
                // All four lists are cleared together so they stay aligned and a second response
                // replaces rather than extends the banner.
                bannerImages.clear();
                bannerTitles.clear();
                bannerNews.clear();
                newsList.clear();
                parseNews(newsList, channelIds[0], false, data, false);

                // The i < 5 test limits candidates to the first five parsed items, and imageless
                // ones are skipped rather than replaced: if item 2 has no image and the rest do,
                // the banner shows items 0, 1, 3 and 4.
                for (int i = 0; i < newsList.size(); i++) {
                    if (newsList.get(i).getClassImg() != null && !newsList.get(i).getClassImg().equals("") && i < 5) {
                        bannerImages.add(newsList.get(i).getClassImg());
                        bannerTitles.add(newsList.get(i).getTitle());
                        bannerNews.add(newsList.get(i));
                    }
                }
                banner.a(new BannerImageLoader());
                //设置图片集合
                banner.b(bannerImages);
                //设置标题集合（当banner样式有显示title时）
                banner.a(bannerTitles);
                //设置轮播样式
                banner.a(e_2.g);
                //设置自动轮播
                banner.a(true);
                //设置轮播时间
                banner.c(4000);
                banner.d(7);
                banner.f(5);
                //banner设置方法全部调用完毕时最后调用
                banner.a();
            }

            @Override
            public void onFailure2(String data) {
                super.onFailure2(data);
            }
        });
        banner.a(new com.youth.banner.a.a_2() {
            @Override
            public void a(int j) {
                // The tapped position is reduced by one before indexing bannerNews, so j of 1
                // opens the first banner item; its id and video flag go along with fixed type and
                // channel extras.
                Intent intent = new Intent(getContext(), MainContentActivity.class);
                // With FLAG_ACTIVITY_SINGLE_TOP, an instance of MainContentActivity already at the
                // top of the task gets this intent instead of a new one being started.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("id", bannerNews.get(j - 1).getId());
                intent.putExtra("type", "no");
                intent.putExtra("state", bannerNews.get(j - 1).getIs_have_video());
                intent.putExtra("channel", "46");
                XiaofeiFragment.this.startActivity(intent);
            }
        });
        tabLayout = (TabLayout) getView().findViewById(R.id.xiaofei_tabLayout);
        viewPager = (ViewPager) getView().findViewById(R.id.xiaofei_viewpager);
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();

        // Titles follow the order of channelIds, so tab k shows the list for channelIds[k].
        tabTitles.add("推荐");
        tabTitles.add("美食");
        tabTitles.add("游玩");
        tabTitles.add("健身");
        tabTitles.add("娱乐");
        tabTitles.add("医疗");

        // Each tab fragment receives its channel id under the "id" key of its arguments bundle.
        ArticleListFragment recommendFragment = new ArticleListFragment();

        Bundle bundle0 = new Bundle();
        bundle0.putString("id", channelIds[0]);
        recommendFragment.setArguments(bundle0);
        fragments.add(recommendFragment);

        ArticleListFragment meishiFragment = new ArticleListFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("id", channelIds[1]);
        meishiFragment.setArguments(bundle1);
        fragments.add(meishiFragment);

        ArticleListFragment youwanFragment = new ArticleListFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("id", channelIds[2]);
        youwanFragment.setArguments(bundle2);
        fragments.add(youwanFragment);

        ArticleListFragment jianshenFragment = new ArticleListFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("id", channelIds[3]);
        jianshenFragment.setArguments(bundle3);
        fragments.add(jianshenFragment);

        ArticleListFragment ylFragment = new ArticleListFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putString("id", channelIds[4]);
        ylFragment.setArguments(bundle4);
        fragments.add(ylFragment);

        ArticleListFragment yiliaoFragment = new ArticleListFragment();
        Bundle bundle5 = new Bundle();
        bundle5.putString("id", channelIds[5]);
        yiliaoFragment.setArguments(bundle5);
        fragments.add(yiliaoFragment);


        // The child fragment manager ties the tab fragments' lifecycle to this fragment, which
        // hosts them inside its own view.
        adapter = new com.example.sdtz.smapull.adapter.FragmentTabAdapter(getChildFragmentManager(), fragments, tabTitles);
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Opens on the first tab, channelIds[0].
        tabLayout.getTabAt(0).select();
    }

    /**
     * Turns a JSON array string into News objects appended to data. Input that is not a JSON array
     * is logged and leaves data unchanged. Each element has its own try, so an element with a
     * missing field or a non-numeric count is logged and left out while later elements still
     * parse, because an item is added only at the end of its branch. The channel argument is
     * copied into every item.
     */
    private void parseNews(List<News> data, String channel, boolean isHot, String str, boolean json) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(str);
        } catch (JSONException e) {
            Log.d("==", "组装数据错误，列表错误：" + e.toString());
            e.printStackTrace();
        }
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            News Newsbean = new News();
            try {
                JSONObject jsonObject = null;
                try {
                    jsonObject = (JSONObject) jsonArray.get(i);
                } catch (JSONException e) {
                    Log.d("==", "组装数据错误，转化类型错误：" + e.toString());
                    e.printStackTrace();
                }
                // Labels are built with fixed suffixes, e.g. a comment_num of 12 becomes "12评" and
                // a click_num of 40 becomes "40阅".
                Newsbean.setComment_num(jsonObject.getString("comment_num") + "评");
                Newsbean.setChannel(channel);
                Newsbean.setId(jsonObject.getString("id").toString());
                Newsbean.setTitle(jsonObject.getString("title").toString());
                Newsbean.setContent(jsonObject.getString("brief").toString());
                Newsbean.setOutlink(jsonObject.getString("outlink").toString());
                //获取发布时间的月日
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = null;
                try {
                    date = format.parse(jsonObject.getString("create_time").toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    Newsbean.setTime(month + "-" + day);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Newsbean.setIs_have_video(jsonObject.getString("is_have_video").toString());
                Newsbean.setRead(jsonObject.getString("click_num").toString() + "阅");
                // Items with more than 150 clicks are marked hot: 151 gives "1", 150 gives "0".
                if (Integer.parseInt(jsonObject.getString("click_num").toString()) > 150) {
                    Newsbean.setIsHot("1");
                } else {
                    Newsbean.setIsHot("0");
                }
                // indexpic is tokenized to see whether it is a single image object or an array; in
                // the branches that depend on it, a value that is neither means the item is not
                // added.
                Object obj = new JSONTokener(jsonObject.get("indexpic").toString()).nextValue();

                // Items with a content video take this branch: an indexpic object gives type 2
                // with status and video flag 1, and an array gives type 5 with an empty image.
                if (jsonObject.getString("is_have_content_video").toString().equals("1")) {
                    if (obj instanceof JSONObject) {
                        JSONObject jsonI = jsonObject.getJSONObject("indexpic");
                        // The image URL is the concatenation of host, dir, filepath and filename
                        // from indexpic.
                        Newsbean.setClassImg(jsonI.getString("host").toString() + jsonI.getString("dir").toString() + jsonI.getString("filepath").toString() + jsonI.getString("filename").toString());
                        if (jsonObject.getString("is_have_content_video").equals("0")) {
                            Newsbean.setIs_have_video("0");
                            Newsbean.setStatus("0");
                            Newsbean.setType("2");
                        } else {
                            Newsbean.setIs_have_video("1");
                            Newsbean.setStatus("1");
                            Newsbean.setType("2");
                        }
                        data.add(Newsbean);
                    } else if (obj instanceof JSONArray) {
                        Newsbean.setStatus("0");
                        Newsbean.setClassImg("");
                        Newsbean.setType("5");
                        data.add(Newsbean);
                    }
                } else {
                    //无childs_data
                    if (jsonObject.get("childs_data").toString().equals("")) {
                        if (obj instanceof JSONObject) {
                            JSONObject jsonI = jsonObject.getJSONObject("indexpic");
                            Newsbean.setClassImg(jsonI.getString("host").toString() + jsonI.getString("dir").toString() + jsonI.getString("filepath").toString() + jsonI.getString("filename").toString());
                            if (jsonObject.getString("is_have_content_video").equals("0")) {
                                Newsbean.setStatus("0");
                                Newsbean.setType("2");
                            } else {
                                Newsbean.setStatus("1");
                                Newsbean.setType("1");
                            }
                            data.add(Newsbean);
                        } else if (obj instanceof JSONArray) {
                            Newsbean.setStatus("0");
                            Newsbean.setClassImg("");
                            Newsbean.setType("5");
                            data.add(Newsbean);
                        }
                    } else {
                        //有childs_data
                        JSONArray jsonA = jsonObject.getJSONArray("childs_data");
                        List imgArr = new ArrayList();
                        // Three or more children make a three-image item of type 3 using the first
                        // three child images, whatever indexpic holds; with fewer, the item is
                        // handled like the empty childs_data case.
                        if (jsonA.length() >= 3) {
                            for (int j = 0; j < 3; j++) {
                                JSONObject jsonII = null;
                                jsonII = (JSONObject) jsonA.get(j);
                                String img1 = jsonII.getString("host").toString() + jsonII.getString("dir").toString() + jsonII.getString("filepath").toString() + jsonII.getString("filename").toString();
                                imgArr.add(img1);
                            }
                            Newsbean.setStatus("0");
                            Newsbean.setType("3");
                            Newsbean.setImgs(imgArr);
                            data.add(Newsbean);
                        } else {
                            if (obj instanceof JSONObject) {
                                JSONObject jsonI = jsonObject.getJSONObject("indexpic");
                                Newsbean.setClassImg(jsonI.getString("host").toString() + jsonI.getString("dir").toString() + jsonI.getString("filepath").toString() + jsonI.getString("filename").toString());
                                if (jsonObject.getString("is_have_content_video").equals("0")) {
                                    Newsbean.setStatus("0");
                                    Newsbean.setType("2");
                                } else {
                                    Newsbean.setStatus("1");
                                    Newsbean.setType("1");
                                }
                                data.add(Newsbean);
                            } else if (obj instanceof JSONArray) {
                                Newsbean.setStatus("0");
                                Newsbean.setClassImg("");
                                Newsbean.setType("5");
                                data.add(Newsbean);
                            }
                        }
                    }
                }
            } catch (Exception E) {
                Log.d("==", "组装数据错误：" + E.toString());
                E.printStackTrace();
            }
        }

    }

}
