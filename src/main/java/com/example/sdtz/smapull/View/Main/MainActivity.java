/*
 * Hosts the app's five bottom tabs (home, minsheng, video, service and the "me" entry), tags the
 * device for push by app version, and loads the app description into the application object. On
 * each start it checks the server for a newer version and either prompts, downloads in a service
 * or opens a browser. On creation it also logs in silently with saved credentials. The back key
 * goes first to the video or service fragment when one is visible; otherwise it needs a double
 * press to leave.
 */
package com.example.sdtz.smapull.View.Main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.sdtz.smapull.Enty.App;
import com.example.sdtz.smapull.Fuwu.FuwuFragment;
import com.example.sdtz.smapull.MainActivity2;
import com.example.sdtz.smapull.Main.SendMessageActivity;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Service.ServerUpdateService;
import com.example.sdtz.smapull.Tool.BroadcastHelper;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.User.LoginFragment;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.MinshengView.MinshengFragment;
import com.example.sdtz.smapull.View.UserMessage.UserMessageActivity;
import com.example.sdtz.smapull.View.Video.VideoTabsFragment;
import com.example.sdtz.smapull.View.service.ServiceFragment;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends MainActivity2 implements ResultCallback {

    private static final int TAB_COUNT = 3;
    private FragmentTabHost tabHost;
    /**
     * Kept only for its class, which is handed to the tab host; the tab host creates the fragment
     * that is actually shown.
     */
    private MainFragment homeFragment;

    private  View homeView,reportView,videoView,serviceView,meView;
    /**
     * These strings are tab tags, indexed 0 to 4 in the order the tabs are added in initTabs; the
     * click handlers address tabs by those same indices.
     */
    private String[] tabTitles = new String[] {"新闻","视频","报料","服务","我"};
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private AlertDialog dialog3;
    /**
     * Filled by the update check's success callback and read later by the update dialog's buttons,
     * which can only be pressed after the callback has set it.
     */
    private App app;
    private String currentVersion;
    /**
     * Backed by the private "wfconfig" preferences file, which holds the saved login form and the
     * mobile-binding flag.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;


    private String pendingText;

    private MyAplication application;
    private UserPrefs cache;
    // 记录上次按下返回键的时间
    private long lastBackPressTime = 0;
    private String chatUrl = "http://live.example/Chat/Index";

    /**
     * Fallback description, used when the description request fails.
     */
    private String appDescription = "示例客户端”手机客户端，示例单位主办，示例传媒承办。本地人自己的集新闻、视频、民生、服务为一体的综合客户端。";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initTabs must run after setContentView, because it looks up the tab host in that layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ativity);

        // With version name "1.2.3", the tag set is {"1.2.3wf"} and the sequence number is 123. A
        // name that still has non-digits after the dots are removed makes Integer.valueOf throw,
        // and the catch below skips tagging.
        try {
            //推送添加版本号标签
            String version = getVersionName();
            Set<String> set = new HashSet<String>();
            set.add(version + "wf");
            JPushInterface.setTags(getBaseContext(), Integer.valueOf(version.replace(".", "").trim()), set);
        } catch (Exception e1) {
            Log.d("==",e1.toString());
            e1.printStackTrace();
        }

        // application is assigned after initTabs but before the description request, so that
        // request's callbacks can use it.
        initTabs();
        application = MyAplication.getMyAplication();

        new HttpHelper().get(UrlConfig.descUrl, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String s) throws ParseException, JSONException {
                JSONObject obj = new JSONObject(s);
                // Stores the server's "desc" value when the key is present; otherwise it stores
                // the built-in fallback text.
                if(obj.has("desc") && obj.getString("desc")!=null) {
                    application.setApp_desc(obj.getString("desc"));
                }else{
                    application.setApp_desc(appDescription);
                }
            }

            @Override
            public void onFailure2(String s) {
                super.onFailure2(s);
                // A failed request also stores the fallback, so the application always gets some
                // description once this request finishes.
                application.setApp_desc(appDescription);
            }
        });

    }

    /**
     * 打开浏览器
     */
    public static void openBrowser(Context context,final String url){
        // Builds an ACTION_VIEW intent for the URL and shows a chooser only when at least one
        // activity can handle it. Otherwise it shows a toast asking the user to install a browser.
        // It is static so other classes can call it with any Context.
        Intent intent=new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url=Uri.parse(url);
        intent.setData(content_url);
        if(intent.resolveActivity(context.getPackageManager())!=null){
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }else{
            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the update check repeats each time the activity comes back to
        // the foreground. Below API 23 no runtime permission is needed.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // When storage permission is missing, this path only requests it (request code 1) and
            // does not run checkUpdate.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //申请WRITE_EXTERNAL_STORAGE权限
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                //权限已经被授权，检测更新
                checkUpdate();
            }
        } else {
            //执行检测更新
            checkUpdate();
        }
    }

    /**
     * TabHost初始化
     */
    private void initTabs() {
        //  自动登录

        cache = UserPrefs.get(getBaseContext());
        // The editor is created here but is not written to anywhere in this class.
        prefs=getSharedPreferences("wfconfig",MODE_PRIVATE);
        prefsEditor=prefs.edit();
        // With no cached token, this tries a silent login. With a token, it only checks whether
        // the mobile number still needs binding.
        if (cache.getAsString("access_token") == null) {

            // 从shareparent 获取登录保存的信息
            if (prefs.getString("LoginMessage",null) != null) {
                Gson gson=new Gson();
                // The saved "LoginMessage" JSON is turned back into a form map and posted as-is to
                // the login URL.
                Map<String, String> map = gson.fromJson(prefs.getString("LoginMessage",null), Map.class);
                HttpHelper helper = new HttpHelper();
                UrlConfig config=new UrlConfig();
                helper.postForm(UrlConfig.loginUrl, map, new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(String s) throws JSONException {
                        JSONArray arr = new JSONArray(s);
                        try {
                            // The response is a JSON array, and each element overwrites the same
                            // cache keys, so the last element wins. A missing field throws inside
                            // the try and stops the loop, leaving any keys already written in
                            // place.
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = (JSONObject) arr.get(i);
                                // The token, member id and nickname get a lifetime argument of
                                // 3600; the email is stored with no lifetime argument.
                                cache.put("access_token", obj.getString("access_token").toString(), 3600);
                                cache.put("member_id", obj.getString("member_id").toString(), 3600);
                                cache.put("nick_name", obj.getString("nick_name").toString(), 3600);
                                cache.put("email", obj.getString("email").toString());
                                String type = obj.getString("type").toString();
                                // An unbound mobile ("0") opens SendMessageActivity on top of this
                                // activity.
                                if(obj.getString("is_bind_mobile").equals("0")){
                                    Intent intent = new Intent(getBaseContext(), SendMessageActivity.class);
                                    startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            Log.d("==",e.toString());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure2(String s) {
                        super.onFailure2(s);
                        Log.d("==","err:"+s);

                    }
                });

            }
        }else{
            // A missing "is_bind_mobile" entry defaults to "null", so only an explicit "0" opens
            // the binding screen.
            if(cache.getAsString("access_token") != null &&  prefs.getString("is_bind_mobile","null").equals("0")){
                Intent intent = new Intent(getBaseContext(), SendMessageActivity.class);
                startActivity(intent);
            }
        }

        tabHost = (FragmentTabHost) findViewById(R.id.tabHost);

        // Each inflated layout is a tab's indicator view, attached in the matching order below.
        homeView=LayoutInflater.from(getBaseContext()).inflate(R.layout.shouye_view,null);
        reportView=LayoutInflater.from(getBaseContext()).inflate(R.layout.baoliao_lauout,null);
        videoView=LayoutInflater.from(getBaseContext()).inflate(R.layout.video_layout,null);
        serviceView=LayoutInflater.from(getBaseContext()).inflate(R.layout.service_layout,null);
        meView=LayoutInflater.from(getBaseContext()).inflate(R.layout.me_layout,null);

        try {
            // R.id.fl is the container where the tab host swaps fragments. Any exception while
            // adding tabs is only printed, which can leave fewer than five tabs.
            tabHost.setup(this, getSupportFragmentManager(), R.id.fl);

            homeFragment = new MainFragment();
            TabHost.TabSpec spec = tabHost.newTabSpec(tabTitles[0]).setIndicator(homeView);
            // addTab takes the class and lets the tab host create the fragment when the tab is
            // first shown.
            tabHost.addTab(spec, homeFragment.getClass(), null);

            MinshengFragment minsheng=new MinshengFragment();
            TabHost.TabSpec spec2 = tabHost.newTabSpec(tabTitles[1]).setIndicator(reportView);
            tabHost.addTab(spec2, minsheng.getClass(), null);

            VideoTabsFragment video=new VideoTabsFragment();
            TabHost.TabSpec spec3 = tabHost.newTabSpec(tabTitles[2]).setIndicator(videoView);
            tabHost.addTab(spec3, video.getClass(), null);

            ServiceFragment fuwu=new ServiceFragment();
            TabHost.TabSpec spec4 = tabHost.newTabSpec(tabTitles[3]).setIndicator(serviceView);
            tabHost.addTab(spec4, fuwu.getClass(), null);

            LoginFragment login=new LoginFragment();
            TabHost.TabSpec spec5 = tabHost.newTabSpec(tabTitles[4]).setIndicator(meView);
            tabHost.addTab(spec5, login.getClass(), null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        //首页选项卡点击事件
        tabHost.getTabWidget().getChildTabViewAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener replaces the tab's default click handling. It switches to tab 0
                // and broadcasts "fragment_home_left" on every tap, including when home is already
                // showing.
                tabHost.setCurrentTab(0);
                Intent intent = new Intent();
                intent.setAction("fragment_home_left");
                BroadcastHelper.getInstance().sendBroadcast(MainActivity.this, intent);
            }
        });


        String flag = prefs.getString("is_high","no");

        // Tab 4 never switches tabs on click. It opens the user centre when a token is cached and
        // the login screen otherwise.
        tabHost.getTabWidget().getChildTabViewAt(4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserPrefs cache = UserPrefs.get(getBaseContext());
                // The cache is read again here, so a login done after onCreate is seen.
                Log.d("==","access_token present:"+(cache.getAsString("access_token") != null));

                //如果登录，直接进入个人中心
                if(cache.getAsString("access_token") != null){
                    //  跳转到个人中心
                    Intent intent = new Intent(getBaseContext(), UserMessageActivity.class);
                    startActivity(intent);

                }else {
                    //跳转到登录
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }


    //检测更新
    public void checkUpdate() {

        //更新访问接口
        try {
            // If the version name cannot be read, currentVersion stays unset. The callback below
            // then returns early, because it reads the same version name again.
            currentVersion = getVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpHelper helps = new HttpHelper();
        // Only a success handler is given, so a failed request leads to no update action here.
        helps.get(UrlConfig.appDownUrl, new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(String s) throws JSONException {
                        JSONObject obj = new JSONObject(s);
                        app = new App();
                        app.setVersion(obj.getString("version").toString());
                        app.setDescription(obj.getString("description").toString());
                        app.setUrl(UrlConfig.interfaceHost + obj.getString("url").toString());
                        app.setUpdate_flag(obj.getString("update_flag").toString());
                        app.setType(obj.getString("type").toString());

                        // The versions are compared as decimals. With server "1.3" and local
                        // "1.2", 1.3 > 1.2, so the update branches can run.
                        Double serve_version = Double.parseDouble(app.getVersion());
                        Double local_version = null;
                        try {
                            // If the local version name cannot be read or parsed, the callback
                            // stops without offering an update.
                            local_version = Double.parseDouble(getVersionName());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        Log.d("==", "接口：" + serve_version + "本地：" + local_version + "::" + app.toString());
                        // All three conditions must hold: the strings differ, the server version
                        // is numerically higher and update_flag is "1". Only then is the user
                        // prompted with the server description.
                        if (!currentVersion.equals(app.getVersion()) && serve_version > local_version && app.getUpdate_flag().equals("1")) {
                            Log.d("==", "::进入");
                            showUpdateDialog(app.getDescription());
                        } else if (!currentVersion.equals(app.getVersion()) && serve_version > local_version && app.getUpdate_flag().equals("2")) {
                            if (app.getType().equals("0")) {
                                Intent intent = new Intent(getBaseContext(), ServerUpdateService.class);
                                startService(intent);
                            } else {
                                openBrowser(MainActivity.this, app.getUrl());
                            }
                        }

                    }
                }
        );
    }

    /**
     * 获取版本名称
     *
     * @return 当前应用的版本名称
     * @throws Exception
     */
    private String getVersionName() throws Exception {
        //获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        //getPackageName()是你当前类的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionName;

    }


    /**
     * 加载对话框
     */
    private void showUpdateDialog(String s) {
        // The layout must contain the title, quit, com and Browser views; the server's description
        // text is placed in the title view.
        View v_dialog = LayoutInflater.from(getBaseContext()).inflate(R.layout.version_view, null);

        TextView title = (TextView) v_dialog.findViewById(R.id.title);
        TextView quit = (TextView) v_dialog.findViewById(R.id.quit);
        TextView com = (TextView) v_dialog.findViewById(R.id.com);
        TextView browser = (TextView) v_dialog.findViewById(R.id.Browser);

        title.setText(s);
        // The dialog is kept in a field so the button listeners below can close it.
        dialog3 = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert).setView(v_dialog).create();
        dialog3.show();


        //退出
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quitting only closes the dialog; nothing is remembered, so the next onStart
                // prompts again.
                dialog3.cancel();
            }
        });


        //确定 下载应用
        com.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the dialog, then uses the same type rule as the forced update:
                // "0" starts the service, anything else opens the URL.
                dialog3.cancel();
                if (app.getType().equals("0")) {
                    Intent intent = new Intent(getBaseContext(), ServerUpdateService.class);
                    startService(intent);
                } else {
                    openBrowser(MainActivity.this, app.getUrl());
                }
            }
        });


        //下载
        browser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the download URL in a browser and leaves the dialog open.
                openBrowser(MainActivity.this, app.getUrl());
            }
        });
    }

    /**
     * Required by ResultCallback; this activity does nothing with the result.
     */
    @Override
    public void onResult2(String result, Map resultMap) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of the back key is handled here; other keys and actions go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Fragment currentFragment = getCurrentFragment();
            // When the video or service fragment is visible, its static handler gets the back key
            // and the activity never exits on that press.
            if (currentFragment instanceof VideoTabsFragment) {
                // 处理VideoTabsFragment中的后退事件
                VideoTabsFragment.handleBackKey(keyCode, event);
                return true;
            }else if(currentFragment instanceof FuwuFragment){
                FuwuFragment.handleBackPress(keyCode, event);
                return true;

            } else {
                // 处理默认行为，如双击退出应用
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    public Fragment getCurrentFragment() {
        // Returns the first visible fragment in the fragment manager's list, or null when none is
        // visible; with null, onKeyDown falls through to the double-press rule.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            // Tab fragments that are hidden or detached are skipped because they are not visible.
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

}
