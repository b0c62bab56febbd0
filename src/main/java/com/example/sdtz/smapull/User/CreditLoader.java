/*
 * Loads a page of credit history for a token and offset and hands it to a CreditCallback. The
 * reply is a JSON array of groups, and each group's "lists" array is flattened in order into one
 * list of Crdeit entries. An empty reply, a parse error or a network failure each end in onFailure
 * with a message instead of a list.
 */
package com.example.sdtz.smapull.user;

import android.util.Log;

import com.example.sdtz.smapull.Enty.Crdeit;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditLoader implements CreditFetcher{
    @Override
    public void fetchCredits(String token, int offset, final CreditCallback callback) {
        HttpHelper httpHelper = new HttpHelper();
        // Token and offset are appended as raw query values, with no URL encoding.
        String url = UrlConfig.creditLogUrl + "&access_token=" + token + "&offset=" + offset;
        httpHelper.get(url, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                try {
                    List<Crdeit> list = new ArrayList<>();
                    JSONArray datas = new JSONArray(result);
                    // An empty top-level array ends paging with a message and no list. A non-empty
                    // array whose groups all have empty lists still reaches onSuccess, with an
                    // empty list.
                    if(datas.length()==0){
                        callback.onFailure("已无数据");
                        return;
                    }
                    for (int i = 0; i < datas.length(); i++) {
                        // Groups add their entries in order, e.g. groups holding 2 and 3 entries
                        // give one list of 5.
                        JSONArray datas_msg = ((JSONObject) datas.get(i)).getJSONArray("lists");
                        for (int j = 0; j < datas_msg.length(); j++) {
                            Crdeit crdeit = new Crdeit();
                            JSONObject data_msg = (JSONObject) datas_msg.get(j);
                            // A missing key throws JSONException, caught below, so one bad entry
                            // fails the whole page.
                            String title = data_msg.getString("title").toString();
                            String note = data_msg.getString("remark").toString();
                            String grade = data_msg.getString("credit1").toString();
                            String data = data_msg.getString("dateline").toString();
                            crdeit.setTitle(title);
                            crdeit.setRemark(note);
                            crdeit.setCredit1(grade);
                            crdeit.setTime(data);
                            list.add(crdeit);
                        }
                    }
                    callback.onSuccess(list);
                } catch (Exception e) {
                    Log.d("==", e.toString());
                    e.printStackTrace();
                    // The message carries the exception text, and no partial list is delivered.
                    callback.onFailure("获取积分信息异常："+e.toString());
                }
            }
            @Override
            public void onFailure2(String error) {
                super.onFailure2(error);
                Log.d("==", error);
                // Network failures get a prefix of their own, distinct from parse failures.
                callback.onFailure("获取积分信息异常（网络异常）："+error);
            }
        });
    }
}
