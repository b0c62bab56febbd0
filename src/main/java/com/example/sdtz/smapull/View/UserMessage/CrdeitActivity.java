/*
 * Loads pages of Crdeit records into a list and shows the UserPrefs value stored under "crdeit" in
 * pointsView. The token comes from the application object, or from UserPrefs when the application
 * has none, and goes to CreditPresenter together with a row offset. CreditPresenter answers
 * through CrdeitView: showCrdeit appends the page to creditList and rebuilds the adapter, and
 * showCrdeitError steps the offset back one page. The two refresh layout callbacks either move the
 * offset forward by 20 or reset it to 0 with a new empty list.
 */
package com.example.sdtz.smapull.View.UserMessage;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.MainActivity2;
import com.example.sdtz.smapull.Enty.Crdeit;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.example.sdtz.smapull.adapter.CreditAdapter;
import com.example.sdtz.smapull.presenter.CreditPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;
import com.scwang.smartrefresh.layout.d.c_2;

import java.util.ArrayList;
import java.util.List;

public class CrdeitActivity  extends MainActivity2 implements View.OnClickListener ,CrdeitView{
    private SmartRefreshLayout refreshLayout ;
    private ListView listView ;
    private TextView pointsView ;
    private ImageView backButton ;
    private List<Crdeit>creditList ;
    private CreditAdapter creditAdapter ;
    private UserPrefs prefs ;
    /**
     * Row offset of the last requested page, moved in steps of 20 and shared by the paging
     * callbacks and both answer methods.
     */
    private int offset = 0 ;
    private CreditPresenter  creditPresenter= new CreditPresenter(this) ;
    private MyAplication app ;
    /**
     * Stays null when neither the application nor UserPrefs supplies a token, and is then passed
     * on as null.
     */
    private String token = null ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crdeit);
        initViews();
    }
    public  void  initViews(){
        app = MyAplication.getMyAplication() ;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
       getSupportActionBar().hide();
        prefs = UserPrefs.getInstance(getBaseContext()) ;
        backButton = (ImageView) findViewById(R.id.back) ;
        backButton.setOnClickListener(this);

        pointsView = (TextView) findViewById(R.id.jifen) ;
        listView= (ListView) findViewById(R.id.list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart) ;
        // 刷新布局参数设置
        refreshLayout.b(true);
        refreshLayout.a(true);
        refreshLayout.d(true);
        refreshLayout.g(false);
        creditList = new ArrayList<Crdeit>() ;

        pointsView.setText(prefs.getString("crdeit"));

        // The application's token takes priority; UserPrefs is read only when the application has
        // none.
        if(app.getAccess_token()!=null){
            token = app.getAccess_token() ;
        }else if(prefs.getString("access_token")!=null){
            token = prefs.getString("access_token") ;
        }
        // The first page is requested only after the token is resolved, since every request
        // carries it.
        creditPresenter.loadCredits(token,offset);
        /*
        *  smartlayout 刷新设置
        * */
        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new c_2() {
            @Override
            public void a(h refreshlayout) {
                // Moves to the next page, for example from 0 to 20; showCrdeit appends it to the
                // rows already held.
                offset = offset+20 ;
                creditPresenter.loadCredits(token,offset);
            }

            @Override
            public void b(h refreshlayout) {
                // A new empty list is set before the request, so the answer for offset 0 replaces
                // the old rows instead of being appended to them.
                creditList = new ArrayList<Crdeit>() ;
                offset = 0 ;
                creditPresenter.loadCredits(token,offset);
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
    public void  onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void showCrdeit(List<Crdeit> creditList) {
        // Appends to the field rather than to the parameter of the same name; only the callback
        // that resets offset to 0 empties the field.
        this.creditList.addAll(creditList);
        // A new adapter over the whole list is built for each page, so row positions match
        // creditList.
        creditAdapter =  new CreditAdapter(this.creditList, getBaseContext());
        creditAdapter.notifyDataSetChanged();
        listView.setAdapter(creditAdapter);
        // Selects the row at the current offset, for example row 40 for offset 40, which is the
        // page's first row when the earlier pages were full.
        listView.setSelection(offset);

        refreshLayout.o();
        refreshLayout.p();
    }

    @Override
    public void showCrdeitError(String error) {
        // Steps back one page so the next advance retries it: a failure at 40 leaves 20, and the
        // next request asks for 40 again; at 0 the offset stays 0.
        if (offset > 0) {
            offset = offset - 20 ;
        }
        refreshLayout.o();
        refreshLayout.p();
        showToast(getBaseContext(), error);
    }
}
