/*
 * Shows one web page in a WebView and lets the user share the page now on screen to five social
 * platforms from a popup at the bottom of the screen. onActivityCreated calls initViews once the
 * layout exists. initViews routes the share icon and the popup's five icons to onClick, sets up
 * the WebView and loads the start page. As the user browses, the WebView clients keep currentUrl
 * and shareTitle up to date, and onClick reads both to build every share, so a share carries the
 * last URL and last page title seen. A key listener on the WebView handles back navigation, a
 * press-twice-to-exit rule and the volume keys.
 */
package com.example.sdtz.smapull.View.minsheng;

import android.Manifest;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.QuitPopup;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Implementing OnClickListener here lets one switch in onClick serve the share icon in the
 * fragment layout and the five icons in the popup layout.
 */
public class MinshengFragment extends Fragment implements View.OnClickListener {
    private WebView webView;
    private ImageView shareButton;
    /**
     * A new popup is created on every share tap, while the view it shows, sharePopupView, is
     * inflated once in initViews and reused.
     */
    private QuitPopup sharePopup;
    private View sharePopupView;
    private ImageView weixinButton, pengyouButton, qqButton, weiboButton, kongjianButton;
    private AudioManager audioManager;
    private AVLoadingIndicatorView loadingIndicator;

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first back
     * press with no history left always shows the hint instead of finishing.
     */
    private long lastBackPressTime = 0;
    /**
     * Link sent by every share. It is seeded with the start page and then updated by
     * shouldOverrideUrlLoading and doUpdateVisitedHistory.
     */
    private String currentUrl;
    /**
     * Default share title, replaced by each page title that onReceivedTitle reports.
     */
    private String shareTitle = "直通12345政务热线";
    /**
     * Fixed description attached to every share, whatever the page.
     */
    private String shareContent = "直通12345 有呼必应 有诉必应 有理必果 示例区民情受理中心、样例资讯站";
    /**
     * A single listener is shared by all five platform shares and only reports the outcome with a
     * toast; onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("==","成功："+platform);
            Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            // The throwable's message is appended to the failure text so the user sees the cause.
            Toast.makeText(getActivity(), "分享失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "分享取消", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_minsheng_web, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // initViews calls getView() and getActivity(), so it can only run after onCreateView has
        // returned a view and the activity exists.
        initViews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("==", "isVisibleToUser:" + isVisibleToUser);
        // webView is null until initViews runs, so the check skips hint changes that come earlier;
        // otherwise the current page is reloaded whenever the fragment stops being visible to the
        // user.
        if (!isVisibleToUser && webView != null) {
            webView.reload();
        }
    }

    /**
     * This and the following lifecycle overrides only log the event and call through to the
     * superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("==", "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("==", "onResume");

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("==", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("==", "onStop");
    }

    @Override
    public void onDestroy() {
        Log.d("==", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.d("==", "onDetach");
        super.onDetach();
    }


    /**
     * Order matters here: the popup icons must exist before clicks arrive, and the WebView clients
     * must be in place to track currentUrl and shareTitle.
     */
    public void initViews(){
        shareButton = (ImageView) getView().findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        //浮出分享窗口
        sharePopupView = getLayoutInflater().inflate(R.layout.pop_window, null);
        weixinButton = (ImageView) sharePopupView.findViewById(R.id.weixin);
        weixinButton.setOnClickListener(this);
        pengyouButton = (ImageView) sharePopupView.findViewById(R.id.pengyou);
        pengyouButton.setOnClickListener(this);
        qqButton = (ImageView) sharePopupView.findViewById(R.id.qq);
        qqButton.setOnClickListener(this);
        weiboButton = (ImageView) sharePopupView.findViewById(R.id.weibo);
        weiboButton.setOnClickListener(this);
        kongjianButton = (ImageView) sharePopupView.findViewById(R.id.kongjian);
        kongjianButton.setOnClickListener(this);

        // Kept for the key listener, which turns the volume keys into music-stream volume changes.
        audioManager = (AudioManager) getActivity().getSystemService(getActivity().getBaseContext().AUDIO_SERVICE);

        // The indicator is hidden once loading reaches 100 and is never made visible again in this
        // file.
        loadingIndicator = (AVLoadingIndicatorView) getView().findViewById(R.id.avloading);
        webView = (WebView) getView().findViewById(R.id.webViewFrag);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认为utf-8
        webView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView.getSettings().setJavaScriptEnabled(true); //支持js

        webView.loadUrl("http://portal.example/ms-app/ms.asp");
        // Seeding currentUrl means a share made before any navigation links to the start page.
        currentUrl = "http://portal.example/ms-app/ms.asp";
        // This client returns true for every URL, so the WebView never handles a link on its own:
        // external schemes go to the system, and all other links are loaded in this same WebView
        // and recorded in currentUrl.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // 外部应用协议交给系统处理
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") ||
                            url.startsWith("mailto:") || url.startsWith("tel:")
                    ) {
                        // For example, a tel: link becomes an ACTION_VIEW intent that the system
                        // resolves to a dialer.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {

                    // If starting the intent throws, for example because no app handles the
                    // scheme, the error is logged and true is still returned, so the WebView does
                    // not try to load the link itself.
                    Log.d("==", e.toString());
                    return true;
                }
                Log.d("==",url);
                currentUrl = url;
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Also fires for back and forward moves and redirects, which keeps currentUrl in
                // step after webView.goBack().
                currentUrl = url;
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the exact value 100 hides the indicator; any lower progress leaves it as it
                // is.
                if (newProgress == 100) {
                    loadingIndicator.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("==", title);
                // Whatever title the page reports becomes the share title, so a share after
                // navigation uses the new page's title.
                shareTitle = title;
            }
        });

        try{
            webView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Log.d("==", "key:" + keyCode + ":event:" + event);
                    // Acting only on ACTION_DOWN keeps the matching ACTION_UP from triggering a
                    // second back step or exit check.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        Log.d("==", "状态：" + webView.canGoBack());
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            // Worked case: a first press at 10000 ms with lastBackPressTime 0
                            // gives a gap over 2000, so the hint shows and 10000 is stored. A
                            // second press at 11500 gives 1500, which finishes the activity; a
                            // press at 12500 instead gives 2500 and shows the hint again.
                            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                                Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                                lastBackPressTime = System.currentTimeMillis();
                            } else {
                                getActivity().finish();
                            }
                        }
                    } else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                        Log.d("==", "音量+");
                        // Raises the music stream by one step and shows the system volume UI.
                        audioManager.adjustStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_RAISE,
                                AudioManager.FLAG_SHOW_UI
                        );
                    } else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                        Log.d("==", "音量-");
                        audioManager.adjustStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_LOWER,
                                AudioManager.FLAG_SHOW_UI
                        );
                    }
                    // True is returned for back and both volume keys on down and up, so these
                    // events are treated as handled here; every other key returns false and keeps
                    // its default handling.
                    return keyCode == KeyEvent.KEYCODE_BACK
                            || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                            || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
                }
            });
        }catch (Exception e){
            // Errors while installing the listener are not rethrown; the user only gets a toast
            // asking to restart the client.
            Toast.makeText(getActivity(),"发生错误，请退出客户端重新进入", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.share:
                // The popup is centred at the bottom of the window; the share view only supplies
                // the window it attaches to.
                sharePopup = new QuitPopup(getActivity(), sharePopupView);
                sharePopup.showAtLocation(getView().findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The window is dimmed to 0.7 alpha while the popup is open, and the dismiss
                // listener restores it to 1 so the dimming never outlives the popup.
                getActivity().getWindow().getAttributes().alpha = 0.7f;
                getActivity().getWindow().setAttributes(getActivity().getWindow().getAttributes());
                sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        getActivity().getWindow().getAttributes().alpha = 1f;
                        getActivity().getWindow().setAttributes(getActivity().getWindow().getAttributes());
                    }
                });
                break;
            case R.id.weixin:
                Log.d("==","weixin点击");
                // Each platform case builds the same web payload from currentUrl, shareTitle and
                // shareContent; only the SHARE_MEDIA target differs.
                com.umeng.socialize.media.UMWeb image = new com.umeng.socialize.media.UMWeb(currentUrl);
                image.setTitle(shareTitle);
                image.setDescription(shareContent);
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(image)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.qq:
                // On API 23 and later, storage permissions are requested with request code 123.
                // requestPermissions returns at once, so the share below runs without waiting for
                // the user's answer.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(getActivity(),mPermissionList , 123);
                }

                com.umeng.socialize.media.UMWeb image2 = new com.umeng.socialize.media.UMWeb(currentUrl);
                image2.setTitle(shareTitle);
                image2.setDescription(shareContent);
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(image2)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.pengyou:
                // The pengyou icon shares the same payload to SHARE_MEDIA.WEIXIN_CIRCLE.
                com.umeng.socialize.media.UMWeb image3 = new com.umeng.socialize.media.UMWeb(currentUrl);
                image3.setTitle(shareTitle);
                image3.setDescription(shareContent);
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(image3)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.kongjian:
                // The kongjian icon targets SHARE_MEDIA.QZONE.
                com.umeng.socialize.media.UMWeb image4 = new com.umeng.socialize.media.UMWeb(currentUrl);
                image4.setTitle(shareTitle);
                image4.setDescription(shareContent);
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(image4)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.weibo:
                // The weibo icon targets SHARE_MEDIA.SINA.
                com.umeng.socialize.media.UMWeb image5 = new com.umeng.socialize.media.UMWeb(currentUrl);
                image5.setTitle(shareTitle);
                image5.setDescription(shareContent);
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(image5)
                        .setCallback(shareListener)
                        .share();
                break;
            // Clicks from any other view id are ignored.
            default:
                break;
        }
    }
}
