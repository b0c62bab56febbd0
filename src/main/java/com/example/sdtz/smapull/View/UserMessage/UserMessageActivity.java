/*
 * Profile screen for the current user. On creation it wires click listeners on the menu rows,
 * shows the cached nickname, and asks UserMessagePresenter to load member info from a URL that
 * carries the stored access token. The presenter answers through the UserMessageView callbacks,
 * which refresh the avatar, nickname, coin credit and count and write them back to UserPrefs and
 * the "wfconfig" preferences. onClick sends each row to another activity, posts a sign-in request,
 * or clears stored login data on logout. Returning from the settings screen reloads the info, and
 * onResume re-reads the nickname from the cache.
 */
package com.example.sdtz.smapull.View.UserMessage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Chunwan.HongbaoActivity;
import com.example.sdtz.smapull.Main.SendMessageActivity;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.User.FankuiActivity;
import com.example.sdtz.smapull.User.GiftActivity;
import com.example.sdtz.smapull.User.SettingActivity;
import com.example.sdtz.smapull.User.UserSettingActivity;
import com.example.sdtz.smapull.User.collectionActivity;
import com.example.sdtz.smapull.User.levelActivity;
import com.example.sdtz.smapull.View.Baoliao.PhotoActivity;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.example.sdtz.smapull.presenter.UserMessagePresenter;

public class UserMessageActivity extends AppCompatActivity implements View.OnClickListener,UserMessageView{
    private LinearLayout baoliaoView,jiluView,collectionView,giftView,commentView,signupView,woWriteView,settingView,
    allReportsView,messageView,levelView,chunwanView;
    private ImageView userImageView;
    private Button quitButton;
    private TextView userNameView,creditView,qiandaoView;
    public TextView countView;
    private ImageView backButton;
    private UserPrefs userCache;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    /**
     * Set to true by showUserInfo when its first argument is anything but "0", and checked by the
     * chunwan row. It stays false until user info arrives, so an early tap takes the
     * SendMessageActivity path.
     */
    private boolean hasBonus = false;
    private UserMessagePresenter messageClient;
    private MyAplication app;
    private String pendingValue;
    {
        // Instance initializers run before onCreate, so the presenter already exists when
        // initViews calls loadUserInfo. It is built with this activity as its UserMessageView,
        // which is how results come back.
        messageClient = new UserMessagePresenter(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the cached nickname so a name changed on another screen shows when this one
        // returns. It relies on initViews having set userNameView and userCache, which onCreate
        // guarantees.
        userNameView.setText(userCache.get("nick_name"));
    }
    /**
     * 初始化视图控件
     */
    public void initViews(){
        // The editor from this file is shared by the logout branch and showUserInfo. It must exist
        // before any click or presenter callback writes through it.
        prefs = getSharedPreferences("wfconfig",MODE_PRIVATE);
        editor = prefs.edit();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();
        // UserPrefs both seeds the UI here and is the store that showUserInfo and showCredit write
        // back into.
        userCache = UserPrefs.getInstance(getBaseContext());
        app = MyAplication.getMyAplication();
        countView = (TextView)findViewById(R.id.count);
        //我的报料
        baoliaoView = (LinearLayout)findViewById(R.id.baoliaoView);
        baoliaoView.setOnClickListener(this);
        //记录
        jiluView = (LinearLayout)findViewById(R.id.jilu);
        jiluView.setOnClickListener(this);
        //签到
        qiandaoView = (TextView)findViewById(R.id.qiandao);
        qiandaoView.setOnClickListener(this);
        //退出登录
        quitButton = (Button)findViewById(R.id.quit);
        quitButton.setOnClickListener(this);
        //回退
        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(this);
        //金币
        creditView = (TextView)findViewById(R.id.credit);
        //用户头像
        userImageView = (ImageView)findViewById(R.id.userImage);
        userImageView.setOnClickListener(this);
        //用户名
        userNameView = (TextView)findViewById(R.id.userName);
        // commentView and signupView get no click listener, so taps on them trigger no onClick
        // case.
        commentView = (LinearLayout)findViewById(R.id.comment);
        //收藏
        collectionView = (LinearLayout)findViewById(R.id.collection);
        collectionView.setOnClickListener(this);
        //礼品
        giftView  = (LinearLayout)findViewById(R.id.gift);
        giftView.setOnClickListener(this);
        signupView = (LinearLayout)findViewById(R.id.signup);
        woWriteView = (LinearLayout)findViewById(R.id.wo_write);
        woWriteView.setOnClickListener(this);
        //我的曝光
        allReportsView = (LinearLayout)findViewById(R.id.allreports);
        allReportsView.setOnClickListener(this);
        //意见反馈
        messageView = (LinearLayout)findViewById(R.id.message);
        messageView.setOnClickListener(this);
        //设置
        settingView = (LinearLayout)findViewById(R.id.setting);
        settingView.setOnClickListener(this);
        //等级
        levelView = (LinearLayout)findViewById(R.id.level);
        levelView.setOnClickListener(this);
        //春晚
        chunwanView = (LinearLayout)findViewById(R.id.chunwan);
        chunwanView.setOnClickListener(this);

        userNameView.setText(userCache.get("nick_name"));

        // The token is read from UserPrefs only. The sign-in branch in onClick checks the
        // application object first. Device system version and model are appended as query
        // parameters.
        String access_token = userCache.get("access_token");
        messageClient.loadUserInfo(new UrlConfig().memberUrl+"&system_version="+app.getSystemVersion()+"&phone_models="+app.getSystemModel()+"&access_token="+access_token);



    }

    @Override
    public void onClick(View view) {
        // Views whose id has no case fall through the switch with no action.
        switch(view.getId()){
            //报料列表
            case R.id.baoliaoView:
                Intent intent = new Intent(getBaseContext(),MyBaoActivity.class);
                startActivity(intent);
                break;
            //回退
            case R.id.back:
                finish();
                break;
            //退出登录
            case R.id.quit:
                // Logout removes the login record. Putting null for is_bind_mobile acts as a
                // removal of that key. commit writes synchronously, and the whole user cache is
                // cleared before the screen closes, so screens reading these keys afterwards find
                // no session.
                editor.remove("LoginMessage");
                editor.putString("is_bind_mobile",null);
                editor.commit();
                userCache.clear();

                finish();
                break;
            //设置
            case R.id.setting:
                Intent setting = new Intent(getBaseContext(),UserSettingActivity.class);
                // Request code 0 pairs with onActivityResult, which reloads user info when this
                // screen comes back.
                startActivityForResult(setting,0);
                break;
            //修改用户信息
            case R.id.userImage:
                startActivity(new Intent(getBaseContext(),SettingActivity.class));
                break;
            case R.id.wo_write:
                Intent pushIntent = new Intent(getBaseContext(),PhotoActivity.class);
                startActivity(pushIntent);
                break;
            //签到
            case R.id.qiandao:
               // The token held by the application object takes priority, and the cached one is
               // the fallback. If neither exists, mtoken stays null.
               String mtoken = null;
                if(app.getAccess_token()!=null){
                  mtoken = app.getAccess_token();
                }else if(userCache.get("access_token")!=null){
                  mtoken = userCache.get("access_token");
                }
                messageClient.signIn(UrlConfig.memberSignUrl+"&access_token="+mtoken+"&system_version="+app.getSystemVersion()+"&phone_models="+app.getSystemModel());
                break;
            //记录
            case R.id.jilu:
                Intent jiluIntent = new Intent(getBaseContext(),CrdeitActivity.class);
                startActivity(jiluIntent);
                break;
            //春晚
            case R.id.chunwan:
                // With a bonus flagged, HongbaoActivity opens with type "money" and this screen
                // stays open. Otherwise SendMessageActivity opens and this screen finishes, so
                // Back does not return here.
                if(hasBonus){
                    Intent bonus = new Intent(getBaseContext(), HongbaoActivity.class);
                    bonus.putExtra("type","money");
                    startActivity(bonus);
                }else{
                    startActivity(new Intent(getBaseContext(),SendMessageActivity.class));
                    finish();
                }

                break;
            //我的曝光
            case R.id.allreports:
                // This row and baoliaoView both open MyBaoActivity with no extras.
                Intent all = new Intent(getBaseContext(),MyBaoActivity.class);
                startActivity(all);
                break;
            //意见反馈
            case R.id.message:
                Intent intent1 = new Intent(getBaseContext(),FankuiActivity.class);
                startActivity(intent1);
                break;
            //礼品
            case R.id.gift:
                Intent intent4 = new Intent(getBaseContext(),GiftActivity.class);
                startActivity(intent4);
                break;
            //收藏
            case R.id.collection:
                Intent intent3 = new Intent(getBaseContext(),collectionActivity.class);
                startActivity(intent3);
                break;
            case R.id.level:
                startActivity(new Intent(getBaseContext(),levelActivity.class));
                break;


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("==","requ:"+requestCode);
        // Only request code 0 triggers a reload. resultCode and data are ignored, so the info is
        // fetched again even when settings closes without a change.
        if(requestCode==0){
            String access_token = userCache.get("access_token");
            messageClient.loadUserInfo(new UrlConfig().memberUrl+"&system_version="+app.getSystemVersion()+"&phone_models="+app.getSystemModel()+"&access_token="+access_token);
        }

    }

    /**
     * 展示用户信息
     * @param msg
     * @param image
     * @param nickname
     * @param credit
     * @param bind_mobile
     * @param baoliaoData
     */
    @Override
    public void showUserInfo(String msg, String image, String nickname,String credit,String bind_mobile,String baoliaoData,String count) {
           // Any msg other than "0" turns hasBonus on. Nothing here turns it off, so once set it
           // stays set for this activity's life.
           if(!msg.equals("0")){
               hasBonus = true;
           }

            // The image URL and nickname are cached before display so onResume and other screens
            // can read them. Glide shows the user_image drawable if the load fails.
            userCache.put("userImage", image);
            Glide.with(getBaseContext()).load(image).error(R.drawable.user_image).into(userImageView);
            userCache.put("nick_name", nickname);
            userNameView.setText(nickname);
            creditView.setText(credit);
            // The key is spelled "crdeit". showCredit overwrites the same key after a sign-in.
            userCache.put("crdeit",credit);
            // The bound mobile number goes into the wfconfig preferences, not UserPrefs, and is
            // committed synchronously on the UI thread.
            editor.putString("mobile",bind_mobile);
            editor.commit();
            countView.setText(count);
    }

    /**
     * 展示签到信息
     * @param credit
     * @param copywriting
     */
    @Override
    public void showCredit(String credit,String copywriting) {
        // After sign-in the coin suffix is appended here, while showUserInfo shows the raw credit
        // value. For example, credit "120" displays as 120金币 here but as 120 there.
        creditView.setText(credit+"金币");
        userCache.put("crdeit",credit);
        Toast.makeText(getBaseContext(),copywriting,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getBaseContext(),msg,Toast.LENGTH_SHORT).show();
    }
}
