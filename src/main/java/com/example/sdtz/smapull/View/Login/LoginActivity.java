/*
 * Runs the sign-in screen in two ways. One is a username/password form sent through
 * LoginPresenter.login. The other is three social sign-in buttons, each of which runs UMShareAPI
 * OAuth verification, then a profile fetch, then LoginPresenter.register. Tokens, ids and names
 * are written both to UserPrefs (some with an extra 3600 argument) and to the "wfconfig"
 * SharedPreferences, which also keeps the JSON form as LoginMessage. Results come back through the
 * LoginView methods, which choose the next screen from is_bind_mobile and close this one. An
 * access_token already in UserPrefs when the screen is built opens UserMessageActivity
 * immediately.
 */
package com.example.sdtz.smapull.View.Login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sdtz.smapull.Main.SendMessageActivity;
import com.example.sdtz.smapull.MainActivity2;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.example.sdtz.smapull.View.UserMessage.UserMessageActivity;
import com.example.sdtz.smapull.View.Zhuce.ZhuceActivity;
import com.example.sdtz.smapull.presenter.LoginPresenter;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class LoginActivity extends MainActivity2 implements View.OnClickListener, LoginView {
    private String inputPassword;
    private String inputUserName;
    // The login form, stored as LoginMessage for the main screen's auto-login once the login succeeds.
    private String loginMessage;
    private String userAvatarUrl;
    private String userNickName;
    private String unusedStringO, unusedStringN;
    private ImageView backIcon;
    private TextView registerText, loginText;
    private EditText userNameInput, passwordInput;
    private  ImageView sinaIcon, weiXinIcon, qqLoginIcon;
    private MyAplication app;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private UserPrefs localStore;
    /**
     * Built with this activity as its LoginView, so the presenter's results arrive in
     * onLoginSuccess, onOauthSuccess and showToast below.
     */
    private LoginPresenter loginRequester = new LoginPresenter(this);
    private AVLoadingIndicatorView loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    /**
     * prefs and localStore must be assigned here, because the access_token check below, onResume
     * and every click handler read them, and onResume runs only after onCreate.
     */
    private void initViews() {
        loadingIndicator = (AVLoadingIndicatorView)findViewById(R.id.avloading);
        if (Build.VERSION.SDK_INT >= 23) {
            String[] perimissions = {
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.CALL_PHONE",
                    "android.permission.READ_LOGS",
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.SET_DEBUG_APP",
                    "android.permission.SYSTEM_ALERT_WINDOW",
                    "android.permission.GET_ACCOUNTS",
                    "android.permission.WRITE_APN_SETTINGS"};
            // The request code 123 is the same value that onRequestPermissionsResult compares
            // against.
            ActivityCompat.requestPermissions(this, perimissions, 123);
        }
        // Mode 0 is Context.MODE_PRIVATE; the same "wfconfig" file receives the login data
        // committed in the success callbacks.
        prefs = getSharedPreferences("wfconfig", 0);
        prefsEditor = prefs.edit();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        getSupportActionBar().hide();

        app = MyAplication.getMyAplication();
        localStore = UserPrefs.getInstance(getBaseContext());


        backIcon = (ImageView) findViewById(R.id.back);
        backIcon.setOnClickListener(this);
        registerText = (TextView) findViewById(R.id.zhuce);
        loginText = (TextView) findViewById(R.id.login);


        userNameInput = (EditText) findViewById(R.id.userName);
        Drawable userImage = ContextCompat.getDrawable(this, R.drawable.userimage);
        // setCompoundDrawables draws nothing unless bounds are set; here the icon spans x 10..60
        // and y 4..60, which is 50 by 56 pixels.
        userImage.setBounds(10, 4, 60, 60);
        userNameInput.setCompoundDrawables(userImage, null, null, null);


        passwordInput = (EditText) findViewById(R.id.userPwd);

        Drawable userLock = ContextCompat.getDrawable(this, R.drawable.userlock);
        userLock.setBounds(10, 4, 60, 60);

        // The eye icon sits in the right slot, index 2, which the touch listener reads back to
        // hit-test presses.
        Drawable passWordYan = ContextCompat.getDrawable(this, R.drawable.lockyan);
        passWordYan.setBounds(0, 4, 60, 60);
        passwordInput.setCompoundDrawables(userLock, null, passWordYan, null);

        // Only starts the next screen; this activity is not finished, so it stays underneath on
        // the back stack.
        if (localStore.get("access_token")!=null) {
            startActivity(new Intent(getBaseContext(), UserMessageActivity.class));
        }

        registerText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        sinaIcon = (ImageView) findViewById(R.id.sina);
        weiXinIcon = (ImageView) findViewById(R.id.weiXin);

        qqLoginIcon = (ImageView) findViewById(R.id.qqLogin);
        qqLoginIcon.setOnClickListener(this);
        weiXinIcon.setOnClickListener(this);
        sinaIcon.setOnClickListener(this);
        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the eye
                // icon set above.
                Drawable drawable = passwordInput.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //按住右侧图标时显示密码，松开时隐藏
                if (event.getX() > passwordInput.getWidth()
                        - passwordInput.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        passwordInput.setTransformationMethod(HideReturnsTransformationMethod .getInstance());
                    }else if (event.getAction() == MotionEvent.ACTION_UP){
                        passwordInput.setTransformationMethod(PasswordTransformationMethod .getInstance());
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123 && grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the username on each return to this screen, using the value written by
        // onLoginSuccess or by the social profile callback.
        if (localStore.get("userName")!=null) {
            userNameInput.setText(localStore.get("userName"));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.zhuce:
                intent = new Intent(getBaseContext(), ZhuceActivity.class);
                startActivity(intent);
                break;
            case R.id.qqLogin:
                // LoginState is saved before verification starts, so userInfoListener can later
                // tell which platform the flow came from and set the form's type.
                localStore.put("LoginState", "qq");
                UMShareAPI.get(getBaseContext()).doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ, oauthListener);
                break;
            case R.id.sina:
                localStore.put("LoginState", "sina");
                UMShareAPI.get(getBaseContext()).doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA, oauthListener);
                break;
            case R.id.weiXin:
                localStore.put("LoginState", "weixin");
                UMShareAPI.get(getBaseContext()).doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, oauthListener);
                break;
            case R.id.login:
                inputUserName = userNameInput.getText().toString();
                inputPassword = passwordInput.getText().toString();
                // Trimming is used only for the emptiness test; the untrimmed text is what gets
                // sent, so " bob " goes out with its spaces.
                if (inputUserName.trim().equals("") || inputPassword.trim().equals("")) {
                    Toast.makeText(getBaseContext(), "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
                } else  {
                    loadingIndicator.setVisibility(View.VISIBLE);
                    Map<String, String> formData = new HashMap<String, String>();
                    formData.put("password", inputPassword);
                    formData.put("member_name", inputUserName);
                    // The type follows isPhoneNumber: "13812345678" yields "shouji", while "alice"
                    // yields "m2o".
                    if (isPhoneNumber(inputUserName)) {
                        formData.put("type", "shouji");
                    } else {
                        formData.put("type", "m2o");
                    }

                    Gson gson = new Gson();
                    // Serialized before the request so that onLoginSuccess can commit the exact
                    // form that was sent.
                    loginMessage = gson.toJson(formData);
                    loginRequester.login(formData);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Second step of social sign-in, started by oauthListener's getPlatformInfo call; it completes
     * the registration that oauthListener began.
     */
    UMAuthListener userInfoListener=new UMAuthListener() {

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            Log.d("==",map.keySet().toString());
            // Without a "name" key, userNickName and userAvatarUrl keep whatever they held before,
            // which is null on a first attempt, and those values go into the form below.
            if (map.containsKey("name")){
                userNickName = map.get("name");
                userAvatarUrl = map.get("iconurl");
                userNameInput.setText(userNickName);
                localStore.put("userName", userNickName);
                localStore.put("userImage", userAvatarUrl);
            }

            // All three keys are written by oauthListener, and uid is written only when the
            // authorization map carries a "uid" or "unionid" key; if any of the three is missing,
            // nothing is registered.
            if (localStore.get("access_token") != null && localStore.get("LoginState")!=null && localStore.get("uid")!=null) {

                Map<String, String> formData = new HashMap<String, String>();

                formData.put("avatar_url",userAvatarUrl);
                formData.put("member_name",userNickName);
                formData.put("nick_name",userNickName);
                formData.put("oauth2_access_token", localStore.get("access_token"));
                // openid fills both openid and platform_id; when it is absent, neither key is
                // sent.
                if(localStore.get("openid") != null) {
                    formData.put("openid", localStore.get("openid"));
                    formData.put("platform_id", localStore.get("openid"));
                }
                // Each comparison is independent, so a LoginState other than qq, sina or weixin
                // leaves the form without a type.
                if(localStore.get("LoginState").equals("qq"))
                    formData.put("type","qq");
                if(localStore.get("LoginState").equals("sina"))
                    formData.put("type","sina");
                if(localStore.get("LoginState").equals("weixin"))
                    formData.put("type","weixin");
                formData.put("unionid",localStore.get("uid"));
                Gson gson = new Gson();
                // Uses the same LoginMessage key as the password login, so whichever login ran
                // last overwrites the other's form.
                prefsEditor.putString("LoginMessage", gson.toJson(formData));
                prefsEditor.commit();
                loginRequester.register(formData);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(getBaseContext(), "登录失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(getBaseContext(), "取消登录", Toast.LENGTH_LONG).show();
        }
        @Override
        public void onStart(SHARE_MEDIA share_media) {}
    };

    /**
     * First step of social sign-in. It copies ids and the token out of the authorization map into
     * UserPrefs, then asks for the profile.
     */
    UMAuthListener oauthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.d("==","类型："+share_media);
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            Toast.makeText(getBaseContext(), "登录成功", Toast.LENGTH_LONG).show();

            Log.d("==","登录："+map.keySet().toString());

            if(map.containsKey("uid")){
                localStore.put("uid", map.get("uid"));
            }else if(map.containsKey("unionid")){
                localStore.put("uid", map.get("openid"));
            }
            // openid is written on every completion, taken from the uid entry when the map has no
            // openid entry.
            if(map.containsKey("openid")){
                localStore.put("openid", map.get("openid"));
            }else{
                localStore.put("openid", map.get("uid"));
            }
            // Both spellings are checked, and "access_token" is checked second, so it wins when
            // the map contains both.
            if(map.containsKey("accessToken")){
                localStore.put("access_token", map.get("accessToken"));
            }
            if(map.containsKey("access_token")){
                localStore.put("access_token", map.get("access_token"));
            }
            // Passes the same platform on to the profile fetch, whose result lands in
            // userInfoListener.
            UMShareAPI.get(getBaseContext()).getPlatformInfo(LoginActivity.this, share_media, userInfoListener);

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Log.d("==","登录失败："+throwable.toString());
            // Hides the spinner that the password path may have shown before a social attempt.
            loadingIndicator.setVisibility(View.INVISIBLE);
            Toast.makeText(getBaseContext(), "登录失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(getBaseContext(), "取消登录", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI instance tied to this activity when the screen is destroyed.
        UMShareAPI.get(this).release();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to UMShareAPI so it can finish the authorization it
        // launched from this activity and fire the listeners.
        UMShareAPI.get(getBaseContext()).onActivityResult(requestCode, resultCode, data);

    }
    /**
     * The pattern requires exactly 11 digits: one listed three-digit prefix followed by eight
     * more. "15512345678" matches; "15412345678" fails because 15[0-35-9] excludes 4; "1381234567"
     * fails because it has only ten digits. The pattern is compiled again on every call.
     */
    public static boolean isPhoneNumber(String phoneStr) throws PatternSyntaxException {
        Pattern pattern = Pattern.compile("^((13[0-9])|(15[0-35-9])|(166)|(17[0-8])|(18[0-9])|(19[8-9])|(147)|(145))\\d{8}$");
        Matcher match = pattern.matcher(phoneStr);
        return match.matches();
    }
    @Override
    public void onLoginSuccess(String is_bind_mobile, String oauth2_access_token, String email, String m_name, String member_id, String nick_name, String copywriting, String mobile){
        // Clears the spinner shown when the request was sent, before the results are stored.
        loadingIndicator.setVisibility(View.INVISIBLE);
        // Writes to UserPrefs, passing the extra 3600 argument only for access_token, member_name,
        // member_id and nick_name.
        localStore.put("LoginState", "base");
        localStore.put("type", "m20");
        localStore.put("userName", inputUserName);
        localStore.put("access_token", oauth2_access_token, 3600);
        localStore.put("email", email);
        localStore.put("member_name", m_name, 3600);
        localStore.put("member_id", member_id, 3600);
        localStore.put("copywriting", copywriting);
        localStore.put("nick_name", nick_name, 3600);
        // The same values are mirrored into wfconfig together with LoginMessage and committed
        // before is_bind_mobile is decided, which takes a second commit.
        prefsEditor.putString("LoginState", "base");
        prefsEditor.putString("type", "m20");
        prefsEditor.putString("userName", inputUserName);
        prefsEditor.putString("access_token", oauth2_access_token);
        prefsEditor.putString("email", email);
        prefsEditor.putString("member_name", m_name);
        prefsEditor.putString("member_id", member_id);
        prefsEditor.putString("copywriting", copywriting);
        prefsEditor.putString("nick_name", nick_name);
        prefsEditor.putString("LoginMessage", loginMessage);
        prefsEditor.commit();

        // "0" leads to SendMessageActivity. Any other value, "1" included, saves the mobile number
        // and leads to UserMessageActivity. Because equals is called on the value, a null
        // is_bind_mobile throws.
        if (is_bind_mobile.equals("0")) {
            prefsEditor.putString("is_bind_mobile", "0");
            prefsEditor.commit();
            startActivity(new Intent(getBaseContext(), SendMessageActivity.class));
            finish();
        } else {
            prefsEditor.putString("mobile", mobile);
            prefsEditor.putString("is_bind_mobile", "1");
            prefsEditor.commit();
            Log.d("==", "login:" + nick_name);
            startActivity(new Intent(getBaseContext(), UserMessageActivity.class));
            finish();
        }
    }

    @Override
    public void onOauthSuccess(String is_bind_mobile, String oauth2_access_token, String member_id, String nick_name, String email){
        localStore.put("access_token", oauth2_access_token, 3600);
        localStore.put("member_id", member_id, 3600);
        localStore.put("nick_name", nick_name, 3600);
        localStore.put("email", email);
        // The routing matches onLoginSuccess, except that no mobile number is stored, and a null
        // value also throws here.
        if (is_bind_mobile.equals("0")) {
            prefsEditor.putString("is_bind_mobile", "0");
            prefsEditor.commit();
            startActivity(new Intent(getBaseContext(), SendMessageActivity.class));
            finish();
        } else {
            prefsEditor.putString("is_bind_mobile", "1");
            prefsEditor.commit();
            startActivity(new Intent(getBaseContext(), UserMessageActivity.class));
            finish();
        }
    }


    @Override
    public void showToast(String message){
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
    }
}
