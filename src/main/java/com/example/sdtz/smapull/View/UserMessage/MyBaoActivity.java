/*
 * Loads pages of Hours records for the member id in UserPrefs, and opens BaoliaoContentActivity
 * with the id of a tapped row. The token comes from the application object, or from UserPrefs when
 * the application has none. It is passed with the member id and a row offset to
 * UserHoursPresenter, which answers through HoursView. showHours starts a new list at offset 0,
 * otherwise appends, and rebuilds the adapter each time; showHoursError moves the offset back one
 * page. The two refresh layout callbacks step the offset forward by 20 or reset it to 0.
 */
package com.example.sdtz.smapull.View.UserMessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.sdtz.smapull.MainActivity2;
import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.Baoliao.BaoliaoContentActivity;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.example.sdtz.smapull.adapter.CommentListAdapter;
import com.example.sdtz.smapull.adapter.HoursAdapter;
import com.example.sdtz.smapull.presenter.UserHoursPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;
import com.scwang.smartrefresh.layout.d.c_2;

import java.util.ArrayList;
import java.util.List;

public class MyBaoActivity extends MainActivity2 implements View.OnClickListener ,HoursView{
    private ImageView backButton ;
    private ListView listView ;
    private List<Hours>hoursList ;
    private CommentListAdapter baoListAdapter ;
    private String memberId ;
    /**
     * Typed as BaseAdapter; showHours assigns a new HoursAdapter to it for every page.
     */
    private BaseAdapter hoursAdapter ;
    private UserPrefs prefs ;
    /**
     * Row offset of the last requested page, moved in steps of 20; 0 tells showHours to start a
     * new list.
     */
    private int offset = 0 ;
    /**
     * Constructed with this activity as its HoursView, so answers arrive in showHours and
     * showHoursError.
     */
    private UserHoursPresenter myBaoPresenter = new UserHoursPresenter(this) ;
    private SmartRefreshLayout refreshLayout ;
    private String systemModel ;
    private String systemVersion ;
    private String extraInfo ;
    /**
     * Stays null when neither source has a token, and is then still passed to every request.
     */
    private String token ;
    private MyAplication app ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bao);
        initViews();
    }
    public  void initViews(){
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();
        app = MyAplication.getMyAplication() ;
        systemVersion =  app.getSystemVersion();
        systemModel = app.getSystemModel() ;
        backButton= (ImageView) findViewById(R.id.back) ;
        backButton.setOnClickListener(this);
        prefs = UserPrefs.getInstance(getBaseContext()) ;
        listView = (ListView) findViewById(R.id.listview);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart) ;
        // 刷新布局参数设置
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);

        hoursList =  new ArrayList<Hours>() ;
        // The member id goes with every request; the offset is the only argument that changes
        // between requests.
        memberId = prefs.getString("member_id") ;
        // The application's token takes priority; UserPrefs is consulted only when the application
        // has none.
        if(app.getAccess_token()!=null){
            token = app.getAccess_token() ;
        }else if(prefs.getString("access_token")!=null){
            token = prefs.getString("access_token") ;
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getBaseContext(), BaoliaoContentActivity.class) ;
                // Indexes hoursList, which showHours fills with the list being displayed, so
                // positions line up with the rows.
                i.putExtra("id",hoursList.get(position).getId());
                startActivity(i);
            }
        });
        // Must come after the token and member id are read above, since it passes both.
        myBaoPresenter.loadUserHours(token,memberId,offset);
        /*
        *  smartlayout 刷新设置
        * */
        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new c_2() {
            @Override
            public void a(h refreshlayout) {
                // Next page, for example from 20 to 40; showHours appends it because the offset is
                // non-zero.
                offset = offset+20 ;
                myBaoPresenter.loadUserHours(token,memberId,offset);
            }

            @Override
            public void b(h refreshlayout) {
                // A refresh restarts at offset 0; the list is replaced when the first page arrives.
                offset = 0 ;
                myBaoPresenter.loadUserHours(token,memberId,offset);
            }

            @Override
            public void a(h refreshLayout, b_2 oldState, b_2 newState) {

            }

            @Override
            public void a(d_2 header, float headerDragPercent, int offset, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void b(d_2 header, float headerDragPercent, int offset, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void a(d_2 header, boolean isDragging) {

            }

            @Override
            public void a(d_2 header, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void a(e_2 footer, float footerDragPercent, int offset, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void b(e_2 footer, float footerDragPercent, int offset, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void a(e_2 footer, boolean isDragging) {

            }

            @Override
            public void a(e_2 footer, int footerHeight, int maxDragHeight) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void showHours(List<Hours> hours) {

        // The received page is added to hoursList (a new list for the first page), and the item click handler reads from it.
        if(offset==0){
            hoursList =  new ArrayList<Hours>() ;
        }
        hoursList.addAll(hours) ;
        // A new adapter over the whole list is built for each page, so adapter positions and
        // hoursList stay aligned.
        hoursAdapter = new HoursAdapter(getBaseContext(),hoursList) ;
        hoursAdapter.notifyDataSetChanged();
        listView.setAdapter(hoursAdapter);
        // Selects the row at the current offset, for example row 20 for offset 20, which is the
        // first new row when the first page held 20.
        listView.setSelection(offset);


        refreshLayout.o();
        refreshLayout.p();
    }

    @Override
    public void showHoursError(String error) {
        showToast(getBaseContext(), error);
        // Steps back one page on failure so the next advance requests the same offset again: a
        // failure at 40 leaves 20, and the next request asks for 40; at 0 the offset stays 0.
        if(offset>0){
            offset = offset-20 ;
        }
        refreshLayout.o();
        refreshLayout.p();
    }
}
