// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout.SmartRefreshLayout): hands the pull-down to the
// support library's SwipeRefreshLayout; a pull-up at the end of its content asks for more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.d.e_2;

public class SmartRefreshLayout extends SwipeRefreshLayout implements h {
    private e_2 listener;
    private boolean loadMoreEnabled;
    private boolean loadMoreSetByHand;
    private boolean loading;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) listener.b(SmartRefreshLayout.this);
            }
        });
    }

    // 设置监听：与原库一样，设了监听即开启上拉加载，除非已用 a(boolean) 手动设置
    public void a(e_2 listener) {
        this.listener = listener;
        loadMoreEnabled |= !loadMoreSetByHand && listener != null;
    }

    // 允许下拉刷新
    public void b(boolean enabled) {
        setEnabled(enabled);
    }

    // 允许上拉加载
    public void a(boolean enabled) {
        loadMoreSetByHand = true;
        loadMoreEnabled = enabled;
    }

    // display options of the real layout; nothing to do here
    public void d(boolean enabled) {
    }

    public void g(boolean enabled) {
    }

    // 结束刷新
    public void o() {
        setRefreshing(false);
    }

    // 结束加载
    public void p() {
        loading = false;
    }

    /**
     * Unlike the real layout, which drags a footer into view, this asks for more only when a
     * finger lifts after an upward move beyond the touch slop while the last child cannot scroll
     * further down.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            View content = getChildAt(getChildCount() - 1);
            if (loadMoreEnabled && !loading && listener != null
                    && downY - ev.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && !content.canScrollVertically(1)) {
                loading = true;
                listener.a(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
