/*
 * Shows either a cash balance screen or an entry-ticket screen, chosen by the "type" intent extra,
 * and lets the user ask to withdraw the balance. initViews binds the views and posts the stored
 * member_id to one of two URLs. The money reply fills moneyAmount, which showWithdrawDialog reads,
 * so the withdrawal dialog opens only after that reply has arrived. The dialog collects an account
 * and posts it with the user id, nickname, method and moneyAmount to the cash URL. The activity
 * closes on any reply state other than "error".
 */
package com.example.sdtz.smapull.Chunwan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.cache.UserPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HongbaoActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView,moneyLabel, ticketText, alipayView, wechatView, tickMsgView;
    private View moneyView, tickView, tipView, contentView;
    /**
     * type picks the screen; moneyAmount stays null until the money reply sets it, and it is the
     * amount the withdrawal posts.
     */
    private String type,moneyAmount;
    /**
     * Supplies member_id for every request and nick_name for the withdrawal.
     */
    private UserPrefs userSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hongbao);
        initViews();
    }

    public void initViews(){
        // Together with hiding the action bar, this leaves the header to the layout's own
        // headTitle and back views.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ActionBar bar = getSupportActionBar();
        bar.hide();
        userSession = UserPrefs.getInstance(getBaseContext());
        tickMsgView= (TextView) findViewById(R.id.tick_msg);
        contentView=findViewById(R.id.contentView);
        moneyView = findViewById(R.id.moneyView);
        tickView = findViewById(R.id.tickView);
        tipView = findViewById(R.id.tishi);
        type = getIntent().getStringExtra("type");
        ticketText = (TextView) findViewById(R.id.ticket);
        moneyLabel = (TextView) findViewById(R.id.money);
        alipayView = (TextView) findViewById(R.id.alipay);
        wechatView = (TextView) findViewById(R.id.wechat);
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.headTitle);
        moneyLabel.setOnClickListener(this);
        backButton.setOnClickListener(this);
        alipayView.setOnClickListener(this);
        wechatView.setOnClickListener(this);

        // Any type other than "money" shows the ticket screen.
        if (type.equals("money")){
            titleView.setText("红包");
            Map<String, String> params;
            params = new HashMap<>();
            moneyView.setVisibility(View.VISIBLE);
            tickView.setVisibility(View.GONE);

            // The server identifies the user by the member_id kept in UserPrefs; the same key is
            // read again when withdrawing.
            params.put("userID", userSession.getString("member_id"));
            new HttpHelper().postForm(UrlConfig.getMoneyUrl, params, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    Log.d("==", response);
                    JSONObject json=new JSONObject(response);
                    // Money is read twice: once for display and once into moneyAmount, which the
                    // withdrawal dialog depends on.
                    moneyLabel.setText(json.getString("Money"));
                    moneyAmount=json.getString("Money");
                    // Only the exact strings "0" and "0.0" hide contentView; for example "0.00"
                    // leaves it visible.
                    if (moneyAmount.equals("0")||moneyAmount.equals("0.0")){
                        contentView.setVisibility(View.GONE);
                    }
                }
            });
        }else{
            titleView.setText("入场券");
            moneyView.setVisibility(View.GONE);
            tickView.setVisibility(View.VISIBLE);
            Map<String,String> params;
            params=new HashMap<>();
            params.put("userID",userSession.getString("member_id"));
            new HttpHelper().postForm(UrlConfig.getTicketNumUrl, params, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    JSONObject json=new JSONObject(response);
                    // A state of "ok" shows msg as the ticket text and reveals the tip view. Any
                    // other state shows a fixed no-ticket message. title is applied in both cases.
                    if (json.getString("state").toString().equals("ok")){
                        ticketText.setText(json.getString("msg").toString());
                        tipView.setVisibility(View.VISIBLE);
                    }else{
                        ticketText.setText("您暂无入场券");
                    }
                    tickMsgView.setText(json.getString("title"));
                }
            });
        }

    }
    @Override
    public void onClick(View v) {
        // Only back, wechat and alipay are handled. Each withdrawal button passes its method key
        // and the prompt shown in the dialog.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.wechat:
                showWithdrawDialog("wechat","输入微信账号");
                break;
            case R.id.alipay:
                showWithdrawDialog("alipay","输入支付宝账号");
                break;
        }
    }

    /**
     * Opens the withdrawal dialog only when moneyAmount is set. TextUtils.isEmpty also treats null
     * as empty, so on the ticket screen, or before the money reply returns, a toast appears
     * instead. A balance of "0" still opens the dialog.
     */
    public void showWithdrawDialog(final String method, final String title) {
        Log.d("==", "num:"+moneyAmount);
        if (TextUtils.isEmpty(moneyAmount)){
            new CommonUtils().showToast("您暂时没有红包",getBaseContext());
        }else{
            View alertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.hongbao_tixian,null);
            TextView titleView= (TextView) alertView.findViewById(R.id.title);
            final EditText countView= (EditText) alertView.findViewById(R.id.count);
            Button button= (Button) alertView.findViewById(R.id.com);
            // Built with the activity as context, because a dialog needs an activity window to
            // attach to.
            final Dialog alertDialog=new AlertDialog.Builder(HongbaoActivity.this,AlertDialog.THEME_HOLO_LIGHT).setView(alertView).create();
            titleView.setText(title);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty account shows a toast, the dialog stays open, and nothing is sent.
                    if (TextUtils.isEmpty(countView.getText().toString())) {
                        new CommonUtils().showToast("账号不能为空", getBaseContext());
                    }else{
                        String userId = userSession.getString("member_id");
                        String username = userSession.getString("nick_name");
                        Map<String,String> params=new HashMap<>();
                        params.put("userID",userId);
                        params.put("userName",username);
                        // The key "alipay" is sent as "alipy"; any other key is sent as "wechat".
                        if (method.equals("alipay")){
                            params.put("method","alipy");
                        }else{
                            params.put("method","wechat");
                        }
                        params.put("account",countView.getText().toString());
                        // The whole balance string, as returned by the money request, is sent as
                        // the amount.
                        params.put("money",moneyAmount);
                        Log.d("==",params.toString());

                        new HttpHelper().postForm(UrlConfig.applyCashUrl, params, new HttpHelper.ResultCallback() {
                            @Override
                            public void onSuccess(String response) throws JSONException {
                                JSONObject json=new JSONObject(response);
                                // Both branches toast the server's msg. Only a state other than
                                // "error" also finishes the activity.
                                if (json.getString("state").equals("error")){
                                    new CommonUtils().showToast(json.getString("msg"),getBaseContext());
                                }else{
                                    new CommonUtils().showToast(json.getString("msg"),getBaseContext());
                                    finish();
                                }
                            }
                        });

                    }
                }
            });
            alertDialog.show();
        }

    }




}
