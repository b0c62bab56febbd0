/*
 * Runs the account login screen: a user name and password form posted to the server, plus QQ, Sina
 * and WeChat sign-in through the UMeng share SDK. Both paths store the returned access token and
 * member details in UserPrefs and then open UserMessageActivity. Social sign-in is a chain:
 * onClick records the platform in "LoginState", loginListener keeps the OAuth tokens, and
 * profileListener reads the profile and posts everything to the same login URL. onActivityResult
 * hands activity results to UMShareAPI so the SDK can deliver them to these listeners.
 */
package com.example.sdtz.smapull.User;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.UserMessage.UserMessageActivity;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginFragment extends Fragment implements View.OnClickListener{
    private TextView registerButton,loginButton;
    private EditText userNameInput,passwordInput;
    private UserPrefs prefs;
    private ImageView qqIcon,weixinIcon,sinaIcon;
    /**
     * nickName and avatarUrl are filled by profileListener from the platform profile, then sent in
     * the server login request built in that same callback.
     */
    private String nickName,avatarUrl,lastLoginType;
    private MyAplication app;
    private SharedPreferences.Editor editor;
    private String  token;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        return  inflater.inflate(R.layout.fragment_login,container,false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null by this point, which every findViewById in initViews relies on.
        initViews();
    }

    /**
     * 初始化
     */
    private void initViews() {
        app = MyAplication.getMyAplication();
        prefs = UserPrefs.getInstance(getContext());
        registerButton = (TextView) getView().findViewById(R.id.zhuce);
        loginButton = (TextView) getView().findViewById(R.id.login);
        userNameInput = (EditText) getView().findViewById(R.id.userName);
        passwordInput = (EditText) getView().findViewById(R.id.userPwd);
        // A stored access token counts as already logged in, so the user page opens at once. The
        // rest of setup still runs, so the listeners are wired if the user comes back to this
        // screen.
        if(prefs.get("access_token")!=null){
            Intent intent = new Intent(getActivity(),UserMessageActivity.class);
            startActivity(intent);
        }
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        sinaIcon = (ImageView) getView().findViewById(R.id.sina);
        weixinIcon = (ImageView) getView().findViewById(R.id.weiXin);
        qqIcon = (ImageView) getView().findViewById(R.id.qqLogin);
        qqIcon.setOnClickListener(this);
        weixinIcon.setOnClickListener(this);
        sinaIcon.setOnClickListener(this);
    }

    /**
     * 按钮监听器
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view id: the login button runs the form login, and each of the three icons
        // starts OAuth for its platform.
        switch (view.getId()){
            case R.id.login:
                String userName = userNameInput.getText().toString();
                String password = passwordInput.getText().toString();
                // Whitespace-only input counts as empty, so a name of "  " is rejected with a
                // toast and no request is sent. The untrimmed strings are what get posted.
                if(userName.trim().equals("")||password.trim().equals("")){
                    Toast.makeText(getActivity(),"用户名或密码不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    Map<String,String> loginMapData = new HashMap<>();
                    loginMapData.put("type","m2o");
                    loginMapData.put("password",password);
                    loginMapData.put("member_name",userName);
                    HttpHelper http = new HttpHelper();
                    UrlConfig urlConfig = new UrlConfig();
                    // Fixed query parameters are appended to loginUrl for this request only. The
                    // social login posts to loginUrl without them.
                    http.postForm(urlConfig.loginUrl+"&system_version=8.0&phone_models=HUAWEI", loginMapData,
                            new HttpHelper.ResultCallback() {
                                @Override
                                public void onSuccess(String response) throws JSONException {
                                    // The reply's shape tells the outcome. nextValue reads the
                                    // first value, so an object means an error report and an array
                                    // means success.
                                    Object json = new JSONTokener( response ).nextValue();
                                    if (json instanceof JSONObject) {
                                        JSONObject object = new JSONObject(response);
                                        // getString throws JSONException when "ErrorText" is
                                        // missing, so that exception leaves onSuccess and no toast
                                        // is shown.
                                        String errorTest = object.getString("ErrorText").toString();
                                        if(errorTest != null){
                                            Toast.makeText(getActivity(), errorTest ,Toast.LENGTH_SHORT).show();
                                        }
                                    }else if (json instanceof JSONArray) {
                                        JSONArray modelArray = new JSONArray(response);
                                        // Each array element is a member record. For every element
                                        // its fields are read, stored, and UserMessageActivity is
                                        // started, so there is one start per element.
                                        for (int i=0;i<modelArray.length();i++){
                                            JSONObject model = (JSONObject) modelArray.get(i);
                                            // Every key read here must be present. A missing one
                                            // makes getString throw, which leaves onSuccess before
                                            // any of this element's prefs are written.
                                            String accessToken = model.getString("access_token").toString();
                                            String email = model.getString("email").toString();
                                            String memberName = model.getString("member_name").toString();
                                            String memberId = model.getString("member_id").toString();
                                            String nickName = model.getString("nick_name").toString();
                                            String platformId = model.getString("platform_id").toString();
                                            String copywriting = model.getString("copywriting").toString();
                                            String copywritingCredit = model.getString("copywriting_credit").toString();
                                            String gid = model.getString("gid").toString();
                                            String gradeId = model.getString("gradeid").toString();
                                            // "base" marks a password login, unlike the "qq",
                                            // "sina" and "weixin" values set for social sign-in.
                                            prefs.put("LoginState","base");
                                            prefs.put("type","m20");
                                            // Stores the name as typed in the form. The server's
                                            // member_name is stored separately below.
                                            prefs.put("userName", userName);
                                            prefs.put("access_token", accessToken);
                                            prefs.put("email",email);
                                            prefs.put("member_name",memberName);
                                            prefs.put("member_id",memberId);
                                            prefs.put("copywriting",copywriting);
                                            Intent intent = new Intent(getActivity(),UserMessageActivity.class);
                                            startActivity(intent);
                                        }
                                    }

                                }
                            });
                }
                break;
            case R.id.qqLogin:
                // LoginState is written before doOauthVerify so that profileListener can later
                // read which platform to report in the server request.
                prefs.put("LoginState", "qq");
                UMShareAPI.get(getContext()).doOauthVerify(getActivity(), SHARE_MEDIA.QQ, loginListener);
                break;
            case R.id.sina:
                prefs.put("LoginState", "sina");
                UMShareAPI.get(getContext()).doOauthVerify(getActivity(), SHARE_MEDIA.SINA, loginListener);
                break;
            case R.id.weiXin:
                prefs.put("LoginState", "weixin");
                UMShareAPI.get(getContext()).doOauthVerify(getActivity(), SHARE_MEDIA.WEIXIN, loginListener);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the platform auth activity's result to the SDK, which needs it to call back
        // loginListener and profileListener.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Handles the OAuth step: keeps the platform's ids and tokens in UserPrefs, then requests the
     * user profile, which continues in profileListener.
     */
    UMAuthListener loginListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data){
            Toast.makeText(getContext(), "登录成功", Toast.LENGTH_LONG).show();
            // uid is stored unconditionally and later sent as "unionid". profileListener requires
            // it to be non-null before contacting the server.
            prefs.put("uid", data.get("uid"));
            if (data.containsKey("openid")) {
                prefs.put("openid", data.get("openid"));
            }
            if (data.containsKey("refresh_token")) {
                prefs.put("refresh_token", data.get("refresh_token"));
            }
            // The token key differs by platform, so both keys are checked. When both are present,
            // the later "access_token" write wins, and either one overwrites a token left by a
            // password login.
            if (data.containsKey("accessToken")) {
                prefs.put("access_token", data.get("accessToken"));
            }
            if (data.containsKey("access_token")) {
                prefs.put("access_token", data.get("access_token"));
            }
            UMShareAPI.get(getContext()).getPlatformInfo(getActivity(), platform, profileListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Logs the cause and shows a toast. The LoginState set in onClick stays stored.
            Log.d("==", "登录失败：" + t.toString());
            Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getActivity(), "取消登录", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Handles the profile step: copies the display name and avatar into the form and prefs, then
     * performs the server login with the stored OAuth data.
     */
    UMAuthListener profileListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Only a profile carrying "name" updates nickName and avatarUrl. Otherwise the fields
            // keep their earlier values, which still go into the request below.
            if (data.containsKey("name")) {
                nickName = data.get("name");
                avatarUrl = data.get("iconurl");
                userNameInput.setText(nickName);
                prefs.put("userName", nickName);
                prefs.put("userImage",avatarUrl);
            }
            /* 请求服务器登录 */
            if (prefs.get("access_token") != null && prefs.get("LoginState") != null && prefs.get("uid") != null) {
                // The request is sent only when token, platform and uid are all stored. If any is
                // missing, sign-in stops silently after the profile step.
                Map<String, String> params = new HashMap<>();
                params.put("avatar_url", avatarUrl);
                params.put("member_name", nickName);
                params.put("nick_name", nickName);
                params.put("oauth2_access_token", prefs.get("access_token"));
                // An openid, when the platform supplied one, is sent as both "openid" and
                // "platform_id".
                if (prefs.get("openid") != null) {
                    params.put("openid", prefs.get("openid"));
                    params.put("platform_id", prefs.get("openid"));
                }

                // Only QQ and Sina get a "type" entry, so a WeChat login (LoginState "weixin") is
                // sent without one.
                if (prefs.get("LoginState").equals("qq")) {
                    params.put("type", "qq");
                }
                if (prefs.get("LoginState").equals("sina")) {
                    params.put("type", "sina");
                }
                params.put("unionid", prefs.get("uid"));
                HttpHelper helper = new HttpHelper();
                UrlConfig config = new UrlConfig();
                helper.postForm(config.loginUrl, params, new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(String response) throws JSONException {
                        // The array is parsed outside the try, so a non-array reply throws
                        // JSONException out of onSuccess. Errors while reading elements are caught
                        // and printed.
                        JSONArray jsonArray = new JSONArray(response);
                        try {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                // The server's token replaces the platform's OAuth token, so from
                                // here on the stored "access_token" is the one the server issued.
                                prefs.put("access_token", jsonObject.getString("access_token").toString());
                                prefs.put("access_token",jsonObject.getString("access_token").toString());
                                prefs.put("member_id",jsonObject.getString("member_id").toString());
                                prefs.setNickName(jsonObject.getString("nick_name").toString());
                                prefs.put("member_name",jsonObject.getString("nick_name").toString());
                                Intent i1 = new Intent(getActivity(),UserMessageActivity.class);
                                startActivity(i1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getActivity(), "取消登录", Toast.LENGTH_LONG).show();
        }
    };

}
