/*
 * Binds a phone number to the logged-in account through an SMS code. The send button checks the
 * number, asks the server whether it is already bound, and only for an unbound number commits a
 * two-minute window (curDate, endDate) to the wfconfig preferences, starts the button countdown
 * and requests the SMS. Entering a six-character code checks it on the server and, on result 1,
 * sends the bind request with the session access token. A successful bind stores is_bind_mobile
 * and opens UserMessageActivity. When the screen is reopened, initView rebuilds the countdown from
 * the stored endDate, so the button stays disabled until the same window ends.
 */
package com.example.sdtz.smapull.Main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.CountDownButton;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.UserMessage.UserMessageActivity;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.jyn.vcview.VerificationCodeView;

import java.security.SecureRandom;
import java.util.Date;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SendMessageActivity extends AppCompatActivity implements View.OnClickListener{
    private EditText mobileInput;
    private CountDownButton sendButton;
    private ImageView backButton;
    /**
     * Session store that supplies the access_token sent with the bind request.
     */
    private UserPrefs session;
    private VerificationCodeView codeView;
    /**
     * The wfconfig preferences: curDate and endDate here survive restarts and drive the resumed
     * countdown, and is_bind_mobile records a successful bind.
     */
    private SharedPreferences prefs;
    /**
     * One editor shared by every handler, so values put in one step stay pending until a later
     * commit on it writes them.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Launch time in ms, compared with the stored endDate to get the remaining countdown.
     */
    private Long nowTime;
    private Long endDate;
    /**
     * Reset to 120000 when the stored window has expired; 120000 is also the default both time
     * keys return when no send was ever recorded.
     */
    private Long curDate;
    /**
     * Created only when initView resumes a countdown; it stays null otherwise.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set true once the server accepts the entered code.
     */
    private boolean verified=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        initView();
    }
    public void initView(){
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.getSupportActionBar().hide();
        session=UserPrefs.getInstance(getBaseContext());
        prefs=getSharedPreferences("wfconfig", Context.MODE_PRIVATE);
        prefsEditor=prefs.edit();
        backButton=((ImageView)findViewById(R.id.back));
        backButton.setOnClickListener(this);
        mobileInput=((EditText)findViewById(R.id.mobile));
        mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
        Drawable nav_up=ContextCompat.getDrawable(this, R.drawable.userimage);
        // setCompoundDrawables draws a drawable only inside bounds already set on it, so the icon
        // gets a 50x56 rectangle starting at (10,4).
        nav_up.setBounds(10, 4, 60, 60);

        mobileInput.setCompoundDrawables(nav_up, null, null, null);
        codeView=(VerificationCodeView)findViewById(R.id.verificationcodeview);
       codeView.setOnCodeFinishListener(new VerificationCodeView.a_2() {
           @Override
           public void a(String content) {
               // Anything other than six characters, or a number that isValidMobile rejects, is
               // ignored with no message, so typing the code before a valid number does nothing.
               if (content.toString().length()==6 && isValidMobile(mobileInput.getText().toString())){
                   Log.d("==", UrlConfig.checkVerifyCodeUrl+"&mobile="+mobileInput.getText().toString()
                           +"&verifycode="+content.toString() );
                   HttpHelper httpHelper=new HttpHelper();
                   // checkVerifyCodeUrl already carries a query string, so the mobile and the code
                   // are appended with '&'. Building a JSONArray from a reply that is not an array
                   // throws the JSONException that onSuccess declares.
                   httpHelper.get(UrlConfig.checkVerifyCodeUrl+"&mobile="+mobileInput.getText().toString()
                           +"&verifycode="+content.toString(), new HttpHelper.ResultCallback() {
                       @Override
                       public void onSuccess(String response) throws JSONException {
                           Log.d("==", "验证："+response);
                           JSONArray jsonArray=new JSONArray(response);
                           JSONObject jsonObject;
                           // Each array element is judged on its own: result "1" marks the code
                           // verified and starts a bind, and anything else shows the wrong-code
                           // toast; an empty array shows nothing.
                           for(int i=0;i<jsonArray.length();i++){
                               jsonObject=(JSONObject)jsonArray.get(i);
                               if (jsonObject.getString("result").toString().equals("1")){
                                   verified=true;
                                   new CommonUtils().showToast("验证成功",getBaseContext());
                                   HttpHelper httpHelper1=new HttpHelper();
                                   // In the bind request, platform_id carries the mobile number
                                   // and mobile_verifycode carries the code just accepted,
                                   // authorised by the session access_token.
                                   httpHelper1.get(UrlConfig.bindUrl+"&access_token="
                                           +session.getString("access_token")+"&platform_id="
                                           +mobileInput.getText().toString()+"&mobile_verifycode="
                                           +content, new HttpHelper.ResultCallback() {
                                       @Override
                                       public void onSuccess(String response) throws JSONException {
                                           Log.d("==",response);
                                           // nextValue reports the reply's top-level type. A JSON
                                           // object is treated as an error carrying ErrorText, and
                                           // any other value (an array, string or number) is
                                           // treated as a successful bind.
                                           Object json=new JSONTokener(response).nextValue();
                                           if (json instanceof JSONObject){
                                               JSONObject object=new JSONObject(response);
                                               String str=object.getString("ErrorText").toString();
                                               if (str!=null){
                                                   Toast.makeText(getBaseContext(),str,Toast.LENGTH_SHORT).show();
                                               }
                                           }else {
                                               // Committed synchronously before UserMessageActivity
                                               // starts and this screen finishes.
                                               prefsEditor.putString("is_bind_mobile","1");
                                               prefsEditor.commit();
                                               new CommonUtils().showToast("绑定成功",getBaseContext());
                                               Intent intent=new Intent(getBaseContext(), UserMessageActivity.class);
                                               startActivity(intent);
                                               finish();
                                           }
                                       }
                                   });

                               }else {
                                   new CommonUtils().showToast("验证码错误",getBaseContext());
                               }
                           }
                       }
                   });
               }


           }
       });
        // Same value as System.currentTimeMillis(); wrapping it in a Date changes nothing.
        nowTime=(new Date(System.currentTimeMillis())).getTime();


        sendButton=(CountDownButton)findViewById(R.id.send);

        Log.d("==","获取过期时间："+prefs.getLong("endDate",120000));
        Log.d("==","当前时间："+nowTime);
        // 120000 is the default when no send was recorded. As an epoch time it lies far in the
        // past, so the test below treats it as expired.
        endDate=prefs.getLong("endDate",120000);
        // When the window is over, curDate is dropped so the check below reads the default and no
        // countdown resumes. On a first launch, endDate is 120000 and the difference is negative.
        if ((endDate-nowTime)<0) {
            prefsEditor.remove("curDate");
            prefsEditor.commit();
            curDate = Long.valueOf(120000);
        }

        // A stored curDate means a send happened in a window that has not ended. The button is
        // then disabled and a timer runs for the remaining endDate - nowTime ms; for example,
        // reopening the screen 45 s after sending leaves 75000 ms.
        if (prefs.getLong("curDate",120000)!=120000) {
            curDate=prefs.getLong("curDate",120000);
            sendButton.setEnabled(false);
            Log.d("==","想减："+(endDate-nowTime));
            countDownTimer=new CountDownTimer((endDate - nowTime), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The label shows the rounded seconds minus one: at 75000 ms it is round(75.0)
                    // - 1 = 74秒. The disabled background is reapplied on every tick.
                    sendButton.setText(Math.round(millisUntilFinished/1.0/1000)-1+"秒");
                    sendButton.setBackgroundResource(R.drawable.button_style_no);
                }

                @Override
                public void onFinish() {
                    // Restores the enabled look and label once the remaining window has run out.
                    sendButton.setEnabled(true);
                    sendButton.setText("获取短信验证码");
                    sendButton.setBackgroundResource(R.drawable.button_style);
                }
            };
            countDownTimer.start();
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty number, invalid number, then sendButton.isFinished().
                // If the last check is false, the click does nothing.
                if (TextUtils.isEmpty(mobileInput.getText().toString())){
                    new CommonUtils().showToast("手机号码不能为空",getBaseContext());
                    }else if (!isValidMobile(mobileInput.getText().toString())){
                    new CommonUtils().showToast("手机号码不正确",getBaseContext());
                    }else if (sendButton.isFinished()) {
                    showMessage("发送验证码，如无反应，请稍后再发");
                    sendButton.setBackgroundResource(R.drawable.button_style_no);
                    sendButton.setEnabled(false);
                    int min = 1000;
                    int max = 9999;
                    // nextInt(9000) returns 0..8999, so code is a four-digit value from 1000 to
                    // 9999, staged as code_msg.
                    int code = min + new SecureRandom().nextInt((max - min) + 1);
                    prefsEditor.putInt("code_msg", code);
                    prefsEditor.putString("mobile_msg", mobileInput.getText().toString());
                    // A 120 s window: endDate = send time + 120000 ms, the value initView reads
                    // back to resume the countdown.
                    long fixed_time = 120 * 1000;
                    Date date = new Date(System.currentTimeMillis());
                    // These puts are only staged on prefsEditor; the commit in the unbound branch
                    // below writes them.
                    prefsEditor.putLong("curDate", date.getTime());
                    prefsEditor.putLong("endDate", (date.getTime() + fixed_time));
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundResource(R.drawable.button_style_no);
                    HttpHelper helper=new HttpHelper();
                        // The number is appended directly to checkMobileBindUrl. For each element
                        // of the array reply, an is_bind other than "0" means the number is taken,
                        // so the button is re-enabled and no SMS is requested.
                        helper.get(UrlConfig.checkMobileBindUrl+mobileInput.getText().toString(), new HttpHelper.ResultCallback() {
                            @Override
                            public void onSuccess(String response) throws JSONException {
                                JSONArray jsonArray=new JSONArray(response);
                                JSONObject jsonObject;
                                for (int i=0;i<jsonArray.length();i++){
                                    jsonObject=(JSONObject)jsonArray.get(i);
                                    if (!jsonObject.getString("is_bind").equals("0")){
                                        sendButton.setEnabled(true);
                                        sendButton.setBackgroundResource(R.drawable.button_style);
                                        Toast.makeText(getBaseContext(),mobileInput.getText().toString()+",该账号已注册",Toast.LENGTH_SHORT).show();
                                    }else {
                                        // The staged window values are written here, just before
                                        // the button countdown starts and the SMS is requested.
                                        prefsEditor.commit();
                                        sendButton.startTimer();

                                        // 发送短信
                                        Log.d("==",UrlConfig.sendRegisterCodeUrl+mobileInput.getText().toString());
                                        HttpHelper httpHelper=new HttpHelper();
                                        httpHelper.get(UrlConfig.sendRegisterCodeUrl+mobileInput.getText().toString(), new HttpHelper.ResultCallback() {
                                            @Override
                                            public void onSuccess(String response) throws JSONException {
                                                Log.d("==",response);
                                                // Any reply containing "success" counts as sent; any
                                                // other reply gets the long failure toast about the
                                                // daily limit.
                                                if (response.contains("success")){
                                                    new CommonUtils().showToast("发送成功",getBaseContext());
                                                }else {
                                                    new CommonUtils().showLongToast("发送失败,可能是当日发送次数达到上限，请明天再试或更换手机号绑定",getBaseContext());
                                                }

                                            }
                                        });


                                    }
                                }
                            }
                        });

                    }

                }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDownTimer is non-null only when initView resumed a countdown; cancelling it stops
        // onTick from changing the button after the screen is gone.
        sendButton.cancelTimer();
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image is routed here, and it closes the screen; the send button has its
        // own listener.
        switch (v.getId()){
            case R.id.back:finish();
        }
    }

    /**
     * 方法说明 ：验证手机号码是否正确
     * @param mobiles
     * @return 返回true表明正确，false表明错误
     */
    public static boolean isValidMobile(String mobiles)throws PatternSyntaxException {
        // Accepts exactly 11 digits: a three-digit prefix from the listed sets (130-139, 150-153,
        // 155-159, 166, 170-178, 180-189, 198-199, 145, 147) followed by any 8 digits. For
        // example, 15000000000 passes through 150, while 15400000000 fails because 154 is not
        // listed.
        String telRegex = "^((13[0-9])|(15[0-35-9])|(166)|(17[0-8])|(18[0-9])|(19[8-9])|(147|145))\\d{8}$";
        // 验证手机号
        return Pattern.compile(telRegex).matcher(mobiles).matches();
    }

    public void showMessage(String message) {
        new CommonUtils().showToast(message,getBaseContext());
    }

}
