/*
 * Shows one event's details and lets a logged-in user sign up for it. onCreate runs initViews,
 * which reads the event id from the "id" extra and asks the presenter to load the content URL plus
 * that id. The ActivityView callback showActivity then fills the views and uses the
 * remaining-places count to decide whether sign-up is open. Tapping the sign-up view, when sign-up
 * is open and the user is logged in, asks the presenter for the area list. showSignUpDialog,
 * another ActivityView callback, builds a form from area models and their names and posts it to
 * the sign-up URL. enrollable, selectedAreaId, activityId and sharedPrefs carry state between
 * these steps.
 */
package com.example.sdtz.smapull.View.HuodongContent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.MainActivity2;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.example.sdtz.smapull.presenter.ActivityPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuodongContentActivity extends MainActivity2 implements View.OnClickListener,ActivityView{


    private ImageView backButton;
    private TextView titleView;
    private TextView timeView;
    private WebView webView;
    private TextView startDateView;
    private TextView startTimeView;
    private TextView numView;
    private TextView addressView;
    private TextView countView;
    private View uploadView;
    private ImageView classImage;
    private String activityId;

    /**
     * Built during field initialization, before onCreate runs, with this activity passed in as its
     * ActivityView.
     */
    private ActivityPresenter presenter = new ActivityPresenter(this);
    /**
     * Set only in showActivity. It stays false until the event data has loaded, so a tap before
     * then shows the ended toast.
     */
    private boolean enrollable; //是否能装报名标记
    /**
     * Filled by the spinner listener in showSignUpDialog and sent as the "area" form field. It is
     * null while no item has been selected.
     */
    private String selectedAreaId;//选择的地区id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodong_content);
        initViews();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.upload:
                final Intent intent;
                if (enrollable)//可以报名
                {
                    // Login is judged only by a non-null stored userName. sharedPrefs must already
                    // be set by initViews, which onCreate runs first.
                    if (sharedPrefs.getString("userName")!= null) {//用户已登录
                        // Only a request is made here; no dialog is opened in this method.
                        presenter.loadActivityDetail(UrlConfig.areaListUrl);
                    } else {//用户需要登录
                        // Nothing in this method resumes the sign-up after login, so the user has
                        // to tap again.
                        intent = new Intent(getBaseContext(), LoginActivity.class);
                        startActivity(intent);
                    }

                } else//活动已结束
                {
                    Toast.makeText(getBaseContext(), "活动已结束", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;

        }
    }


    public void initViews() {
        // Must run before any onClick, because the login check and the sign-up form both read
        // sharedPrefs.
        sharedPrefs = UserPrefs.getInstance(getBaseContext());
        final Intent intent = getIntent();
        // This is appended as is to the content URL and later sent as the sign-up "id" field.
        activityId = intent.getStringExtra("id");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        uploadView = findViewById(R.id.upload);
        uploadView.setOnClickListener(this);
        numView = (TextView) findViewById(R.id.num);
        titleView = (TextView) findViewById(R.id.title);
        timeView = (TextView) findViewById(R.id.time);
        startDateView = (TextView) findViewById(R.id.start_date);
        addressView = (TextView) findViewById(R.id.address);
        classImage = (ImageView) findViewById(R.id.classImg);
        startTimeView = (TextView) findViewById(R.id.start_time);
        countView = (TextView) findViewById(R.id.count);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // A fully transparent ARGB value, so the layout background shows through behind the HTML.
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        // Starts the load; the views are filled later, in showActivity.
        presenter.loadActivity(UrlConfig.contentUrl+activityId);

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showActivity(String title, String time, String count, String content, String startDate,
                             String startTimeHour, String address, String startTimeMinute, String num, String imageUrl,String activityNum)
    {
        titleView.setText(title);
        timeView.setText(time);
        countView.setText(count);
        // Every "<img" gets height and width attributes so images fit the view width. For example,
        // <img src="a.png"> becomes <img height="auto"; width="100%" src="a.png">. With a null
        // base URL, relative links in content have nothing to resolve against.
        webView.loadDataWithBaseURL(null, content.replace("<img", "<img height=\"auto\"; width=\"100%\""), "text/html", "UTF-8", null);
        // Joins the two values with " : ", so "10" and "30" give "10 : 30". The same pattern joins
        // startTimeMinute and num below.
        startDateView.setText(startDate + " : " + startTimeHour);
        addressView.setText(address);
        startTimeView.setText(startTimeMinute + " : " + num);
        // The image path is appended to activityHost, and the pic drawable is shown if loading
        // fails. The application context ties the request to the app's lifecycle rather than this
        // activity's.
        Glide
                .with(getApplication())
                .load(UrlConfig.activityHost+imageUrl)
                .error(R.drawable.pic)
                .into(classImage);
        // activityNum must parse as a decimal integer, otherwise Integer.valueOf throws
        // NumberFormatException. For "5" the button shows and the text reads 还剩5个名额. For "0" or a
        // negative count the button is hidden and the event counts as ended.
        int actNum=Integer.valueOf(activityNum);
        Log.d("==", "num:" + activityNum);
        if (actNum > 0) {
            enrollable=true;
            uploadView.setVisibility(View.VISIBLE);
            numView.setText("还剩" + activityNum + "个名额");
        } else {
            enrollable=false;
            uploadView.setVisibility(View.GONE);
            numView.setText("活动已结束");
        }

    }

    /**
     * These dialog widgets are looked up again each time showSignUpDialog inflates a new form, so
     * they always point at the most recent dialog.
     */
    private TextView usernameView;
    private EditText addressView2;
    private EditText phoneEdit;
    private Spinner spinner;
    private Button baoming;
    private List<String> list;
    private List<News> datas;
    /**
     * Assigned in initViews rather than here, because getBaseContext is not attached yet at field
     * initialization.
     */
    private UserPrefs sharedPrefs;
    @Override
    public void showSignUpDialog(final List<News> dataModels, List<String> datas) {
        Log.d("==","活动地区："+datas.toString());
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.huodong_baoming_layout, null);
        usernameView = (TextView) view.findViewById(R.id.username);
        // The name field is prefilled from the stored userName and is sent from the same
        // preference, not from this view.
        usernameView.setText(sharedPrefs.getString("userName"));
        addressView2 = (EditText) view.findViewById(R.id.address);
        spinner = (Spinner) view.findViewById(R.id.spinner);
        phoneEdit = (EditText) view.findViewById(R.id.tel);
        baoming = (Button) view.findViewById(R.id.baoming);
        ArrayAdapter adapter = new ArrayAdapter(getBaseContext(), android.R.layout.simple_spinner_item, datas);
        adapter.notifyDataSetChanged();
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Assumes dataModels has at least as many items as datas. Picking position 2 in
                // the spinner takes the third model's id.
                selectedAreaId=dataModels.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });
        // The button listener captures this dialog, so a successful post can dismiss the same
        // dialog that was shown.
        final AlertDialog dialog = new AlertDialog.Builder(HuodongContentActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setView(view).create();
        dialog.show();
        baoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone field is required. The address may be empty and the area may
                // still be null.
                if (TextUtils.isEmpty(phoneEdit.getText().toString())){
                    Toast.makeText(getBaseContext(), "联系方式不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    Map<String, String> map = new HashMap<>();
                    map.put("id", activityId);
                    // The userId field is sent the stored access_token value, not a user name.
                    map.put("userId", sharedPrefs.getString("access_token"));
                    map.put("area",selectedAreaId );
                    map.put("name", sharedPrefs.getString("userName"));
                    map.put("address", addressView2.getText().toString());
                    map.put("phone", phoneEdit.getText().toString());
                    HttpHelper httpHelper = new HttpHelper();
                    // The dialog closes only when onSuccess runs. The response must be JSON with a
                    // "msg" string, which is shown as a toast; otherwise JSONException is thrown
                    // from the callback.
                    httpHelper.postForm(UrlConfig.signUpUrl, map, new HttpHelper.ResultCallback() {

                        @Override
                        public void onSuccess(String jsonData) throws JSONException {
                            final JSONObject jsonObject = new JSONObject(jsonData);
                            Toast.makeText(getBaseContext(), jsonObject.getString("msg").toString(), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
                }

            }
        });
    }


}
