/*
 * Posts login forms to the configured login URL and turns the JSON reply into LoginCallback calls.
 * loginWithDevice adds fixed device query parameters. Its reply may be an error object or an array
 * of user records, and each record goes to onUserInfo. login expects only an array and reports
 * each record through onSuccess. Transport failures from either request reach onError with a
 * prefixed message. The class has no fields and each call builds its own HttpHelper, so calls
 * share no state.
 */
package com.example.sdtz.smapull.login;

import android.util.Log;

import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginServiceImpl implements LoginService{
    @Override
    public void loginWithDevice(Map<String, String> param, final LoginCallback callback) {
        HttpHelper httpHelper=new HttpHelper();
        UrlConfig urlConfig=new UrlConfig();
        // The system version and phone model are fixed values, appended with '&' as extra query
        // parameters after loginUrl.
        httpHelper.postForm(UrlConfig.loginUrl+"&system_version=8.0&phone_models=HUAWEI", param, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                String error_text;
                String is_bind_mobile;    //是否绑定的手机号   is_bind_mobile
                String access_token;    //凭证access_token
                String email;    //用户email
                String member_name;    //用户name
                String member_id;    //用户member_id
                String nick_name;    //用户nick_name
                String platform_id;    //用户platform_id
                String copywriting;    //用户copywriting
                String copywriting_credit;    //用户copywriting_credit
                String gid;    //用户gid
                String gradeid;    //用户gradeid
                String mobile;    //用户mobile
                Log.d("==","登录");
                Log.d("==",response);
                // The reply's first token picks the branch: an object is an error report and an
                // array is a list of user records. Any other value, such as a bare string or
                // number, produces no callback at all.
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject data_json = new JSONObject(response);
                    // getString throws JSONException when ErrorText is missing, so an object reply
                    // without that key never reaches onError here.
                    error_text = data_json.getString("ErrorText").toString();
                    if(error_text!=null){
                        callback.onError(error_text);
                    }
                } else if (json instanceof JSONArray) {
                    JSONArray array = new JSONArray(response);
                    // onUserInfo fires once per array element, so an empty array produces no
                    // callback and a reply with several records produces several calls.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object=(JSONObject)array.get(i);
                        // Every key read below must exist in the element: getString throws
                        // JSONException on a missing key, which leaves onSuccess before onUserInfo
                        // is called for that element.
                        is_bind_mobile= object.getString("is_bind_mobile");
                        access_token=object.getString("access_token").toString();
                        email=object.getString("email").toString();
                        member_name=object.getString("member_name").toString();
                        member_id=object.getString("member_id").toString();
                        nick_name=object.getString("nick_name").toString();
                        platform_id=object.getString("platform_id").toString();
                        copywriting=object.getString("copywriting").toString();
                        copywriting_credit=object.getString("copywriting_credit").toString();
                        gid=object.getString("gid").toString();
                        gradeid=object.getString("gradeid").toString();
                        mobile=object.getString("mobile").toString();
                        // The arguments follow onUserInfo's order, with email third and
                        // member_name before member_id. That order differs from the one onSuccess
                        // uses.
                        callback.onUserInfo(is_bind_mobile,access_token,email,member_name,member_id,nick_name,copywriting,mobile);
                    }
                }

            }

            @Override
            public void onFailure2(String errorClass) {
                super.onFailure2(errorClass);
                // Runs the base handler first, then passes the error class name to onError behind
                // a fixed prefix.
                callback.onError("登录异常："+errorClass);
            }
        });
    }

    @Override
    public void login(Map<String, String> param, LoginCallback callback) {
        HttpHelper httpHelper=new HttpHelper();
        UrlConfig urlConfig=new UrlConfig();
        httpHelper.postForm(UrlConfig.loginUrl, param, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String data) throws JSONException {
              Log.d("==","data:"+data);
                String is_bind_mobile;    //是否绑定的手机号   is_bind_mobile
                String access_token;    //凭证access_token
                String member_id;    //用户member_id
                String nick_name;    //昵称
                String email;    //邮箱

                    // The body is parsed as an array before the try below. An object or malformed
                    // reply therefore throws JSONException out of onSuccess instead of reaching
                    // onError.
                    JSONArray array = new JSONArray(data);
                    try {
                        // onSuccess fires once per element. If a later element fails, the earlier
                        // ones have already been reported, then onError is called once and the
                        // loop stops.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object=(JSONObject)array.get(i);
                            is_bind_mobile= object.getString("is_bind_mobile");
                            access_token=object.getString("access_token").toString();
                            member_id=object.getString("member_id").toString();
                            nick_name=object.getString("nick_name").toString();
                            email=object.getString("email").toString();
                            // The arguments follow LoginCallback.onSuccess, where member_id and
                            // nick_name come before email.
                            callback.onSuccess(is_bind_mobile,access_token,member_id,nick_name,email);
                        }
                    } catch (Exception e) {
                        Log.d("==",e.toString());
                        e.printStackTrace();
                        callback.onError("登录异常"+e.toString());
                    }
            }

            @Override
            public void onFailure2(String errorClass) {
                super.onFailure2(errorClass);
                Log.d("==","err:"+errorClass);
                // The prefix differs from the one used for parse errors in the catch above.
                callback.onError("登录异常（网络异常）"+errorClass);
            }
        });

    }
}
