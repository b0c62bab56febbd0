/*
 * Lets the user move channels between two grids, one for the user's own channels and one for the
 * other available channels, and saves both lists. onCreate loads each list from the wfconfig
 * preferences as Gson JSON under Menu and Other, or fills built-in defaults, and binds each list
 * to a MenuGridAdapter. Tapping an item adds a copy to the other grid's adapter and animates a
 * snapshot of it on a full-window overlay toward that grid's last visible cell. The selected item
 * is then removed from its source grid. The back button writes both adapters' lists back and
 * finishes.
 */
package com.example.sdtz.smapull.Main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.Menu;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.adapter.MenuGridAdapter;
import com.example.sdtz.smapull.cache.UserPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class EditMenuActivity extends AppCompatActivity implements  View.OnClickListener, AdapterView.OnItemClickListener{

    private GridView userGridView,otherGridView;
    private MenuGridAdapter userAdapter, otherAdapter;
    private ImageView backButton;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Both lists start empty. In onCreate each is either replaced by the stored list or filled
     * with the defaults.
     */
    private ArrayList<Menu> userMenus=new ArrayList<>();
    private ArrayList<Menu> otherMenus=new ArrayList<>();
    private UserPrefs menuManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_menu);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();

        prefs=getSharedPreferences("wfconfig", Context.MODE_PRIVATE);
        prefsEditor=prefs.edit();
        menuManager=UserPrefs.getInstance(getBaseContext());

        //实例化
        backButton=(ImageView)findViewById(R.id.back);
        //添加监听
        backButton.setOnClickListener(this);

        userGridView=(GridView)findViewById(R.id.userGridView);
        otherGridView=(GridView)findViewById(R.id.otherGridView);

        //若没有缓存则自己添加数据  否则读取数据
        if (prefs.getString("Menu",null)!=null){
            List<Menu> list=new Gson().fromJson(prefs.getString("Menu",""),
                    new TypeToken<List<Menu>>() {
                    }.getType());
            userMenus=(ArrayList)list;
        }else {
            // These are the default user channels, added as recommend, local, politics, public
            // welfare, events and topics. The six of them fill positions 0 to 5, which onItemClick
            // keeps fixed.
            Menu menu1=new Menu("1","推荐");
            Menu menu2=new Menu("3","本地");
            Menu menu3=new Menu("10","活动");
            Menu menu4=new Menu("7","专题");
            Menu menu5=new Menu("11","政情");
            Menu menu6=new Menu("12","公益");
            userMenus.add(menu1);
            userMenus.add(menu2);
            userMenus.add(menu5);
            userMenus.add(menu6);
            userMenus.add(menu3);
            userMenus.add(menu4);
        }
        if (prefs.getString("Other",null)!=null){
            List<Menu> list=new Gson().fromJson(prefs.getString("Other",""),
                    new TypeToken<List<Menu>>() {
                    }.getType());
            otherMenus=(ArrayList)list;
        }else {
            // These are the default other channels. The order of the add calls below, not the
            // numbering of the variables, sets their grid order, starting with cars, real estate
            // and records.
            Menu menu3=new Menu("46","新闻");
            Menu menu6=new Menu("142","国际");
            Menu menu7=new Menu("162","汽车");
            Menu menu8=new Menu("149","房产");
            Menu menu9=new Menu("107","记录");
            Menu menu10=new Menu("175","旅游");
            Menu menu11=new Menu("132","健康");
            Menu menu12=new Menu("11","金融");
            Menu menu13=new Menu("106","生活");
            Menu menu14=new Menu("133","教育");
            Menu menu15=new Menu("8","文明");
            Menu menu16=new Menu("166","趣图");
            otherMenus.add(menu7);
            otherMenus.add(menu8);
            otherMenus.add(menu9);
            otherMenus.add(menu3);
            otherMenus.add(menu10);
            otherMenus.add(menu11);
            otherMenus.add(menu12);
            otherMenus.add(menu13);
            otherMenus.add(menu14);
            otherMenus.add(menu15);
            otherMenus.add(menu16);
            otherMenus.add(menu6);
        }
        // onClick saves userAdapter.getMenus() and otherAdapter.getMenus(), not these fields, so
        // the stored lists are whatever the adapters hold when back is tapped.
        userAdapter = new MenuGridAdapter(this, userMenus, true);
        otherAdapter = new MenuGridAdapter(this, otherMenus, false);
        userGridView.setAdapter(userAdapter);
        otherGridView.setAdapter(otherAdapter);

        //设置GridItem的监听事件
        otherGridView.setOnItemClickListener(this);
        userGridView.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Saving happens only through this button. Both keys go out in one commit, which
                // writes synchronously, and the put replaces the Menu value that the remove
                // cleared.
                Gson gson=new Gson();
                Log.d("==",userAdapter.getMenus().toString());
                prefsEditor.remove("Menu");
                prefsEditor.putString("Menu",gson.toJson(userAdapter.getMenus()));
                prefsEditor.putString("Other",gson.toJson(otherAdapter.getMenus()));
                prefsEditor.commit();
                finish();
                break;
        }
    }

    // 生成动画时显示的镜像
    private ImageView createSnapshot(View localImageView) {
        // Dropping the old cache first makes the capture show the item as it looks now. Copying it
        // with createBitmap keeps the image once the cache is disabled on the next line.
        localImageView.destroyDrawingCache();
        localImageView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(localImageView.getDrawingCache());
        localImageView.setDrawingCacheEnabled(false);
        ImageView snapShopImageView=new ImageView(this);
        snapShopImageView.setImageBitmap(bitmap);
        return snapShopImageView;
    }

    // 添加显示的镜像到moveView所在的view
    private View placeViewAt(ViewGroup parent,View view,int[] loaction){
        // The snapshot is placed with left and top margins equal to loaction, measured from the
        // overlay's top left corner.
        int x = loaction[0];
        int y = loaction[1];
        parent.addView(view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        view.setLayoutParams(layoutParams);
        return view;
    }

    // 将moveView所在顶层view
    private ViewGroup addOverlayLayout() {
        // A full-size LinearLayout added to the window's decor view lies above both grids, so the
        // snapshot can travel from one grid to the other.
        Window window = getWindow();
        ViewGroup rootView = (ViewGroup) window.getDecorView();
        LinearLayout overlayLayout = new LinearLayout(this);
        overlayLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        rootView.addView(overlayLayout);
        return overlayLayout;
    }

    /**
     * Flies the snapshot from start_location to end_location, and when the animation ends,
     * finishes the move on the adapters. isUserGrid is true when the tapped item came from the
     * user grid, which makes the other grid the target.
     */
    private void animateItemMove(View clickImageView, int[] start_location,int[] end_location, final String text, final GridView targetView,boolean isUserGrid){
        int[] initLocation=new int[2];
        clickImageView.getLocationInWindow(initLocation);
        final ViewGroup moveViewGroup = addOverlayLayout();
        final View moveView = placeViewAt(moveViewGroup, clickImageView, initLocation);

        // TranslateAnimation takes fromX, toX, fromY, toY, so the window coordinates are applied
        // as offsets from where placeViewAt put the snapshot.
        TranslateAnimation moveAnimation = new TranslateAnimation(start_location[0], end_location[0], start_location[1], end_location[1]);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // The snapshot is removed at the end anyway, so it need not stay at the end point.
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);

        moveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay is also detached from the decor view, so no move leaves an extra
                // layout behind.
                moveViewGroup.removeView(moveView);
                ((ViewGroup) moveViewGroup.getParent()).removeView(moveViewGroup);
                // 判断点击的是DragGrid还是OtherGridView
                if(isUserGrid) {
                    // The target adapter, which already holds the new copy, becomes editable again
                    // and redraws. Only then is the source item marked by setSelectedPosition
                    // removed.
                    otherAdapter.setEditable(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.removeSelected();
                } else {
                    userAdapter.setEditable(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.removeSelected();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        Log.d("==","点击："+position);
        switch (parent.getId()) {
            case R.id.otherGridView:
                // Moves from the other grid to the user grid; no position is fixed on this side.
                final ImageView moveImageView = createSnapshot(view);
                if (moveImageView != null) {
                    TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final String channelStr = ((MenuGridAdapter) parent.getAdapter()).getMenu(position).getName();// 获取点击频道的名称
                    final String channelId=((MenuGridAdapter) parent.getAdapter()).getMenu(position).getId();
                    // The copy is added to the user adapter before the animation, and editing
                    // there stays off until the animation ends or fails.
                    userAdapter.setEditable(false);
                    Menu menu=new Menu();
                    menu.setName(channelStr);
                    menu.setId(channelId);
                    userAdapter.addMenu(menu);// 添加点击的频道到DragGrid
                    // The 50 ms delay gives the grid time to lay out the added item, so its last
                    // child marks the end point. If that fails, the move is completed without
                    // animation.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                // 获取终点的坐标
                                userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                animateItemMove(moveImageView,startLocation,endLocation,channelStr,otherGridView,false);
                                // Marks the source item that removeSelected deletes when the
                                // animation ends. The fallback below marks it and removes it at
                                // once.
                                otherAdapter.setSelectedPosition(position);
                            } catch (Exception localException) {
                                Log.e("==", "move channel failed", localException);
                                otherAdapter.setSelectedPosition(position);
                                userAdapter.setEditable(true);
                                userAdapter.notifyDataSetChanged();
                                otherAdapter.removeSelected();
                            }
                        }
                    }, 50L);
                }
                break;
            case R.id.userGridView:
                // The first six user channels can't be moved out. A tap at position 5 returns
                // here, while a tap at position 6 moves the seventh item.
                if(position<6)
                    return;
                final ImageView moveImageView2=createSnapshot(view);
                if(moveImageView2!=null){
                    TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final String channelStr = ((MenuGridAdapter) parent.getAdapter()).getMenu(position).getName();// 获取点击频道的名称
                    final String channelId=((MenuGridAdapter) parent.getAdapter()).getMenu(position).getId();
                    // Mirrors the other-grid case with the roles swapped: the other adapter gets
                    // the copy, and the snapshot flies to its last visible cell.
                    otherAdapter.setEditable(false);
                    Menu menu=new Menu();
                    menu.setName(channelStr);
                    menu.setId(channelId);
                    otherAdapter.addMenu(menu);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                // 获取终点的坐标
                                otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                animateItemMove(moveImageView2,startLocation,endLocation,channelStr,userGridView,true);
                                userAdapter.setSelectedPosition(position);
                            } catch (Exception localException) {
                                Log.e("==", "move channel failed", localException);
                                userAdapter.setSelectedPosition(position);
                                otherAdapter.setEditable(true);
                                otherAdapter.notifyDataSetChanged();
                                userAdapter.removeSelected();
                            }
                        }
                    }, 50L);
                }
                break;
        }

    }
}
