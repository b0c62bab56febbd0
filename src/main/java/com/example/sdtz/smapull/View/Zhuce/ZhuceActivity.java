/*
 * Runs a phone-number registration screen: the user requests an SMS code, the typed code is
 * checked with the presenter once it reaches six characters, and submit sends phone, password and
 * code to the presenter. Results come back through the ZhuceCallback methods, which show toasts,
 * set the codeVerified flag, reset the send button or close the screen. The resend cooldown is
 * kept in the "wfconfig" preferences as curDate and endDate timestamps. Reopening the screen
 * within the two-minute window therefore resumes the countdown instead of allowing a new request.
 */
package com.example.sdtz.smapull.View.Zhuce;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.CountDownButton;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.example.sdtz.smapull.presenter.RegisterPresenter;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ZhuceActivity extends AppCompatActivity implements View.OnClickListener, ZhuceCallback {

    /**
     * Receives this activity as its callback, so results arrive through the ZhuceCallback
     * overrides below.
     */
    private RegisterPresenter presenter = new RegisterPresenter(this);
    private EditText userNameEdit,codeEdit,passwordEdit,confirmPasswordEdit,phoneEdit;
    private TextView submitButton;
    private ImageView backButton;
    /**
     * Set only by a successful onCodeVerified and checked first on submit; nothing shown sets it
     * back to false.
     */
    private boolean codeVerified = false;

    private UserPrefs userStore;
    private SharedPreferences prefs;
    private MyAplication app;
    private String systemModel,systemVersion;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Epoch milliseconds: nowTime is read once in initViews and endTime is the stored cooldown
     * end; defaultEndTime is only assigned when that end has passed.
     */
    private Long nowTime,endTime,defaultEndTime;
    private CheckBox showPasswordCheck;

    private CountDownButton sendCodeButton;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuce);

        initViews();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置显示密码
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both password fields switch together, so the plain and masked views always match
                // between the two fields.
                if (showPasswordCheck.isChecked()) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    //初始化
    private void initViews()  {
        // The same preferences file and editor hold the cooldown keys written here and cleared in
        // onCodeFailed.
        prefs = getSharedPreferences("wfconfig", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        //设置沉浸式状态栏
        Window window = getWindow();
        // Lets the layout extend under the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();

        app=MyAplication.getMyAplication();
        systemVersion=app.getSystemVersion();
        systemModel=app.getSystemModel();

        userStore = UserPrefs.getInstance(getBaseContext());
        confirmPasswordEdit = (EditText) findViewById(R.id.againPwd);
        userNameEdit = (EditText) findViewById(R.id.userCount);

        // setCompoundDrawables draws nothing unless bounds are set, so each icon gets a 60 by 66
        // pixel box starting at (10, 4).
        Drawable drawable1= ContextCompat.getDrawable(this,R.drawable.userimage);
        drawable1.setBounds(10, 4, 70, 70);
        userNameEdit.setCompoundDrawables(drawable1, null, null, null);

        phoneEdit =(EditText)findViewById(R.id.mobile);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);

        Drawable drawable5= ContextCompat.getDrawable(this,R.drawable.phone);
        drawable5.setBounds(10, 4, 70, 70);
        phoneEdit.setCompoundDrawables(drawable5, null, null, null);

        codeEdit = (EditText) findViewById(R.id.yan);
        codeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        Drawable drawable2= ContextCompat.getDrawable(this,R.drawable.yzm);
        drawable2.setBounds(10, 4, 70, 70);
        codeEdit.setCompoundDrawables(drawable2, null, null, null);

        passwordEdit = (EditText) findViewById(R.id.userPwd);
        Drawable drawable3= ContextCompat.getDrawable(this,R.drawable.pwd);
        drawable3.setBounds(10, 4, 70, 70);
        passwordEdit.setCompoundDrawables(drawable3, null, null, null);

        confirmPasswordEdit = (EditText) findViewById(R.id.againPwd);
        Drawable drawable4= ContextCompat.getDrawable(this,R.drawable.pwd);
        drawable4.setBounds(10, 4, 70, 70);
        confirmPasswordEdit.setCompoundDrawables(drawable4, null, null, null);

        showPasswordCheck = (CheckBox) findViewById(R.id.pushPwd);

        submitButton = (TextView) findViewById(R.id.tijiao);
        backButton = (ImageView) findViewById(R.id.back);

        submitButton.setOnClickListener(this);

        //验证
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("==",s.toString());
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               Log.i("==","change"+s.toString());

               // Verification fires only when the text is exactly six characters; shorter or
               // longer input sends no request, and the answer arrives in onCodeVerified.
               if(s.toString().length()==6) {
                   Log.d("==", UrlConfig.checkVerifyCodeUrl + "&mobile=" + phoneEdit.getText().toString() + "&verifycode=" + s.toString());
                   presenter.verifyCode(phoneEdit.getText().toString(), s.toString());
               }

            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        //验证码倒计时
        nowTime=new Date(System.currentTimeMillis()).getTime();//当前时间
        sendCodeButton  = (CountDownButton) findViewById(R.id.sendButton);
        Log.d("==","获取过期时间："+prefs.getLong("endDate",120000l));
        Log.d("==","当前时间："+nowTime);

        // 120000 is the fallback when no endDate is stored, so a fresh install compares that tiny
        // value against now and counts as expired.
        endTime=prefs.getLong("endDate",120000l);

        // For an expired window, dropping curDate makes the check below see its 120000 default and
        // skip resuming the countdown.
        if(endTime- nowTime<0){
            //清除超时的时间
            prefsEditor.remove("curDate");
            prefsEditor.commit();
            defaultEndTime=120000l;
        }

        // A stored curDate means a send whose window has not ended, so the button stays disabled
        // for the remaining time; a send made 30000 ms ago leaves 90000 ms.
        if(prefs.getLong("curDate",120000l)!=120000l){
            sendCodeButton.setEnabled(false);
            Log.d("==","想减："+(endTime- nowTime));
            countDownTimer=  new CountDownTimer(endTime- nowTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows whole seconds minus one: with 90000 ms left the first tick reads 89秒.
                    sendCodeButton.setText(Math.round((double)millisUntilFinished/1000)-1 + "秒");
                    sendCodeButton.setBackgroundResource(R.drawable.button_style_no);
                }

                @Override
                public void onFinish() {
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText("获取验证码");
                    sendCodeButton.setBackgroundResource(R.drawable.button_style);
                }
            };
            countDownTimer.start();
        }
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty and malformed numbers are rejected with a toast before any preference or
                // network work.
                if(TextUtils.isEmpty(phoneEdit.getText().toString())){
                    new CommonUtils().showToast("手机号码不能为空",getBaseContext()); return;
                }

                if(!isValidPhone(phoneEdit.getText().toString())){
                    new CommonUtils().showToast("手机号码不正确",getBaseContext()); return;
                }

                // isFinished comes from CountDownButton; a new code is requested only when it
                // reports true.
                if(sendCodeButton.isFinished()){
                    // Calling onCodeFailed here shows the message, cancels any resumed timer and
                    // clears the old curDate and endDate. This must happen before the new
                    // timestamps are written below, or they would be removed; the button is then
                    // disabled again.
                    onCodeFailed("发送验证码，如无反应，请稍后再发");
                    sendCodeButton.setBackgroundResource(R.drawable.button_style_no);
                    sendCodeButton.setEnabled(false);

                    //传入验证码和手机号
                    int code=(int)(Math.random()*9000+1000);
                    Log.d("==","code:"+code);

                    prefsEditor.putInt("code_msg",code);
                    prefsEditor.putString("mobile_msg",phoneEdit.getText().toString());
                    Date curDate    =   new    Date(System.currentTimeMillis());//获取当前时间
                    prefsEditor.putLong("curDate", curDate.getTime());
                    // endDate is two minutes after the send, matching the 120000 ms window checked
                    // when the screen is next created.
                    prefsEditor.putLong("endDate",curDate.getTime()+120000);
                    prefsEditor.commit();
                    presenter.sendCode(phoneEdit.getText().toString());
                }
            }
        });
    }

    /**
     * 验证手机号码
     */
    public static boolean isValidPhone(String curPhone) throws PatternSyntaxException {
        // Anchored pattern: a listed three-digit prefix followed by exactly eight digits, 11
        // digits in total; 13812345678 passes, while 15412345678 fails because 154 is excluded.
        String telRegExp = "^((13[0-9])|(15[0-35-9])|(166)|(17[0-8])|(18[0-9])|(19[8-9])|(147|145))\\d{8}$" ;
        Pattern p = Pattern.compile(telRegExp);
        Matcher m = p.matcher(curPhone);
        return m.matches();
    }


    private boolean hasSpecialChars(String str) {
        boolean flag = false;
        String regCh="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Matcher matcherEn = Pattern.compile(regCh).matcher(str);
        // find() matches anywhere, so one listed ASCII or full-width symbol rejects the password;
        // underscore and hyphen are not in the class, so abc_1 passes while abc!1 fails.
        if(matcherEn.find()){
            flag = true;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
       // Checks run in order and only the first failing one is toasted: verification flag,
       // non-empty code, non-empty password, match with the confirmation, then special characters.
       if(v.getId()==R.id.tijiao) {
           if(!TextUtils.isEmpty(phoneEdit.getText().toString())) {
               String userName = userNameEdit.getText().toString();
               String code = codeEdit.getText().toString();
               String password = passwordEdit.getText().toString();

               if (!codeVerified) {
                   Toast.makeText(getBaseContext(), "验证码不正确", Toast.LENGTH_SHORT).show();
               } else if (code.trim().equals("")) {
                   Toast.makeText(getBaseContext(), "邮箱不能为空", Toast.LENGTH_SHORT).show();
               } else if (password.trim().equals("")) {
                   Toast.makeText(getBaseContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
               } else if (!password.trim().equals(confirmPasswordEdit.getText().toString())) {
                   Toast.makeText(getBaseContext(), "密码不一致", Toast.LENGTH_SHORT).show();
               } else if (hasSpecialChars(password)) {
                   Toast.makeText(getBaseContext(), "密码不能含有特殊字符", Toast.LENGTH_SHORT).show();
               } else {
                   String mobile=phoneEdit.getText().toString();
                   new UrlConfig();
                   // The log line mirrors the registration request with the password masked, and
                   // the phone number is used as member_name.
                   Log.d("==", UrlConfig.registerUrl + "&member_name=" + mobile + "&password=" + "***" + "&mobile_verifycode=" + codeEdit.getText().toString() + "&type=" + "shouji");
                   // The phone number, the untrimmed password, the code field and the fixed type
                   // "shouji" go to the presenter; the result comes back in onRegistered.
                   presenter.register(
                           mobile,
                           password,
                           codeEdit.getText().toString(),//验证码
                           "shouji");
                   return;
               }
           }else{
               Toast.makeText(getBaseContext(),"请输入手机号",Toast.LENGTH_SHORT).show();
           }
       }
    }

    @Override
    public void onCodeSent(boolean success) {
        if (success) {
            new CommonUtils().showToast("发送成功",getBaseContext());
            // Only a successful send starts the button's own timer; on failure the button stays
            // disabled as set in the click handler.
            sendCodeButton.startTimer();
        } else {
            new CommonUtils().showToast("发送失败",getBaseContext());

        }
    }

    @Override
    public void onCodeVerified(boolean valid) {
        if (valid) {
            codeVerified=true;
            new CommonUtils().showToast("验证成功",getBaseContext());
        } else {
            new CommonUtils().showToast("验证码错误",getBaseContext());
        }
    }

    @Override
    public void onRegistered(boolean success) {
        if (success) {
            // The phone number is saved under userName in UserPrefs before the screen closes.
            userStore.putString("userName", phoneEdit.getText().toString());
            new CommonUtils().showToast("注册成功",getBaseContext());
            finish();
        } else {
            new CommonUtils().showToast("注册失败",getBaseContext());
        }
    }

    @Override
    public void onCodeFailed(String message) {
        new CommonUtils().showToast(message,getBaseContext());
        // countDownTimer exists only when a countdown was resumed in initViews, hence the null
        // check.
        if (countDownTimer!= null) {
            countDownTimer.cancel();
        }
        prefsEditor.remove("endDate");
        prefsEditor.remove("curDate");
        prefsEditor.commit();

        sendCodeButton.setEnabled(true);
        sendCodeButton.setText("获取验证码");
        sendCodeButton.setBackgroundResource(R.drawable.button_style);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the button after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
