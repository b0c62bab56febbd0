/*
 * Acts as a settings menu: it shows the app version and current cache size, clears the cache on
 * request, and opens WebContentActivity for the about page or SettingActivity for profile editing.
 * Every click goes through the single onClick switch, keyed on view id.
 */
package com.example.sdtz.smapull.User;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sdtz.smapull.Main.WebContentActivity;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.CacheUtils;
import com.example.sdtz.smapull.cache.UserPrefs;

public class UserSettingActivity extends AppCompatActivity implements View.OnClickListener {
    private UserPrefs accountStore;
    private TextView cacheSizeText,versionText;
    private LinearLayout acachLayout,aboutLayout,settingLayout;
    private ImageView backButton;
    private MyAplication app;
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        initViews();
    }
    public void initViews(){
        versionText = (TextView)findViewById(R.id.version);
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo;
        // versionName comes from the installed package's info; if the lookup throws
        // NameNotFoundException, placeholder text is shown instead.
        try {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(),0);
            versionText.setText("当前版本："+packageInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            versionText.setText("当前版本：暂无");
            e.printStackTrace();

        }
        app = MyAplication.getMyAplication();
        Window window =getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ActionBar supportActionBar =getSupportActionBar();
        supportActionBar.hide();
        accountStore = UserPrefs.getInstance(getBaseContext());
        cacheSizeText = (TextView)findViewById(R.id.bate);
        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(this);
        acachLayout = (LinearLayout)findViewById(R.id.acach);
        acachLayout.setOnClickListener(this);
        aboutLayout = (LinearLayout)findViewById(R.id.about);
        aboutLayout.setOnClickListener(this);
        settingLayout = (LinearLayout)findViewById(R.id.setting);
        settingLayout.setOnClickListener(this);
        // The size string from CacheUtils goes into the "bate" view; if reading it throws, the
        // view keeps its layout text.
        String cacheSize = null;
        try {
            cacheSize = CacheUtils.getCacheSize(getBaseContext());
            cacheSizeText.setText(cacheSize);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back finishes the activity; ids not bound in initViews fall to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.acach:
                // Both values are read from UserPrefs before clearCache runs and then written to
                // the application object, so MyAplication keeps the nickname and token after the
                // cache is cleared.
                String nickName = accountStore.getValue("nick_name");
                String access_token = accountStore.getValue("access_token");
                CacheUtils.clearCache(getBaseContext());
                // The size is read again after clearing so the label shows the new total; if that
                // read throws, cacheSize stays null and the label is emptied.
                String cacheSize = null;
                try {
                    cacheSize = CacheUtils.getCacheSize(getBaseContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                app.setNick_name(nickName);
                app.setAccess_token(access_token);
                Log.d("==","nick_name:"+nickName+":缓存：");
                cacheSizeText.setText(cacheSize);
                break;
            case R.id.about:
                // Opens the about page by handing WebContentActivity the url, title and type
                // extras, with type set to "no".
                Intent intent = new Intent(getBaseContext(), WebContentActivity.class);
                intent.putExtra("url","http://www.appsite.example/app/");
                intent.putExtra("title","关于我们");
                intent.putExtra("type","no");
                startActivity(intent);
                break;
            case R.id.setting:
                Intent intent2 = new Intent(getBaseContext(),SettingActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }
}
