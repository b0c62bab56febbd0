/*
 * Resizes the first child of an activity's content frame to the window's visible height while that
 * visible area is more than a quarter smaller than the root view, and sets it back to full root
 * height otherwise. The constructor and attach() only store the activity. startListening() must be
 * called after the content view exists. It registers a global-layout listener that runs
 * adjustContentHeight() on each later layout pass.
 */
package com.example.sdtz.smapull.View.Jiaofei;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardResizer {

    private View contentView;//需要改变大小的View

    private FrameLayout.LayoutParams contentParams;

    private static  KeyboardResizer ins;

    private int visibleHeight;


    private Activity activity;

    public static KeyboardResizer attach(Activity activity) {
        return new KeyboardResizer(activity);
    }

    public KeyboardResizer(Activity activity) {
            this.activity=activity;
    }

    public void startListening(){
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView=content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });


        // The cast holds because the parent is a FrameLayout. The params are read after the
        // listener is added, but before any layout pass can call it.
        contentParams=(FrameLayout.LayoutParams)contentView.getLayoutParams();
    }

    private void adjustContentHeight(){
        int caculatedHeight=getVisibleHeight();
        // visibleHeight starts at 0, so the first pass always acts. Later passes act only on a
        // change, so the layout requested here sees an equal height and stops.
        if (caculatedHeight!=visibleHeight) {
            int rootHeight=contentView.getRootView().getHeight();
            int height=rootHeight-caculatedHeight;
            // Example: root 2000 and visible 1200 give 800, which is above 500, so the height
            // becomes 1200. Visible 1900 gives 100, so the height stays at 2000.
            if (height>rootHeight/4){
                contentParams.height = rootHeight-height;
            }else{
                contentParams.height=rootHeight;
            }
            contentView.requestLayout();
            visibleHeight=caculatedHeight;
        }
    }

    //获取可显示的高度
    private int getVisibleHeight() {
        Rect r=new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom-r.top;
    }
}
