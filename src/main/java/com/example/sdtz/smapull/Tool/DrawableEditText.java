/*
 * EditText that reports taps on its left compound drawable to a listener set with
 * setOnDrawableLeftListener; other touches go to the normal EditText handling.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 左侧图标可点击的输入框：点到左侧图标时调用 OnDrawableLeftListener。
 */
public class DrawableEditText extends EditText {
    private OnDrawableLeftListener onDrawableLeftListener;

    public interface OnDrawableLeftListener {
        void onDrawableLeftClick();
    }

    public DrawableEditText(Context context) {
        super(context);
    }

    public DrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawableLeftListener(OnDrawableLeftListener listener) {
        this.onDrawableLeftListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onDrawableLeftListener != null) {
            // Index 0 of getCompoundDrawables is the left drawable, which is null when none is
            // set.
            Drawable left = getCompoundDrawables()[0];
            // Example: a left padding of 10 and a drawable whose bounds end at 40 make any release
            // at x 50 or less count as a tap on the icon.
            if (left != null && event.getX() <= getPaddingLeft() + left.getBounds().right) {
                onDrawableLeftListener.onDrawableLeftClick();
                // Returning true consumes the release, so EditText does not also handle it.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
