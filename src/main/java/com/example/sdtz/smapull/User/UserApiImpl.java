/*
 * Loads a member profile and performs sign-in, reporting results through UserInfoCallback. In a
 * profile reply that is a JSON array, each element yields a mobile-binding flag, an avatar URL or
 * "no", a nickname and credit text. Each element then triggers two chained requests to
 * contributeCountUrl for that member, first with audit=1 and then with audit=2, and their totals
 * are summed into the count passed to onUserInfo. An object reply is read as an error through its
 * ErrorText. Sign-in reads a single object and calls onSignedIn or onError.
 */
package com.example.sdtz.smapull.user;

import android.text.TextUtils;
import android.util.Log;

import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Profile values are kept in final locals per element so the innermost nested callback can still read
 * them after the two follow-up requests.
 */
public class UserApiImpl implements UserApi {
    private String level;
    private String group;
    private String signature;
    @Override
    public void getUserInfo(String url, final UserInfoCallback callback) {
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.get(url, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                Log.d("==", result);
                // This parse happens inside the try, so a JSONException here becomes onError; an
                // object reply is handled as a single element.
                try {
                    Object parsed = new JSONTokener(result).nextValue();
                    JSONArray infoArray = parsed instanceof JSONArray ? (JSONArray) parsed : new JSONArray().put(parsed);
                    // An object reply was wrapped as a one-element array, so this runs once for it
                    // and once per element for an array reply.
                    for (int i = 0; i < infoArray.length(); i++) {
                        // The whole reply is re-parsed on each pass, so this type test looks at
                        // the reply, not at element i. For an array reply, every pass takes the
                        // second branch.
                        Object json = new JSONTokener(result).nextValue();
                        if (json instanceof JSONObject) {
                            JSONObject json1 = new JSONObject(result);
                            // getString throws when ErrorText is missing, and the outer catch then
                            // reports the exception text through onError.
                            String msg = json1.getString("ErrorText").toString();
                            if (msg != null) {
                                callback.onError(msg);
                            }

                        } else if (json instanceof JSONArray) {
                            JSONObject data = (JSONObject) infoArray.get(i);
                            final String bindMobile=data.getString("is_bind_mobile");
                            final String avatar;
                            // An empty avatar value or the literal "[]" becomes the marker "no".
                            // Any other value must be an object with host, dir, filepath and
                            // filename.
                            if (TextUtils.isEmpty(data.get("avatar").toString())||data.getString("avatar").equals("[]")){
                                avatar="no";
                            }else{
                                JSONObject data_json = data.getJSONObject("avatar");
                                String avatar1 = "";
                                // The parts are joined with no separator, e.g. "h/" + "d/" + "p/"
                                // + "a.png" gives "h/d/p/a.png".
                                avatar1 = avatar1.concat(data_json.getString("host").toString())
                                        .concat(data_json.getString("dir").toString())
                                        .concat(data_json.getString("filepath").toString())
                                        .concat(data_json.getString("filename").toString());
                                avatar=avatar1;
                            }
                            final String nickName=data.getString("nick_name").toString();
                            JSONObject json1 = data.getJSONObject("credit");
                            String credit1 = json1.getString("credit1").toString();
                            // e.g. credit1 "20" becomes "20金币".
                            final String credit=credit1 + "金币";
                            HttpHelper httpHelper = new HttpHelper();
                            // First follow-up request, for the audit=1 total of this member. It is
                            // sent once per array element.
                            String url = UrlConfig.contributeCountUrl + "&audit=1&user_id=" + data.getString("member_id");
                            httpHelper.get(url, new HttpHelper.ResultCallback() {
                                @Override
                                public void onSuccess(String firstResult) throws JSONException {
                                    Log.d("==", firstResult);
                                    final JSONObject firstData;
                                    // A first reply that is not a JSON object ends here with
                                    // onError, and the audit=2 request is never sent.
                                    try {
                                        firstData = new JSONObject(firstResult);
                                    } catch (JSONException e) {
                                        callback.onError("获取个人信息失败："+e.toString());
                                        return;
                                    }
                                    HttpHelper helper=new HttpHelper();
                                    // Second request, sent only after the first reply parsed, for
                                    // the audit=2 total of the same member.
                                    String tousu= UrlConfig.contributeCountUrl + "&audit=2&user_id=" +data.getString("member_id");
                                    helper.get(tousu, new HttpHelper.ResultCallback() {
                                        @Override
                                        public void onSuccess(String secondResult) throws JSONException {
                                            JSONObject secondData = new JSONObject(secondResult);
                                            secondData.getString("total");
                                            // Sum of both totals, e.g. 3 and 4 give 7, passed as
                                            // the count.
                                            int allCount = Integer.valueOf(secondData.getString("total")) + Integer.valueOf(firstData.getString("total"));
                                            // Runs only after both follow-ups succeed. The profile
                                            // values come from the enclosing element, and level
                                            // and group are read from the fields at this moment.
                                            callback.onUserInfo(bindMobile,avatar,nickName,credit,level,group,String.valueOf(allCount));
                                        }
                                        @Override
                                        public void onFailure2(String error) {
                                            super.onFailure2(error);
                                            // Both follow-up failures use the same message, so the
                                            // caller cannot tell which request failed.
                                            callback.onError("获取个人信息失败(获取积分)："+error);
                                        }
                                    });
                                }
                                @Override
                                public void onFailure2(String error) {
                                    super.onFailure2(error);
                                    callback.onError("获取个人信息失败(获取积分)："+error);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("获取个人信息失败："+e.toString());
                }
            }
            @Override
            public void onFailure2(String error) {
                super.onFailure2(error);
                callback.onError("获取个人信息失败（网络异常）："+error);
            }

        });
    }
    /**
     * Sign-in expects one JSON object. An ErrorText key selects onError with that text; otherwise
     * member_info.credit.credit1 and copywriting go to onSignedIn.
     */
    @Override
    public void signIn(String url, final UserInfoCallback callback){
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.get(url, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                Log.d("==", result);
                try {
                    JSONObject data_json = new JSONObject(result);
                    if (data_json.has("ErrorText")) {
                        String error = data_json.getString("ErrorText").toString();
                        callback.onError(error);
                    } else {
                        JSONObject json = data_json.getJSONObject("member_info");
                        JSONObject json1 = json.getJSONObject("credit");
                        String credit1 = json1.getString("credit1");
                        callback.onSignedIn(credit1,data_json.getString("copywriting").toString());
                    }
                } catch (Exception e) {
                    // Missing keys or a reply that is not an object land here and are reported
                    // with the exception text.
                    e.printStackTrace();
                    callback.onError("签到异常："+e.toString());
                }
            }
            @Override
            public void onFailure2(String error) {
                super.onFailure2(error);
                // Network failures use their own prefix, separate from parse failures.
                callback.onError("签到异常(网络异常)："+error);
            }
        });
    }
}
