/*
 * Searches news by keyword and keeps a local history of typed terms. A search can start from the
 * icon on the left of the input, from the Enter key or from any edit to the text. Each search is
 * passed to SearchPresenter, which was given this activity as its SearchResultView, so answers
 * come back through showResults or showError. The triggers and the two paging callbacks on the
 * refresh layout share pageOffset and keyword. At offset 0 an answer replaces resultNews, and at a
 * higher offset it is merged in. History lives in the SQLite table records: loadHistory reads it
 * into historyRecords, and saveKeyword and deleteHistory write to it.
 */
package com.example.sdtz.smapull.View.Search;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Enty.SearchHistory;
import com.example.sdtz.smapull.MainActivity2;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.CommonUtils;
import com.example.sdtz.smapull.Tool.DatabaseHelper;
import com.example.sdtz.smapull.Tool.DrawableEditText;
import com.example.sdtz.smapull.Tool.IndexListener;
import com.example.sdtz.smapull.Tool.InputFilterUtil;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.adapter.MixedNewsAdapter;
import com.example.sdtz.smapull.adapter.SearchHistoryAdapter;
import com.example.sdtz.smapull.presenter.SearchPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;
import com.scwang.smartrefresh.layout.d.c_2;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends MainActivity2 implements View.OnClickListener ,SearchResultView{
    private ListView resultList ;
    private DrawableEditText searchInput ;
    private List<News>allNews ;
    private List<News>tempNews ;
    private List<News>pendingNews ;
    private News currentNews ;
    private MixedNewsAdapter newsAdapter ;
    /**
     * Built in the field initializer with this activity as its view, so results arrive in
     * showResults and errors in showError.
     */
    private SearchPresenter searchPresenter = new SearchPresenter(this) ;
    private TextView quitButton  ;
    /**
     * Row offset of the page being requested, moved in steps of 20; 0 marks a new search whose
     * answer replaces resultNews in showResults.
     */
    private int pageOffset = 0 ;
    /**
     * Last non-empty trimmed search term, reused by the paging callbacks; it stays empty after the
     * startup search because that call does not set it, so paging before the user searches takes
     * the empty-keyword branch.
     */
    private String keyword = "" ;
    /**
     * Rows currently shown; the item click handler reads it by position, so it has to be the same
     * list the current adapter was built on.
     */
    private List<News>resultNews ;
    private SmartRefreshLayout refreshLayout ;
    private DatabaseHelper dbHelper ;
    private SQLiteDatabase database ;
    private List<SearchHistory>historyRecords ;
    private ListView historyListView ;
    private SearchHistoryAdapter historyAdapter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        /*
        *listview 点击事件
        * */
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent  i = new Intent(getBaseContext(), MainContentActivity.class);
                // Position maps straight into resultNews because showResults builds the adapter
                // over that list; a fixed channel of "1" is passed along with the id and status.
                i.putExtra("id",resultNews.get(position).getId());
                i.putExtra("state",resultNews.get(position).getStatus());
                i.putExtra("channel","1");
                startActivity(i);
            }
        });

    }

    /**
     * 页面中空间实例化
     * */
    public void initViews(){
        resultNews = new ArrayList<News>() ;
        pendingNews = new ArrayList<News>() ;
        tempNews = new ArrayList<News>() ;
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart) ;
        dbHelper = new DatabaseHelper(this);
        // The writable handle is kept in the database field; saveKeyword and deleteHistory replace
        // and close it, while loadHistory and hasKeyword open their own readable handles.
        database = dbHelper.getWritableDatabase() ;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();

        resultList = (ListView) findViewById(R.id.grid) ;
        searchInput = (DrawableEditText) findViewById(R.id.search) ;

        historyRecords = new ArrayList<SearchHistory>() ;
        historyAdapter= new SearchHistoryAdapter(this,historyRecords);
        historyListView = (ListView) findViewById(R.id.list_history) ;
        historyListView.setAdapter(historyAdapter);
        // Must run after historyAdapter is created, because loadHistory ends by notifying that
        // adapter.
        initHistory();
        historyAdapter.setListener(new IndexListener() {
            @Override
            public void onChanged(int pos) {
                // The value the adapter reports is used directly as the records id to delete, and
                // the history is then reloaded without a filter.
                deleteHistory(pos);
                loadHistory("");
            }
        });


        InputFilterUtil.setNoSpaceFilter(searchInput);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.search);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set first;
        // the icon goes on the left side only.
        drawable.setBounds(20, 4, 60, 50);
        searchInput.setCompoundDrawables(drawable, null, null, null);
        quitButton = (TextView) findViewById(R.id.quit) ;
        quitButton.setOnClickListener(this);
        // Startup search with a fixed keyword at offset 0, so the list has rows before the user
        // types anything.
        searchPresenter.search("318242","潍坊",pageOffset);
        /*
        *  输入框左侧搜索图标点击事件
        * */
        searchInput.setOnDrawableLeftListener(new DrawableEditText.OnDrawableLeftListener() {
            @Override
            public void onDrawableLeftClick() {
                // The emptiness check uses the untrimmed text, while the search below uses the
                // trimmed text.
                if(TextUtils.isEmpty(searchInput.getText().toString())){
                    Toast.makeText(getBaseContext(),"搜索内容不能为空",Toast.LENGTH_SHORT).show();
                }else{
                    String key =  searchInput.getText().toString().trim() ;
                    keyword = key ;
                    resultNews.clear();
                    pageOffset = 0 ;
                    // Starting from offset 0 makes showResults replace the list instead of merging
                    // into it.
                    searchPresenter.search("318242", key, pageOffset);


                    if(key!=""){
                        // A term is saved only if no stored term matches it exactly, so repeating
                        // a search adds no duplicate history row; the history is then reloaded
                        // newest first.
                        if(!hasKeyword(key)){
                            saveKeyword(key);
                            loadHistory("");
                        }
                    }
                }
            }
        });
        /*
        *软键盘点击事件
        * */
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event of Enter is handled, so one press searches once;
                // returning true consumes it, and returning false lets every other key through.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(getBaseContext().INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard using the window token of the view that has focus.
                    imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    if(TextUtils.isEmpty(searchInput.getText().toString())){
                        Toast.makeText(getBaseContext(),"搜索内容不能为空",Toast.LENGTH_SHORT).show();

                    }else{
                        String key =  searchInput.getText().toString().trim() ;
                        keyword = key ;
                        // A new search starts at the first page, whose answer replaces resultNews.
                        resultNews.clear();
                        pageOffset = 0 ;
                        Log.d("==","搜索") ;
                        searchPresenter.search("318242",key,pageOffset);

                        if(key!=""){
                            if(!hasKeyword(key)){
                                saveKeyword(key);
                                loadHistory("");
                            }
                        }
                    }

                    return true;
                }
                return false;
            }
        });


        searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Every edit filters the history list by the trimmed text; empty text lists all
                // history and starts no search, so keyword keeps its previous value.
                String key = searchInput.getText().toString().trim() ;
                 loadHistory(key);
                 if(!TextUtils.isEmpty(key)){
                    keyword = key ;
                    resultNews.clear();
                     pageOffset = 0 ;
                     Log.d("==","搜索 输入后调用该方法") ;
                     // Each non-empty edit runs a fresh search from offset 0, so typing a word
                     // issues one request per change.
                     searchPresenter.search("318242",key,pageOffset);
                 }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        /*
        *  smartlayout 刷新设置
        * */
        refreshLayout.a((com.scwang.smartrefresh.layout.d.e_2) new c_2() {
            @Override
            public void a(h refreshlayout) {
                // Advances one page of 20 before the request, for example from 0 to 20 to 40;
                // showResults then merges because the offset is no longer 0.
                pageOffset = pageOffset+20 ;
                Log.d("==","title:"+keyword+":off:"+pageOffset) ;
                // When there is no keyword, no request is made, but the offset has already been
                // advanced by 20.
                if(keyword.equals("")){
                    new CommonUtils().showToast("搜索内容不能为空",getBaseContext());
                    refreshLayout.o();
                    refreshLayout.p();
                }else{
                    searchPresenter.search("318242",keyword,pageOffset);
                }

            }

            @Override
            public void b(h refreshlayout) {
                // Resets paging so that the next answer for this keyword replaces the shown rows.
                pageOffset = 0 ;
                Log.d("==","title:"+keyword+":off:"+pageOffset) ;
                if(keyword.equals("")){
                    new CommonUtils().showToast("搜索内容不能为空",getBaseContext());
                    refreshLayout.o();
                    refreshLayout.p();
                }else{
                    // A refresh restarts at offset 0; the first page's answer replaces the list.
                    resultNews.clear();
                    searchPresenter.search("318242",keyword,pageOffset);
                }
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
        int viewid = v.getId() ;
        switch (viewid){
            // Only the quit view is handled, and it closes the activity.
            case R.id.quit:
                finish();
        }
    }
    /*
    * 加载历史纪录
    * */
    private void initHistory() {
        loadHistory("");
    }
    /*
    * 保存查询记录
    * */
    public void saveKeyword(String name) {
        // Each call opens its own writable handle, inserts the term as a bound parameter, and
        // closes the handle.
        database = dbHelper.getWritableDatabase() ;
        database.execSQL("insert into records(name) values(?)", new Object[] { name });
        database.close();
    }
    /*
    * 记载历史查询记录
    * */
    public void loadHistory(String name) {
        // Reads matching terms newest first (by descending id); the pattern wraps name in %, so
        // any term containing it matches, and an empty name gives %%, which matches every non-null
        // term.
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database
                .rawQuery(
                        "select id as _id,name from records where name like ? order by id desc ",
                        new String[] { "%" + name + "%" });
        // Cleared and refilled in place rather than replaced, because historyAdapter holds this
        // same list object.
        historyRecords.clear();
        if (cursor.moveToFirst()) {
            do {
                SearchHistory s = new SearchHistory() ;
                // Column 0 is the id aliased as _id, and column 1 is the term.
                s.setId(cursor.getInt(0));
                s.setName(cursor.getString(1));
                historyRecords.add(s) ;
            } while (cursor.moveToNext());
        }
        cursor.close();
       historyAdapter.notifyDataSetChanged();
    }
    /*
    * 记录是否存在
    * */
    public boolean hasKeyword(String keyword) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Exact match on the whole term, unlike the substring LIKE filter in loadHistory.
        Cursor cursor = database.rawQuery(
                "select id as _id,name from records where name =?",
                new String[] { keyword });
        // On a fresh cursor moveToNext moves to the first row, so any match returns true; the
        // cursor is closed on both paths.
        if (cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }
    /*
    *删除历史记录
    * */
    public void deleteHistory(int id){
        database = dbHelper.getWritableDatabase() ;
        // Deletes the row whose id equals the given value, then closes the handle.
        database.execSQL("delete from records where id = " + id);
        database.close();
    }

    @Override
    public void showResults(List<News> results) {

             CommonUtils commonUtils = new CommonUtils() ;
        // An answer for the first page replaces the list, so each request in flight for it
        // shows its rows once; later pages are added.
           if(pageOffset==0){
               resultNews = results;
           }else{
               resultNews =  commonUtils.mergeLists(resultNews,results) ;
           }
            // A new adapter is built over resultNews for every answer, so the list view and the
            // click handler read the same list.
            newsAdapter =  new MixedNewsAdapter(resultNews, getBaseContext());
           newsAdapter.notifyDataSetChanged();
           resultList.setAdapter(newsAdapter);
        // Scrolls near the newly added page: offset 40 selects row 20, while offsets 20 and 0 take
        // the else branch and select rows 20 and 0.
        if(pageOffset>20){
            resultList.setSelection(pageOffset-20);
        }else{
            resultList.setSelection(pageOffset);
        }

           refreshLayout.o();
           refreshLayout.p();


    }

    @Override
    public void showError(String error) {
        // Only a toast is shown; pageOffset stays where the failed request left it.
        showToast(getBaseContext(), error);
    }
}
