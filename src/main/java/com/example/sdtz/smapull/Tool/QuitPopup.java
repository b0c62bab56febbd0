/*
 * Wraps a focusable PopupWindow that spans the full width and wraps its content's height. Callers
 * build it with a content view, call showAtLocation, and later dismiss it or wait for an outside
 * touch; every other method forwards straight to the window.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 底部弹出窗（分享栏、评论栏）：用 PopupWindow 显示传入的视图，点窗外关闭。
 */
public class QuitPopup {
    private PopupWindow popupWindow;

    public QuitPopup(Context context, View contentView) {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background, here transparent, works together with setOutsideTouchable so that
        // a touch outside the window dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void setHeight(int height) {
        popupWindow.setHeight(height);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
