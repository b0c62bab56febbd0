/*
 * Shows an about page: it hides the action bar, makes the status bar translucent, fetches content
 * from UrlConfig.aboutUrl through HttpHelper and renders it as HTML in the WebView, while the back
 * image closes the screen. initViews must run before loadAboutContent and the click binding,
 * because both use the views it looks up.
 */
package com.example.sdtz.smapull.User;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutMeActivity extends AppCompatActivity {
    private ImageView backButton;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        initViews();
        loadAboutContent();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {

        Window window =getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ActionBar supportActionBar =getSupportActionBar();
        supportActionBar.hide();
        backButton = (ImageView) findViewById(R.id.back);
        webView = (WebView) findViewById(R.id.webView);
    }

    /**
     * Requests the about JSON, which is read as an array of objects that each hold a "content"
     * string.
     */
    private void loadAboutContent(){
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.get(UrlConfig.aboutUrl, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                JSONArray mainJson = new JSONArray(result);
                String content = "";
                // Each pass overwrites content, so only the last element's text is shown; an empty
                // array leaves content empty and renders an empty span.
                for (int i = 0; i < mainJson.length(); i++) {
                    content = ((JSONObject) mainJson.get(i)).getString("content").toString();
                }
                // Wraps the HTML in a styled span and adds size attributes to every img tag, e.g.
                // <img src="a.png"> becomes <img height="auto"; width="60%" src="a.png">.
                webView.loadDataWithBaseURL(null,
                        "<span style=\"font-size: 17px !important;color:#333333 !important; font-weight: normal !important; "
                                +"line-height: 24px !important;\">"
                                + content.replace("<img", "<img height=\"auto\"; width=\"60%\"")
                                + "</span>",
                        "text/html", "UTF-8", null);
            }
        });
    }
}
