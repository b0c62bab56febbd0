/*
 * Lists payment services fetched from the payment URL and opens the chosen one in
 * JiaofeiWebAvtivity. onCreate sends a GET whose callback turns the flat JSON array into FuwuList
 * columns, each holding FuwuEntry items grouped by column_id. It then attaches a
 * ServiceListAdapter whose item clicks go to openService. openService either opens the entry's own
 * address or builds a signed payment-platform query whose MAC is the md5 of the merchant fields,
 * date, time and key. items is the column list that the callback fills and the adapter displays.
 */
package com.example.sdtz.smapull.View.Jiaofei;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.sdtz.smapull.Fuwu.FuwuUrlListener;
import com.example.sdtz.smapull.MainActivity2;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.fuwu.FuwuEntry;
import com.example.sdtz.smapull.View.fuwu.FuwuList;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaofeiActivity extends MainActivity2 implements  View.OnClickListener {
    private ListView listView;
    private ImageView backButton;
    private ServiceListAdapter adapter;
    /**
     * Holds the columns in order of first appearance in the response. It is filled only inside the
     * GET callback.
     */
    private List<FuwuList> items;
    /**
     * Receives every row's column_id, duplicates included, and is only ever appended to here.
     */
    private List<String> idList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaofei);
        items = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listview_fuwu);
        backButton=(ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(this);
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.get(UrlConfig.paymentUrl, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String jsonData) throws JSONException, ParseException {
                Log.d("==",UrlConfig.paymentUrl);
                //得到所有条目

                JSONArray jsonArray = new JSONArray(jsonData);
                // The response must be a JSON array of objects, each with every key read below. A
                // missing key makes getString throw JSONException and stops the loop.
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each row yields a new column holding just its own entry. The check below
                    // keeps that column only if its id has not been seen.
                    FuwuList fuwuList = new FuwuList();
                    List<FuwuEntry> entries = new ArrayList<>();
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    idList.add(jsonObject.getString("column_id").toString());
                    FuwuEntry entry = new FuwuEntry();
                    entry.setTag(jsonObject.getString("url_type"));
                    entry.setTitle(jsonObject.getString("title"));
                    entry.setId(jsonObject.getString("id"));
                    entry.setType(jsonObject.getString("type"));
                    entry.setItem(jsonObject.getString("item"));
                    entry.setChant(jsonObject.getString("chant"));
                    // The image field is a path, made absolute by prefixing serviceImageHost.
                    entry.setImage(UrlConfig.serviceImageHost+jsonObject.getString("image"));
                    entries.add(entry);

                    fuwuList.setId(jsonObject.getString("column_id"));
                    fuwuList.setEntries(entries);
                    fuwuList.setName(jsonObject.getString("column_name"));

                    // Entries of a column that is already listed join that column
                    boolean isOldList = false;
                    // Rows with column_id A, B, A give items [A with 2 entries, B with 1 entry].
                    // The third row's own FuwuList is dropped once its entry has joined A.
                    for (FuwuList value : items) {
                        Log.d("==",fuwuList.getId()+":::"+value.getId());
                        if (fuwuList.getId().equals(value.getId())){
                            value.getEntries().add(entry);
                            isOldList = true;
                        }
                    }
                    if (!isOldList){
                        items.add(fuwuList);
                    }

                }
                // Created only after every row has been grouped, so the list shows complete
                // columns.
                adapter = new ServiceListAdapter(items, JiaofeiActivity.this.getBaseContext());
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
                Log.d("==", "fuwu");
                Log.d("==", items.toString());
                // Only item selection is acted on; onUrlClick does nothing.
                adapter.setClickListener(new FuwuUrlListener() {
                    @Override
                    public void onSelectItem(FuwuEntry fuwuModel) {
                        Log.d("==", fuwuModel.toString());
                        openService(fuwuModel);
                    }

                    @Override
                    public void onUrlClick(String url) {

                    }
                });
            }
        });
    }

    public void openService(FuwuEntry fuwuModel)
    {
        // A url_type of "0" means the entry's type field already holds the address to open. Any
        // other tag takes the signed-URL path, where type is sent as BILL_TYPE instead.
        if (fuwuModel.getTag().equals("0"))
        {
            Intent intent = new Intent(getBaseContext(), JiaofeiWebAvtivity.class);
            intent.putExtra("title", fuwuModel.getTitle());
            intent.putExtra("url", fuwuModel.getType());
            intent.putExtra("type", "no");
            // Request code 1 is used for every launch from this screen.
            JiaofeiActivity.this.startActivityForResult(intent, 1);
        }else {
            // Both formats read the same Date, so DATE and TIME describe one instant in both the
            // MAC input and the query. For example, 14:05:09 gives TIME 140509.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");//设置日期格式
            SimpleDateFormat df2 = new SimpleDateFormat("HHmmss");//设置日期格式
            Date day = new Date(System.currentTimeMillis());
            String date = df.format(day);
            String time = df2.format(day);
            // The MAC input is the field names and values run together with no separators,
            // followed by the key. Its md5 goes into the MAC parameter, so any change to
            // MERCHANTID, BRANCHID, MER_CHANNEL, DATE or TIME must be made in both strings.
            String mac = "MERCHANTID=" + "YOUR_MERCHANT_ID" + "BRANCHID=" + "370000000"
                    + "MER_CHANNEL=" + "0" + "DATE=" + date + "TIME=" + time + "YOUR_MAC_KEY";
            String md5 = md5(mac);
            // BILL_TYPE, BILL_ITEM and BILL_MERCHANT come from the entry's type, item and chant
            // fields and are concatenated without URL encoding. COMM_INFO is sent empty.
            String url = "http://life.ccb.com/tran/WCCMainPlatV5?" +
                    "CCB_IBSVersion=V5&" + "SERVLET_NAME=" + "WCCMainPlatV5&" + "TXCODE="
                    + "520100" + "&" + "MERCHANTID="
                    + "YOUR_MERCHANT_ID" + "&" + "BRANCHID="
                    + "370000000" + "&" + "MER_CHANNEL=" + "0" + "&" + "DATE="
                    + date + "&"
                    + "TIME=" + time + "&" + "BILL_TYPE=" + fuwuModel.getType() + "&"
                    + "BILL_ITEM=" + fuwuModel.getItem() + "&"
                    + "PROV_CODE=" + "370000" + "&" + "CITY_CODE=" + "370700" + "&"
                    + "BILL_MERCHANT=" + fuwuModel.getChant() + "&" +
                    "COMM_INFO=" + "&"
                    + "MAC=" + md5;

            Intent intent = new Intent(getBaseContext(), JiaofeiWebAvtivity.class);
            intent.putExtra("title", fuwuModel.getTitle());
            intent.putExtra("url", url);
            intent.putExtra("type", "no");
            JiaofeiActivity.this.startActivityForResult(intent, 1);
        }


    }
    /**
     * Opens any address with the fixed title 服务, using the same page activity and request code as
     * openService.
     */
    public void openUrl(String url) {
        Intent intent = new Intent(getBaseContext(), JiaofeiWebAvtivity.class);
        intent.putExtra("title", "服务");
        intent.putExtra("url", url);
        intent.putExtra("type", "no");
        JiaofeiActivity.this.startActivityForResult(intent, 1);
    }
    @Override
    public void onClick(View v)
    {
        // Only the back button is handled; other ids fall through with no action.
        switch (v.getId()){
            case R.id.back:
                finish();
        }
    }

    /**
     * Returns "" for null or empty input, and also when the MD5 algorithm is unavailable.
     * Otherwise it returns a 32-character lowercase hex digest of the text's bytes in the platform
     * default charset.
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Masking with 0xff stops sign extension, so byte -1 becomes 255 and gives "ff"
                // rather than "ffffffff". A one-digit result such as "a" for 10 is padded to "0a",
                // so each byte takes two characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
