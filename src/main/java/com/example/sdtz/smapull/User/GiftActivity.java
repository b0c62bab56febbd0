/*
 * Offers sharing of a fixed link through the Umeng share library. Tapping the share row shows a
 * QuitPopup built around a pre-inflated pop_window view and dims the window until it is dismissed.
 * Each icon in that view starts a ShareAction to one platform with the same page, logo thumbnail,
 * title and the description read from MyAplication at creation. Outcomes reach shareListener as
 * toasts, and onActivityResult passes results on to UMShareAPI.
 */
package com.example.sdtz.smapull.User;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.QuitPopup;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class GiftActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * The five platform buttons live in popupView, not in the activity layout, so they are looked
     * up through popupView.
     */
    private ImageView backButton,weixinButton,pengyouButton,weiboButton,qqButton,kongjianButton;
    private View popupView;
    private QuitPopup sharePopup;
    private LinearLayout shareLayout;
    private MyAplication app;
    /**
     * shareUrl and shareTitle are fixed; appDesc is filled in onCreate from the application object
     * before initViews runs, so it is set before any share click reads it.
     */
    private String shareUrl = "http://www.appsite.example/app/",appDesc,shareTitle="爱潍坊";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        app = MyAplication.getMyAplication();
        appDesc = app.getApp_desc();
        initViews();
    }
    /**
     * Must run after setContentView because it looks up activity views; it also wires the
     * popupView icons now, so they respond as soon as the popup appears.
     */
    public void initViews(){
        Window window =getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ActionBar supportActionBar =getSupportActionBar();
        supportActionBar.hide();
        shareLayout = (LinearLayout)findViewById(R.id.share);
        shareLayout.setOnClickListener(this);
        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(this);
        // Inflated once with no parent and reused by every popup; the icon lookups below depend on
        // this view.
        popupView = getLayoutInflater().inflate(R.layout.pop_window, null);
        weixinButton = (ImageView)popupView.findViewById(R.id.weixin);
        pengyouButton = (ImageView)popupView.findViewById(R.id.pengyou);
        weiboButton = (ImageView)popupView.findViewById(R.id.weibo);
        qqButton = (ImageView)popupView.findViewById(R.id.qq);
        kongjianButton = (ImageView)popupView.findViewById(R.id.kongjian);
        weiboButton.setOnClickListener(this);
        pengyouButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        kongjianButton.setOnClickListener(this);
    }

    /**
     * Handles the back and share views from the activity layout and the five platform icons inside
     * popupView; unmatched ids fall to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.share:
                // A new QuitPopup is built on every share tap, around the same popupView.
                sharePopup = new QuitPopup(this, popupView);
                sharePopup.showAtLocation(findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
                // Dims the activity to 70% opacity while the popup is up; the dismiss listener
                // below sets it back to full opacity.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.7f;
                getWindow().setAttributes(params);
                sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.alpha = 1f;
                        getWindow().setAttributes(params);

                    }
                });
                break;
            // Every platform case repeats the same steps: a UMWeb for shareUrl with the logo as
            // thumbnail, appDesc and shareTitle, then a ShareAction for one SHARE_MEDIA value
            // whose outcome goes to shareListener.
            case R.id.weibo:
                UMWeb web8 = new UMWeb(shareUrl);
                UMImage thumb8 =  new UMImage(this, R.drawable.logo);
                web8.setThumb(thumb8);
                web8.setThumb(thumb8);
                web8.setDescription(appDesc);//描述
                web8.setTitle(shareTitle);
                new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).withMedia(web8).setCallback(shareListener).share();

                break;
            case R.id.kongjian:
                UMWeb web6 = new UMWeb(shareUrl);
                UMImage image6 = new UMImage(this, R.drawable.logo);
                web6.setThumb(image6);
                web6.setDescription(appDesc);//描述
                web6.setTitle(shareTitle);
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).withMedia(web6).setCallback(shareListener).share();
                break;
            case R.id.qq:
                // On API 23 and up this asks for storage access with request code 123, but the
                // share below starts right away without waiting for the user's answer.
                if (Build.VERSION.SDK_INT>=23){
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},123);
                }
                UMWeb web7 = new UMWeb(shareUrl);
                UMImage image7 = new UMImage(this, R.drawable.logo);
                web7.setThumb(image7);
                web7.setDescription(appDesc);//描述
                web7.setTitle(shareTitle);
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withMedia(web7).setCallback(shareListener).share();

                break;
            case R.id.weixin:
                UMWeb web2 = new UMWeb(shareUrl);
                UMImage image2 = new UMImage(this, R.drawable.logo);
                web2.setThumb(image2);
                web2.setDescription(appDesc);//描述
                web2.setTitle(shareTitle);//标题
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web2).setCallback(shareListener).share();
                break;
            case R.id.pengyou:
                UMWeb web3 = new UMWeb(shareUrl);
                UMImage image4 = new UMImage(this, R.drawable.logo);
                web3.setThumb(image4);
                web3.setDescription(appDesc);//描述
                web3.setTitle(shareTitle);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web3).setCallback(shareListener).share();
                break;
            default:
                break;
        }
    }
    /**
     * Passes every activity result to UMShareAPI so the share library sees what the target apps
     * return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
    }
    /**
     * Shows a toast for the outcome of each share; onError appends the throwable's message, and
     * onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param share_media 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        /**
         * @descrption 分享成功的回调
         * @param share_media 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(getBaseContext(), "分享成功", Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param share_media 平台类型
         * @param throwable 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(getBaseContext(), "分享失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param share_media 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(getBaseContext(), "分享取消", Toast.LENGTH_LONG).show();
        }
    };
}
