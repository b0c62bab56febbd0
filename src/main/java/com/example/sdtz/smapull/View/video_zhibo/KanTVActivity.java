/*
 * Builds a TV programme menu from a column feed. onCreate binds the header, back button, list and
 * refresh layout, then requests UrlConfig.columnUrl. The callback turns each JSON column into a
 * Dianshi. For the four titles WFTV-1 to WFTV-4 it attaches a key string and a fixed child list of
 * programme entries with ids and drawables, and only those four columns reach the DianshiAdapter.
 * Selecting an entry opens DianboContentActivity with that entry's id and title.
 */
package com.example.sdtz.smapull.View.video_zhibo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.MainActivity2;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;
import com.example.sdtz.smapull.View.DianboContent.DianboContentActivity;
import com.example.sdtz.smapull.View.Radio.DianshiAdapter;
import com.example.sdtz.smapull.View.Radio.DianshiClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 看电视
 */
public class KanTVActivity extends MainActivity2 implements View.OnClickListener {


    private String title;

    private DianshiAdapter adapter;
    /**
     * Reassigned to a fresh list inside each WFTV branch before being handed to setChildMenulist,
     * so each column keeps its own child list; reusing one list would make every column show the
     * programmes of the last matched column.
     */
    private List<Dianshi> channels;
    private ImageView backButton;
    private TextView headText;
    private ListView listView;
    private int pageIndex;
    private SmartRefreshLayout refreshLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rmzb);
        this.backButton = ((ImageView) findViewById(R.id.back));
        this.backButton.setOnClickListener(this);
        this.headText = ((TextView) findViewById(R.id.headText));
        Intent intent = getIntent();
        // The header shows the "title" extra passed by whichever screen started this activity.
        this.headText.setText(intent.getStringExtra("title"));
        this.listView = ((ListView) findViewById(R.id.list));
        this.refreshLayout = ((SmartRefreshLayout) findViewById(R.id.smart));
        this.refreshLayout.b(true);
        this.refreshLayout.a(true);
        this.refreshLayout.d(true);
        this.refreshLayout.g(false);
        this.channels = new ArrayList();
        HttpHelper httpHelper = new HttpHelper();
        UrlConfig baseUrl = new UrlConfig();
        // Everything in onSuccess runs only after the request returns, including the adapter and
        // click listener, so until then the list has no adapter.
        httpHelper.request(baseUrl.columnUrl, new HttpHelper.ResultCallback() {
            public void onSuccess(String response) throws JSONException {
                // This parse sits outside the per-item try, so a response that is not a JSON array
                // throws JSONException out of onSuccess before any adapter is set.
                JSONArray array = new JSONArray(response);

                List<Dianshi> guanzhu = new ArrayList<Dianshi>();
                List<Dianshi> lunbo = new ArrayList<Dianshi>();

                for (int i = 0; i < array.length(); i++) {
                    // Each column is parsed in its own try: a missing key or a bad number drops
                    // just that column, prints the stack trace, and the loop moves on to the next
                    // one.
                    try {
                        final JSONObject jsonObject2 = (JSONObject) array.get(i);


                        Dianshi d = new Dianshi();
                        d.setId(jsonObject2.getString("id").toString());
                        d.setTitle(jsonObject2.getString("name").toString());


                        JSONObject indexpic = jsonObject2.getJSONObject("indexpic");
                        // The four parts are joined with no separator added, so they must carry
                        // their own slashes: host "h/", dir "d/", filepath "p/" and filename
                        // "f.jpg" give "h/d/p/f.jpg".
                        String image = indexpic.getString("host").toString() + indexpic.getString("dir").toString() +
                                indexpic.getString("filepath").toString() + indexpic.getString("filename").toString();
                        d.setImage(image);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
                        String ldt = jsonObject2.getString("content_update_time").toString();
                        Long lt = Long.valueOf(ldt);
                        // The update time is parsed as an int of seconds before the title checks,
                        // so a column whose value is not numeric or does not fit an int is dropped
                        // even when it is one of the WFTV titles.
                        int i_time = Integer.parseInt(jsonObject2.getString("content_update_time").toString());

                        // Multiplying by 1000L makes the product a long, so 1500000000 seconds
                        // becomes 1500000000000 milliseconds without int overflow; the MM-dd text
                        // uses the default time zone.
                        String d_time = dateFormat.format(new Date(i_time * 1000L));

                        // Titles are matched exactly and case-sensitively, and each match gets a
                        // programme list built here in code rather than taken from the response.
                        if (d.getTitle().equals("WFTV-1")) {
                            Log.d("==", "第" + i + "次进入");
                            channels = new ArrayList<Dianshi>();
                            Dianshi dianshi = new Dianshi();
                            dianshi.setId("53");
                            dianshi.setTitle("潍坊新闻");
                            dianshi.setHeadImage(R.drawable.wfxw);
                            Dianshi dianshi2 = new Dianshi();
                            dianshi2.setId("54");
                            dianshi2.setTitle("直播潍坊");
                            dianshi2.setHeadImage(R.drawable.zbwf);
                            Dianshi dianshi3 = new Dianshi();
                            dianshi3.setId("56");
                            dianshi3.setTitle("聚焦");
                            dianshi3.setHeadImage(R.drawable.juj);
                            Dianshi dianshi4 = new Dianshi();
                            dianshi4.setId("188");
                            dianshi4.setTitle("新闻晚高峰");
                            dianshi4.setHeadImage(R.drawable.xwwgf);
                            Dianshi dianshi5 = new Dianshi();
                            dianshi5.setId("55");
                            dianshi5.setTitle("潍坊电视议事厅");
                            dianshi5.setHeadImage(R.drawable.dsyst);
                            Dianshi dianshi6 = new Dianshi();
                            dianshi6.setId("237");
                            dianshi6.setTitle("金融潍坊");
                            dianshi6.setHeadImage(R.drawable.jrwf);
                            channels.add(dianshi);
                            channels.add(dianshi2);
                            channels.add(dianshi3);
                            channels.add(dianshi4);
                            channels.add(dianshi5);
                            channels.add(dianshi6);


                            d.setKey("新闻 综合");
                            d.setChildMenulist(channels);
                            // Child entries carry only an id, a title and a drawable, with no
                            // image URL, unlike the column that holds them.
                            guanzhu.add(d);
                        } else if (d.getTitle().equals("WFTV-2")) {
                            channels = new ArrayList<Dianshi>();
                            Dianshi dianshi = new Dianshi();
                            dianshi.setId("58");
                            dianshi.setTitle("都市新干线");
                            dianshi.setHeadImage(R.drawable.dsxgx);
                            Dianshi dianshi2 = new Dianshi();
                            dianshi2.setId("60");
                            dianshi2.setTitle("看法");
                            dianshi2.setHeadImage(R.drawable.kanf);
                            Dianshi dianshi3 = new Dianshi();
                            dianshi3.setId("61");
                            dianshi3.setTitle("青春榜样");
                            dianshi3.setHeadImage(R.drawable.qcby);
                            channels.add(dianshi);
                            channels.add(dianshi2);
                            channels.add(dianshi3);
                            d.setKey("都市 民生 生活");
                            d.setChildMenulist(channels);
                            guanzhu.add(d);
                        } else if (d.getTitle().equals("WFTV-3")) {
                            channels = new ArrayList<Dianshi>();
                            Dianshi dianshi = new Dianshi();
                            dianshi.setId("62");
                            dianshi.setTitle("综艺达人秀");
                            dianshi.setHeadImage(R.drawable.drx);
                            channels.add(dianshi);

                            d.setKey("影视 综艺 娱乐");
                            d.setChildMenulist(channels);
                               guanzhu.add(d);

                        } else if (d.getTitle().equals("WFTV-4")) {
                            channels = new ArrayList<Dianshi>();
                            Dianshi dianshi = new Dianshi();
                            dianshi.setId("69");
                            dianshi.setTitle("中国画都风向标");
                            dianshi.setHeadImage(R.drawable.hdfxb);
                            Dianshi dianshi2 = new Dianshi();
                            dianshi2.setId("68");
                            dianshi2.setTitle("潍坊味道");
                            dianshi2.setHeadImage(R.drawable.wfed);
                            Dianshi dianshi3 = new Dianshi();
                            dianshi3.setId("66");
                            dianshi3.setTitle("睛彩潍坊");
                            dianshi3.setHeadImage(R.drawable.qcwf);
                            Dianshi dianshi4 = new Dianshi();
                            dianshi4.setId("9");
                            dianshi4.setTitle("家庭大学");
                            dianshi4.setHeadImage(R.drawable.yljt);
                            Dianshi dianshi5 = new Dianshi();
                            dianshi5.setId("67");
                            dianshi5.setTitle("睛彩艺术");
                            dianshi5.setHeadImage(R.drawable.qcys);
                            channels.add(dianshi);
                            channels.add(dianshi2);
                            channels.add(dianshi3);
                            channels.add(dianshi4);
                            channels.add(dianshi5);
                            d.setKey("科技 教育 文化 旅游");
                            d.setChildMenulist(channels);
                            guanzhu.add(d);
                        } else {
                            // Columns with any other title go to lunbo, and lunbo is not passed to
                            // the adapter.
                            lunbo.add(d);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // guanzhu keeps feed order, so the columns appear in the order the feed lists the
                // WFTV titles, not in numeric order.
                KanTVActivity.this.adapter = new DianshiAdapter(KanTVActivity.this.getBaseContext(), guanzhu);

                KanTVActivity.this.adapter.notifyDataSetChanged();
                KanTVActivity.this.listView.setAdapter(KanTVActivity.this.adapter);
                KanTVActivity.this.refreshLayout.o();
                KanTVActivity.this.refreshLayout.p();
                // The listener is attached after setAdapter. Whatever Dianshi the adapter passes
                // to onSelect is opened in DianboContentActivity, with the extras "id" and "head"
                // set from its id and title.
                adapter.setListener(new DianshiClickListener() {
                    @Override
                    public void onSelect(Dianshi dianshi) {
                        Log.d("==", "点击：" + dianshi);
                        Intent intent = new Intent(getBaseContext(), DianboContentActivity.class);
                        intent.putExtra("id", dianshi.getId());
                        intent.putExtra("head", dianshi.getTitle());
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Only the back image is registered with this listener, so the id check has a single branch.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }
}
