/*
 * Acts as the splash screen. It asks an AddressPresenter to load addresses, and showAddress then
 * gets the list and an index and shows that Address's image. An entry marked stopped opens its
 * stop URL in WebOutTbsActivity. Every other entry counts down start_time milliseconds before a
 * Timer opens MainActivity, and a tap on the skip label leaves at once. Tapping the image may open
 * the entry's URL and cancel the scheduled jump, while the stopped flag decides in onRestart
 * whether the screen closes or moves on.
 */
package com.example.sdtz.smapull.View.First;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.BaseActivity;
import com.example.sdtz.smapull.Enty.Address;
import com.example.sdtz.smapull.Main.WebContentActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.Main.MainActivity;
import com.example.sdtz.smapull.View.WebOutlink.WebOutTbsActivity;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.example.sdtz.smapull.presenter.AddressPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity implements View.OnClickListener, SplashView {
    private ImageView welcomeImage;
    private TextView skipText;
    private List<Address> addressList;
    private AddressPresenter addressPresenter=new AddressPresenter(this);
    private CountDownTimer countDownTimer;
    private TimerTask skipTask;
    private Timer skipTimer;
    /**
     * Set only for an entry marked stopped, in the try block or the catch handler; onRestart then
     * closes the screen.
     */
    private boolean stopped=false;
    /**
     * Nothing in this class sets it, so onRestart always opens MainActivity unless the entry was
     * stopped.
     */
    private boolean jumpedToLogin=false;
    private UserPrefs userPrefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        initView();
    }
    public void initView(){
        userPrefs=UserPrefs.getInstance(getBaseContext());
        skipText=findViewById(R.id.first_timeTe);
        welcomeImage=findViewById(R.id.welcome);
        welcomeImage.setOnClickListener(this);
        addressList=new ArrayList<>();
        //加载页面链接信息
        addressPresenter.loadAddresses();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    public static void openBrowser(Context context ,String url){
        Intent intent=new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri u=Uri.parse(url);
        intent.setData(u);
        // Shows a chooser when some app can handle the VIEW intent; otherwise a toast asks the
        // user to install a browser.
        if(intent.resolveActivity(context.getPackageManager())!=null){
            //可以处理该intent
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }else{
            //没有应用可以处理该intent的情况
            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void showAddress(final List<Address> addresses, final int i) {
        try {
            // Every step below indexes addresses with i, so an out-of-range index, a null field or
            // any other exception here goes to the catch handler.
            Glide.with(getBaseContext()).load(UrlConfig.interfaceHost+addresses.get(i).getImage()).placeholder(R.drawable.start).skipMemoryCache(true).error(R.drawable.welcome2).into(welcomeImage);
            //是否停用
            if(addresses.get(i).getIs_stop().equals("1")){
                stopped=true;
                Intent intent=new Intent(this, WebOutTbsActivity.class);
                intent.putExtra("url",addresses.get(i).getStop_url());
                intent.putExtra("outLink",addresses.get(i).getStop_url());
                startActivity(intent);
            }else{
                final Intent mainIntent=new Intent(this, MainActivity.class);
                //转跳主页面
                skipTimer=new Timer();
                skipTask=new TimerTask(){
                    @Override
                    public void run() {
                        startActivity(mainIntent);
                        finish();
                    }
                };
                // start_time sets both the countdown and the Timer delay in milliseconds. With
                // 4200 ms left the label shows 4 seconds; below 1000 ms it reads 0 and is hidden.
                countDownTimer=new CountDownTimer(addresses.get(i).getStart_time(),1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        int i=(int)(millisUntilFinished/1000);
                        if(i<=0){
                            skipText.setVisibility(View.GONE);
                        }
                        skipText.setText("跳过"+i+"秒");
                    }
                    @Override
                    public void onFinish() {
                    }
                };
                countDownTimer.start();
                // A negative start_time makes schedule throw IllegalArgumentException, which sends
                // the catch handler to MainActivity.
                skipTimer.schedule(skipTask, addresses.get(i).getStart_time());
                //图片点击事件
                welcomeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //判断是否跳转链接
                        if(addresses.get(i).getIs_dump().equals("1")&& !TextUtils.isEmpty(addresses.get(i).getUrl())){
                            Intent intent=new Intent(getBaseContext(), WebContentActivity.class);
                            intent.putExtra("url",addresses.get(i).getUrl());
                            intent.putExtra("title","示例资讯");
                            startActivity(intent);
                            if(skipTimer!=null){
                                skipTimer.cancel();
                            }
                            if(skipTask!=null){
                                skipTask.cancel();
                            }
                        }
                    }
                });
                //跳过时间按钮点击事件
                skipText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancels both timers first so that the scheduled task can't open
                        // MainActivity again.
                        if(countDownTimer!=null){
                            countDownTimer.cancel();
                        }
                        if(skipTimer!=null){
                            skipTimer.cancel();
                        }
                        Intent intent=new Intent(getBaseContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            // Uses a bounds check and a null-tolerant comparison so that the handler can't throw.
            // An empty list, or a null is_stop, ends in MainActivity.
            if(i>=0 && i<addresses.size() && "1".equals(addresses.get(i).getIs_stop())){
                stopped=true;
                Intent intent=new Intent(this, WebOutTbsActivity.class);
                intent.putExtra("url",addresses.get(i).getStop_url());
                intent.putExtra("outLink",addresses.get(i).getStop_url());
                startActivity(intent);
            }else{
                Intent intent=new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
    @Override
    public void onClick(View v) {
    }

    @Override
    public void goToMain(String s) {
        // Opens MainActivity without finishing this screen; the string argument is not read.
        Intent intent=new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending timers so that no jump fires after the screen is destroyed.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        if(skipTimer!=null){
            skipTimer.cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return to this screen, a stopped entry closes it; otherwise MainActivity opens and
        // this screen finishes.
        if(stopped){
            finish();
        }else{
            if(!jumpedToLogin){
                Intent intent=new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
}
