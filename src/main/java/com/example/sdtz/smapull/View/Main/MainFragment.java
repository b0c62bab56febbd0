/*
 * Hosts the main screen. It holds a scrollable TabLayout bound to a ViewPager, whose pages are six
 * fixed fragments followed by one MenuFragment for each stored menu entry from index 6 onward.
 * Views are wired in onActivityCreated, once the layout from onCreateView exists. That step builds
 * the parallel titles and fragments lists, hands them to a FragmentTabAdapter, and starts a
 * weather request whose reply fills the header label. Header icons open reporting, weather, search
 * and the menu editor. Coming back from the editor under request code 3 rebuilds both lists and
 * the adapter from the saved menu, and a fragment_home_left broadcast jumps back to the first tab.
 */
package com.example.sdtz.smapull.View.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Enty.Menu;
import com.example.sdtz.smapull.Main.EditMenuActivity;
import com.example.sdtz.smapull.Main.MenuFragment;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.BroadcastHelper;
import com.example.sdtz.smapull.View.Baoliao.BaoliaoActivity;
import com.example.sdtz.smapull.View.gongyi.GongyiFragment;
import com.example.sdtz.smapull.View.home.ChannelTabFragment;
import com.example.sdtz.smapull.View.home.HomeFragment;
import com.example.sdtz.smapull.View.huodong.HuodongFragment;
import com.example.sdtz.smapull.View.Search.SearchActivity;
import com.example.sdtz.smapull.View.Weather.WeatherActivity;
import com.example.sdtz.smapull.View.WebOutlink.WebOutlinkActivity;
import com.example.sdtz.smapull.View.ZhengQing.ZhengQingFragment;
import com.example.sdtz.smapull.View.Zhuanti.ZhuantiFragment;
import com.example.sdtz.smapull.adapter.FragmentTabAdapter;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so several header views share the single onClick switch below, keyed
 * by view id.
 */
public class MainFragment extends Fragment implements View.OnClickListener {
    private ImageView headImage,zxingImage, headImageAlt,baoliaoImage,yunImage;
    private TextView weatherText;

    /**
     * Index 0 feeds the first tab on every build.
     */
    private String[] channelIds = new String[] {"286", "285", "285"};
    private UserPrefs appConfig;

    private TextView addButton;
    private TabLayout tabLayout;
    /**
     * Parallel to titles: the page at index i carries the title at index i, and onActivityResult
     * replaces both lists together.
     */
    private List<Fragment> fragments;
    private FragmentTabAdapter adapter;
    /**
     * Opened on the wfconfig file; its Menu key holds the JSON list of menu entries read whenever
     * the tabs are built.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onActivityCreated
     * registered.
     */
    private HomeLeftReceiver receiver;
    private ViewPager viewPager;

    private List<String> titles;  //菜单

    private ImageView searchImage; //搜索

    /**
     * The tab strip and pager are exposed to other code; the setters replace the references that
     * the receiver and onActivityResult later use to select tabs.
     */
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public void setTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container; the view lookups wait for
        // onActivityCreated, when getView() returns this layout.
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        headImage = (ImageView) getView().findViewById(R.id.headImage);
        headImage.setOnClickListener(this);

        zxingImage=(ImageView) getView().findViewById(R.id.zxingImage);

        // A long press fetches webTestUrl, reads the url field of the JSON reply and opens it in
        // WebOutlinkActivity, passing the same address as both outLink and url.
        headImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                HttpHelper http = new HttpHelper();

                http.get(UrlConfig.webTestUrl, new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(String data) throws JSONException, ParseException {
                        JSONObject jo = new JSONObject(data);
                        Intent intent = new Intent(MainFragment.this.getContext(), WebOutlinkActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("title", "测试链接");
                        intent.putExtra("type", "no");
                        intent.putExtra("outLink", jo.getString("url"));
                        intent.putExtra("url", jo.getString("url"));
                        MainFragment.this.startActivity(intent);
                    }
                });

                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        zxingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        baoliaoImage=(ImageView) getView().findViewById(R.id.baoliao);
        baoliaoImage.setOnClickListener(this);


        yunImage=(ImageView) getView().findViewById(R.id.yun);
        yunImage.setOnClickListener(this);

        weatherText=(TextView) getView().findViewById(R.id.weather);
        weatherText.setOnClickListener(this);

        headImageAlt = (ImageView) getView().findViewById(R.id.headImage);
        headImageAlt.setOnClickListener(this);

        //获取参数
        appConfig = UserPrefs.getInstance(getContext());
        preferences = getActivity().getSharedPreferences("wfconfig", Context.MODE_PRIVATE);
        editor = preferences.edit();


        viewPager = (ViewPager)getView().findViewById(R.id.vp);

        tabLayout=(TabLayout)getView().findViewById(R.id.pst);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);  // 标签可滚动

        searchImage = (ImageView) getView().findViewById(R.id.search);

        addButton = (TextView) getView().findViewById(R.id.add);
        addButton.setOnClickListener(this);

        titles = new ArrayList<String>();
        fragments=new ArrayList<Fragment>();

        titles.add("推荐");
        titles.add("本地");
        titles.add("政情");
        titles.add("公益");
        titles.add("活动");
        titles.add("专题");

        // The first page is the only fixed one given arguments; its id comes from channelIds[0].
        Fragment f0 = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("id", channelIds[0]);
        f0.setArguments(args);
        fragments.add(f0);

        //这是 本地
        Fragment f1 = new ChannelTabFragment();
        fragments.add(f1);

        //这是 政情
        Fragment f2 = new ZhengQingFragment();
        fragments.add(f2);

        //这是 公益
        Fragment f3 = new GongyiFragment();
        fragments.add(f3);

        //这是 活动
        Fragment f4 = new HuodongFragment();
        fragments.add(f4);

        //这是 专题
        Fragment f5 = new ZhuantiFragment();
        fragments.add(f5);

        //取出所有栏目
        if(preferences.getString("Menu",null)!=null) {
            Gson gson = new Gson();
            List<Menu> menuList = gson.fromJson(preferences.getString("Menu", ""), new TypeToken<List<Menu>>() {
            }.getType());

            for (int i = 6; i < menuList.size(); i++) {
                titles.add(menuList.get(i).getName());
            }
        }

        // This second pass walks the same index range as the title loop, so each MenuFragment
        // lines up with its title; each page receives its menu id under the key id.
        if(preferences.getString("Menu",null)!=null) {

            Gson gson = new Gson();
            List<Menu> menuList = gson.fromJson(preferences.getString("Menu", ""), new TypeToken<List<Menu>>() {
            }.getType());

            Log.d("==","111111"+menuList.toString());

            for (int i = 6; i < menuList.size(); i++) {

                Log.d("==","传值11111："+menuList.get(i).getId());

                Fragment f = new MenuFragment();
                Bundle args1 = new Bundle();
                args1.putString("id", menuList.get(i).getId());
                f.setArguments(args1);
                fragments.add(f);
            }
        }

        // The adapter gets the child fragment manager, so the pages are nested in this fragment
        // rather than in the activity.
        adapter = new FragmentTabAdapter(getChildFragmentManager(),fragments,titles);
        adapter.notifyDataSetChanged();

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);  // setViewPager based on the ViewPager

        // Selecting index 0 after setup shows the 推荐 page first.
        tabLayout.getTabAt(0).select();

        //注册 频道切换 广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("fragment_home_left");

        receiver = new HomeLeftReceiver();

        // The receiver registered here is released in onDestroy(), and only if it was created.
        BroadcastHelper.getInstance().registerReceiver(getActivity(), receiver, filter);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getPosition();
                tab.select();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });



        HttpHelper httpHelper = new HttpHelper();

        // The weather reply must hold a data array, and the tem field of its first element becomes
        // the label, so a tem of 21 shows as 21℃. A missing data key or an empty array makes the
        // JSON calls throw JSONException, which onSuccess declares.
        httpHelper.get(UrlConfig.weatherApiUrl, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String response) throws JSONException, ParseException {
                Log.d("==","_____________++++++++++++++++++");
                JSONObject jo= new JSONObject(response);

                Log.d("==",jo.toString());
                JSONArray jsonArray=(JSONArray) jo.getJSONArray("data");
                JSONObject weatherObject=(JSONObject)jsonArray.get(0);
                weatherText.setText(weatherObject.getString("tem").toString()+"℃");

            }

            @Override
            public void onFailure2(String response) {
                super.onFailure2(response);
                Log.d("==",response);
                // On failure no reading is shown; the label keeps its text.
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (receiver != null) {
            BroadcastHelper.getInstance().unregisterReceiver(getActivity(), receiver);
        }
    }

    /**
     * Declared as an inner class so it can reach tabLayout; on each fragment_home_left broadcast
     * it selects the first tab.
     */
    class HomeLeftReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            tabLayout.getTabAt(0).select();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add, baoliao and yun ids have cases; clicks on other views that share this
        // listener, such as headImage and the weather label, do nothing here.
        switch (v.getId()) {
            case R.id.add:
                Intent intent = new Intent(getActivity(), EditMenuActivity.class);
                // Request code 3 is what makes onActivityResult rebuild the tabs when the menu
                // editor returns.
                startActivityForResult(intent, 3);
                break;
            case R.id.baoliao:
                startActivity(new Intent(getActivity(), BaoliaoActivity.class));
                break;
            case R.id.yun:
                startActivity(new Intent(getActivity(), WeatherActivity.class));
                break;
        }
    }

    // 响应Activity回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by request code alone; resultCode and data are not read.
        switch (requestCode) {
            case 1:
                // Index 3 is the 公益 page among the six fixed tabs, and both the pager and the tab
                // strip are moved to it.
                viewPager.setCurrentItem(3);
                tabLayout.getTabAt(3).select();
                break;
            case 2:
                // Index 8 lies past the six fixed tabs, so it names the third page built from the
                // stored menu.
                viewPager.setCurrentItem(8);
                tabLayout.getTabAt(8).select();
                break;
            case 3:
                // Fresh lists are built exactly as in onActivityCreated, so the edited Menu value
                // is read again and the six fixed pages stay at the front.
                titles = new ArrayList<String>();
                fragments=new ArrayList<Fragment>();

                titles.add("推荐");
                titles.add("本地");
                titles.add("政情");
                titles.add("公益");
                titles.add("活动");
                titles.add("专题");

                Fragment f0 = new HomeFragment();
                Bundle args = new Bundle();
                args.putString("id", channelIds[0]);
                f0.setArguments(args);
                fragments.add(f0);

                //这是 本地
                Fragment f1 = new ChannelTabFragment();
                fragments.add(f1);

                //这是 政情
                Fragment f2 = new ZhengQingFragment();
                fragments.add(f2);

                //这是 公益
                Fragment f3 = new GongyiFragment();
                fragments.add(f3);

                //这是 活动
                Fragment f4 = new HuodongFragment();
                fragments.add(f4);

                //这是 专题
                Fragment f5 = new ZhuantiFragment();
                fragments.add(f5);

                //取出所有栏目
                if(preferences.getString("Menu",null)!=null) {
                    Gson gson = new Gson();
                    List<Menu> menuList = gson.fromJson(preferences.getString("Menu", ""), new TypeToken<List<Menu>>() {
                    }.getType());

                    for (int i = 6; i < menuList.size(); i++) {
                        titles.add(menuList.get(i).getName());
                    }
                }

                if(preferences.getString("Menu",null)!=null) {

                    Gson gson = new Gson();
                    List<Menu> menuList = gson.fromJson(preferences.getString("Menu", ""), new TypeToken<List<Menu>>() {
                    }.getType());

                    Log.d("==",menuList.toString());

                    for (int i = 6; i < menuList.size(); i++) {

                        Log.d("==","传值："+menuList.get(i).getId());

                        Fragment f = new MenuFragment();
                        Bundle args12 = new Bundle();
                        args12.putString("id", menuList.get(i).getId());
                        f.setArguments(args12);
                        fragments.add(f);
                    }
                }

                // Tabs are cleared before the new adapter is set; setupWithViewPager then
                // recreates them from the new adapter's titles.
                tabLayout.removeAllTabs();
                // A new adapter is built over the newly assigned lists. Every page of the earlier
                // adapter is removed first, detached ones too, else the new adapter would take
                // them up again by position.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                for (int i = 0; i < adapter.getCount(); i++) {
                    transaction.remove(adapter.getItem(i));
                }
                transaction.commitNow();
                adapter = new FragmentTabAdapter(getChildFragmentManager(),fragments,titles);
                adapter.notifyDataSetChanged();

                viewPager.setAdapter(adapter);

                tabLayout.setupWithViewPager(viewPager);


                break;
        }

    }


}
