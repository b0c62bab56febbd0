/*
 * Shows service categories in a list and opens a tapped entry's URL in WebContentActivity. After
 * the host activity is created, initListView stores the activity as the static context and binds
 * an adapter to an empty displayedCategories list. loadCategories then issues an ApiClient
 * request. Its task sorts each returned entry into a category by column id, and its callback adds
 * every emitted category to the shown list and refreshes the adapter. The static handleBackPress
 * exits after two back presses within 2000 ms.
 */
package com.example.sdtz.smapull.Fuwu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import com.example.sdtz.smapull.Enty.Article;
import com.example.sdtz.smapull.Enty.FuwuClassArticle;
import com.example.sdtz.smapull.Main.WebContentActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.adapter.FuwuClassAdapter;
import com.example.sdtz.smapull.api.ApiClient;
import com.example.sdtz.smapull.api.ApiRequest;
import com.example.sdtz.smapull.api.ItemCallback;
import com.example.sdtz.smapull.View.fuwu.FuwuEntry;

import java.util.ArrayList;
import java.util.List;

public class FuwuFragment extends Fragment implements View.OnClickListener {
    /**
     * Set by the grouping task for each entry and read right after the inner search. It carries no
     * meaning between entries.
     */
    private boolean categoryFound = false;
    private List<FuwuClassArticle> categories;
    private List<FuwuClassArticle> displayedCategories;
    /**
     * Static, so the reference outlives any single instance. onDestroyView sets it back to null.
     */
    private static ListView listView;
    private FuwuClassAdapter adapter;
    private ProgressBar progressBar;
    private static WebView webView;
    private static long lastBackPressTime = 0; // 记录上次返回键按下的时间
    /**
     * Static, so handleBackPress uses the context of the last instance whose initListView ran. It
     * is null before that, and again once that instance's activity is finishing or being recreated.
     */
    private static Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fuwu, container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the grouping task and the callback in loadCategories use the lists and
        // adapter that initListView builds.
        initListView();
        loadCategories();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the static reference when the view hierarchy is torn down stops it from holding
        // views that no longer belong to a live screen.
        listView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getActivity is checked for null before the comparison. A fragment removed while its
        // activity stays alive keeps the context for handleBackPress.
        Activity activity = getActivity();
        if (activity != null && context == activity
                && (activity.isFinishing() || activity.isChangingConfigurations())) {
            context = null;
        }
    }


    /**
     * 加载分类信息
     */
    private void loadCategories() {

        //定义加载item的回调接口
        ItemCallback<FuwuClassArticle> callback = new ItemCallback<FuwuClassArticle>() {
            @Override
            public void onItemLoaded(FuwuClassArticle category) {
                // 每加载完一个分类时，把其添加到displayedCategories中去
                Log.d("fulei===", "" + category.getName());
                displayedCategories.add(category);
                // 在添加文章适及时地刷新一下ListView
                adapter.notifyDataSetChanged();
            }
        };
        //定义每个请求响应后需要执行的任务
        Function<Article, Observable<FuwuClassArticle>> task = new Function<Article, Observable<FuwuClassArticle>>() {
            @Override
            public Observable<FuwuClassArticle> apply(Article article) throws Exception {
                //按分类添加
                for (Article.ArticleEntiy entiy : article.getList()) {
                    // The inner loop does not stop at the first match, so an entry joins every
                    // category with its column id. The categories created below always get new
                    // ids, so there is one match at most.
                    categoryFound = false;
                    //在分类列表中早找到该分类就加入，否则找不到由该条记录新建一个新分类
                    for (FuwuClassArticle category : categories) {
                        if (entiy.getColumn_id().equals(category.getId())) {
                            category.getList().add(entiy);
                            categoryFound = true;
                        }
                    }
                    if (!categoryFound) {
                        FuwuClassArticle newCategory = new FuwuClassArticle();
                        newCategory.setId(entiy.getColumn_id());
                        newCategory.setName(entiy.getColumn_name());
                        List<Article.ArticleEntiy> entiies = new ArrayList<Article.ArticleEntiy>();
                        entiies.add(entiy);
                        newCategory.setList(entiies);
                        categories.add(newCategory);
                    }
                }
                // Every category built so far is emitted. With ids A, B, A this yields A holding
                // two entries, then B holding one.
                return Observable.fromIterable(categories);
            }
        };
        // The callback given to ApiRequest gets each category emitted by the task.
        ApiClient.request(new ApiRequest(getContext(), callback), task, "276", 0, "8.0", "HUIWei");
    }

    //加载分类列表
    public void initListView() {
        context=getActivity();
        listView = (ListView) getView().findViewById(R.id.listview_fuwu);

        categories = new ArrayList<>();
        displayedCategories = new ArrayList<>();
        adapter = new FuwuClassAdapter(getActivity(), displayedCategories);
        listView.setAdapter(adapter);
        adapter.setListener(new FuwuUrlListener() {
            @Override
            public void onUrlClick(String url) {
                Log.d("url====", url);
                openUrl(url);
            }

            @Override
            public void onSelectItem(FuwuEntry entry) {

            }

        });
    }

    /**
     * 打开web地址
     * @param url
     */
    public void openUrl(String url) {
        Intent webcontentIntent = new Intent(getActivity(), WebContentActivity.class);
        webcontentIntent.putExtra("title", "服务");
        webcontentIntent.putExtra("url", url);
        webcontentIntent.putExtra("type", "no");
        // The extras set the page title and a type of no, and request code 1 returns to
        // onActivityResult, which only calls the superclass.
        startActivityForResult(webcontentIntent, 1);
    }
    /**
     * 处理按下返回键:2秒内按两次返回退出程序
     */
    public static void handleBackPress(int keyCode, KeyEvent event) {
        long currentTime = System.currentTimeMillis();
        // The window is measured from the last press that showed the prompt. A press at 12001 ms
        // after one at 10000 ms prompts again, while one at 11500 ms finishes the stored activity.
        if (currentTime - lastBackPressTime > 2000) { // 2秒内第一次按下返回键
            Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        } else { // 两次按下返回键小于2秒时退出应用
           ((Activity)(context)).finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {


    }
}
