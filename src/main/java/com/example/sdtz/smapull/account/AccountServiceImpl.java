/*
 * Implements the account operations by sending GET requests through HttpHelper to UrlConfig base
 * URLs with URL-encoded parameters, then turning each JSON response into AccountCallback calls.
 * Sending a code takes two requests in sequence: the bind check runs first, and the send request
 * is issued only from inside its success handler when the number is unbound. Checking a code and
 * registering each take a single request. Network failures reach the caller through onError with a
 * prefixed message, as do the parse errors that register catches.
 */
package com.example.sdtz.smapull.account;

import android.util.Log;

import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AccountServiceImpl implements AccountService {
    /**
     * Encodes a query value as UTF-8 form data; String.valueOf turns null into the text "null", so
     * a null is sent as that text instead of failing. Every Java platform must support UTF-8, so
     * the checked exception is rethrown unchecked rather than declared.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
    @Override
    public void sendVerifyCode(final String mobile,final AccountCallback callback) {
        HttpHelper get = new HttpHelper();
        // The encoded number is appended straight after the bind-check base URL, with no key or
        // separator added here.
        get.get(UrlConfig.checkMobileBindUrl+encodeParam(mobile), new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // The bind check answers with a JSON array, and each element's is_bind decides the
                // outcome; only "0" leads on to sending a code.
                JSONArray jsonArray=new JSONArray(result);
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    String is_bind = jsonObject.getString("is_bind");
                    if(is_bind.equals("0")){
                        Log.d("==","发送验证码");
                        HttpHelper get = new HttpHelper();
                        // Nested request: the code is sent only after the bind check has
                        // succeeded, so on this path both requests finish before the callback
                        // hears anything.
                        get.get(UrlConfig.sendRegisterCodeUrl+encodeParam(mobile), new HttpHelper.ResultCallback() {
                            @Override
                            public void onSuccess(String result) throws JSONException {
                                // Success is judged by the text "success" appearing anywhere in
                                // the body, without parsing it; any other body reports false.
                                if(result.contains("success")){
                                    callback.onResult(true);
                                }else {
                                    callback.onResult(false);
                                }
                            }

                            @Override
                            public void onFailure2(String result) {
                                super.onFailure2(result);
                                callback.onError("网络异常："+result);
                            }
                        });
                    }else {
                       // A bound number, or any is_bind value other than "0", is reported as an
                       // error naming the number, and no code is sent.
                       callback.onError(mobile+"该账号已注册");
                    }
                }
            }

            @Override
            public void onFailure2(String result) {
                super.onFailure2(result);
                callback.onError("验证号码异常（网络异常）："+result);
            }
        });
    }

    @Override
    public void verifyCode(String mobile, String code, final AccountCallback callback) {
        // The check URL already carries its own query, so both parameters are appended with "&".
        final String url = UrlConfig.checkVerifyCodeUrl+"&mobile="+encodeParam(mobile)+"&verifycode="+encodeParam(code);
        HttpHelper get = new HttpHelper();
        get.get(url, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                Log.d("==","验证："+result);
                JSONArray jsonArray=new JSONArray(result);
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    // Only a result of "1" counts as a valid code and any other value reports
                    // false; a missing result key throws JSONException out of this handler instead
                    // of calling back.
                    String is_bind = jsonObject.getString("result").toString();
                    if(is_bind.equals("1")){
                       callback.onResult(true);
                    }else {
                        callback.onResult(false);
                    }
                }
            }
            @Override
            public void onFailure2(String result) {
                super.onFailure2(result);
                callback.onError("验证异常（网络异常）："+result);
            }
        });
    }

    @Override
    public void register(String memberName, String password, final String mobileVerifyCode, String type,final AccountCallback callback ) {
        HttpHelper get = new HttpHelper();
        new UrlConfig();
        // The name, password, code and type are each encoded and appended as query parameters to
        // the registration base URL.
        final String url = UrlConfig.registerUrl+"&member_name="+encodeParam(memberName)+"&password="+encodeParam(password)+"&mobile_verifycode="+encodeParam(mobileVerifyCode)+"&type="+encodeParam(type);
        get.get(url, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                try {
                    // The first JSON value decides the shape of the reply: an object carries an
                    // ErrorText message, and an array carries the new account's records.
                    Object jsonobject = new JSONTokener(result).nextValue();
                    if (jsonobject instanceof JSONObject) {
                        JSONObject jsonObject1 = new JSONObject(result);
                        // If ErrorText is absent, getString throws, and the catch below turns that
                        // into an error callback.
                        String error = jsonObject1.getString("ErrorText").toString();
                        if(error!=null){
                            callback.onError(error);
                        }
                    }else if(jsonobject instanceof JSONArray){
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            // 读取各字段，缺少字段时抛出异常并按注册异常处理
                            jsonObject.getString("access_token").toString();
                            jsonObject.getString("email").toString();
                            jsonObject.getString("member_name").toString();
                            jsonObject.getString("member_id").toString();
                            jsonObject.getString("nick_name").toString();
                            jsonObject.getString("platform_id").toString();
                            jsonObject.getString("copywriting").toString();
                            jsonObject.getString("copywriting_credit").toString();
                            jsonObject.getString("gid").toString();
                            jsonObject.getString("gradeid").toString();
                            // Success is reported once for each record that carries every required
                            // field.
                            callback.onResult(true);
                        }
                    }
                }catch (Exception e){
                    // Any exception raised while parsing, including a missing field, ends in one
                    // error callback with the exception text appended.
                    e.printStackTrace();
                    callback.onError("注册异常："+e.toString());
                }
            }

            @Override
            public void onFailure2(String result) {
                super.onFailure2(result);
                callback.onError("注册异常（网络异常）："+result);
            }
        });
    }
}
