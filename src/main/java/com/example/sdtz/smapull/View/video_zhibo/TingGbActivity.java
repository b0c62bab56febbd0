/*
 * Fetches a column list over HTTP and shows it in a ListView through a DianshiAdapter, titled from
 * the "title" intent extra. Each JSON element becomes a Dianshi; an element whose title matches
 * one of four fixed titles gets a hard-coded child menu and a key string and goes into a local
 * list, while every other element goes into items, the list the adapter shows. Tapping a row,
 * through either the adapter's DianshiClickListener or the ListView item click, opens
 * DianboContentActivity with the entry's id and title as "id" and "head". The back image finishes
 * the activity.
 */
package com.example.sdtz.smapull.View.video_zhibo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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

public class TingGbActivity extends MainActivity2 implements View.OnClickListener{

    private TextView headTitle;

    private List<Dianshi> channels;

    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    private DianshiAdapter adapter;
    private ImageView backButton;
    private Dianshi selected;
    private String title;

    private int count;
    private String key;
    /**
     * Rebuilt for each matched title, so the field ends up holding the children of the last match,
     * while each matched entry keeps a reference to its own list.
     */
    private List<Dianshi> childMenuList;
    /**
     * Created with the activity and only appended to by the response callback, never cleared; the
     * item click handler indexes into it by row position.
     */
    private List<Dianshi> items=new ArrayList<Dianshi>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ting_gb);

        headTitle=(TextView)findViewById(R.id.headText);
        Intent intent=getIntent();
        headTitle.setText(intent.getStringExtra("title"));

        backButton=(ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(this);
        listView=(ListView) findViewById(R.id.list);
        refreshLayout=(SmartRefreshLayout) findViewById(R.id.smart);
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);
        HttpHelper httpHelper=new HttpHelper();
        UrlConfig urlConfig=new UrlConfig();
        httpHelper.get(UrlConfig.columnUrl, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                // A malformed body throws before any adapter is set, so the list stays empty.
                JSONArray jsonArray = new JSONArray(response);
                List<Dianshi> dianshiList=new ArrayList<Dianshi>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonobject = (JSONObject) jsonArray.get(i);
                        Dianshi dianshi = new Dianshi();
                        dianshi.setId(jsonobject.getString("id").toString());
                        dianshi.setTitle(jsonobject.getString("name").toString());
                        // indexpic is required, and its four parts are joined with no separators
                        // into the image URL.
                        JSONObject image = jsonobject.getJSONObject("indexpic");
                        dianshi.setImage(image.getString("host").toString() + image.getString("dir").toString() + image.getString("filepath").toString() + image.getString("filename").toString());
                        // A new formatter is built for each element and formats as month-day.
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                        Long timeStamp;
                        int sdate;
                        // content_update_time is read as seconds and multiplied by 1000L to get
                        // milliseconds; the long literal makes the product a long, so it cannot
                        // overflow int. Integer.parseInt throws for any value that does not fit an
                        // int, for example above 2147483647, and the catch below then drops the
                        // entry.
                        timeStamp = Long.valueOf(jsonobject.getString("content_update_time").toString());
                        sdate = Integer.parseInt(jsonobject.getString("content_update_time").toString());
                        Object times = sdf.format(new Date(sdate * 1000L));
                        // Titles are compared exactly; an entry that matches any of the four
                        // titles never reaches items.
                        if(dianshi.getTitle().equals("WFTV-1")){
                            // Logs the array index at which the first matched title was found.
                            Log.d("==","第"+i+"次进入");
                            // Six fixed child entries, each with an id, a title and a head image
                            // drawable, added in this order.
                            childMenuList=new ArrayList<>();
                            Dianshi dianshi1=new Dianshi();
                            dianshi1.setId("53");
                            dianshi1.setTitle("潍坊新闻");
                            dianshi1.setHeadImage(R.drawable.wfxw);
                            Dianshi dianshi2=new Dianshi();
                            dianshi2.setId("54");
                            dianshi2.setTitle("直播潍坊");
                            dianshi2.setHeadImage(R.drawable.zbwf);

                            Dianshi dianshi3=new Dianshi();
                            dianshi3.setId("56");
                            dianshi3.setTitle("聚焦");
                            dianshi3.setHeadImage(R.drawable.juj);

                            Dianshi dianshi4=new Dianshi();
                            dianshi4.setId("188");
                            dianshi4.setTitle("新闻晚高峰");
                            dianshi4.setHeadImage(R.drawable.xwwgf);

                            Dianshi dianshi5=new Dianshi();
                            dianshi5.setId("55");
                            dianshi5.setTitle("潍坊电视议事厅");
                            dianshi5.setHeadImage(R.drawable.dsyst);

                            Dianshi dianshi6=new Dianshi();
                            dianshi6.setId("237");
                            dianshi6.setTitle("金融潍坊");
                            dianshi6.setHeadImage(R.drawable.jrwf);

                            childMenuList.add(dianshi1);
                            childMenuList.add(dianshi2);
                            childMenuList.add(dianshi3);
                            childMenuList.add(dianshi4);
                            childMenuList.add(dianshi5);
                            childMenuList.add(dianshi6);
                            // The key is a single string of space-separated words attached to the
                            // parent entry.
                            dianshi.setKey("新闻 综合");
                            dianshi.setChildMenulist(childMenuList);
                            dianshiList.add(dianshi);
                        }else if(dianshi.getTitle().equals("WFTV-2")){
                            // Three fixed child entries for the second matched title.
                            childMenuList=new ArrayList<>();
                            Dianshi dianshi1=new Dianshi();
                            dianshi1.setId("58");
                            dianshi1.setTitle("都市新干线");
                            dianshi1.setHeadImage(R.drawable.dsxgx);
                            Dianshi dianshi2=new Dianshi();
                            dianshi2.setId("60");
                            dianshi2.setTitle("看法");
                            dianshi2.setHeadImage(R.drawable.kanf);

                            Dianshi dianshi3=new Dianshi();
                            dianshi3.setId("61");
                            dianshi3.setTitle("青春榜样");
                            dianshi3.setHeadImage(R.drawable.qcby);
                            childMenuList.add(dianshi1);
                            childMenuList.add(dianshi2);
                            childMenuList.add(dianshi3);
                            dianshi.setKey("都市 民生 生活");
                            dianshi.setChildMenulist(childMenuList);
                            dianshiList.add(dianshi);
                        }else if(dianshi.getTitle().equals("WFTV-3")){
                            // A single fixed child entry for the third matched title.
                            childMenuList=new ArrayList<>();
                            Dianshi dianshi1=new Dianshi();
                            dianshi1.setId("62");
                            dianshi1.setTitle("综艺达人秀");
                            dianshi1.setHeadImage(R.drawable.drx);
                            childMenuList.add(dianshi1);
                            dianshi.setKey("影视 综艺 娱乐");
                            dianshi.setChildMenulist(childMenuList);
                            dianshiList.add(dianshi);
                        }else if(dianshi.getTitle().equals("WFTV-4")){
                            // Five fixed child entries for the fourth matched title.
                            childMenuList=new ArrayList<>();
                            Dianshi dianshi1=new Dianshi();
                            dianshi1.setId("69");
                            dianshi1.setTitle("中国画都风向标");
                            dianshi1.setHeadImage(R.drawable.hdfxb);
                            Dianshi dianshi2=new Dianshi();
                            dianshi2.setId("68");
                            dianshi2.setTitle("潍坊味道");
                            dianshi2.setHeadImage(R.drawable.wfed);
                            Dianshi dianshi3=new Dianshi();
                            dianshi3.setId("66");
                            dianshi3.setTitle("睛彩潍坊");
                            dianshi3.setHeadImage(R.drawable.qcwf);

                            Dianshi dianshi4=new Dianshi();
                            dianshi4.setId("9");
                            dianshi4.setTitle("家庭大学");
                            dianshi4.setHeadImage(R.drawable.yljt);

                            Dianshi dianshi5=new Dianshi();
                            dianshi5.setId("67");
                            dianshi5.setTitle("睛彩艺术");
                            dianshi5.setHeadImage(R.drawable.qcys);
                            childMenuList.add(dianshi1);
                            childMenuList.add(dianshi2);
                            childMenuList.add(dianshi3);
                            childMenuList.add(dianshi4);
                            childMenuList.add(dianshi5);
                            dianshi.setKey("科技 教育 文化 旅游");
                            dianshi.setChildMenulist(childMenuList);
                            dianshiList.add(dianshi);
                        }else{
                            // Only unmatched entries are added here, after any entries from an
                            // earlier response.
                            items.add(dianshi);
                        }
                    }catch (Exception ex){
                        // A failure in any field, including the timestamp parse, skips this
                        // element, while entries already added stay.
                        ex.printStackTrace();
                    }
                }
                // Built after the loop from items, so it holds every accepted element;
                // getBaseContext() is passed as its context.
                adapter=new DianshiAdapter(getBaseContext(),items);
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
                refreshLayout.o();
                refreshLayout.p();


                // Set after setAdapter; the adapter's own click path and the ListView item click
                // both launch the same screen with the same extras.
                adapter.setListener(new DianshiClickListener() {
                    @Override
                    public void onSelect(Dianshi dianshi) {
                        Log.d("==","点击："+dianshi);
                        Intent intent=new Intent(getBaseContext(),DianboContentActivity.class);
                        intent.putExtra("id",dianshi.getId());
                        intent.putExtra("head",dianshi.getTitle());
                        TingGbActivity.this.startActivity(intent);
                    }
                });

            }
        });

        // Registered before the response arrives; position indexes items, which matches the
        // adapter rows because the adapter was built from that same list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getBaseContext(),DianboContentActivity.class);
                intent.putExtra("id",items.get(position).getId());
                intent.putExtra("head",items.get(position).getTitle());
                TingGbActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so any other id is ignored.
        if(v.getId()==R.id.back){
            finish();
       }
    }
}
