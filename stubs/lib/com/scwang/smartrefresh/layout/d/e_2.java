// Stand-in for SmartRefreshLayout's multi-purpose listener interface (com.scwang.smartrefresh.layout.d.e_2, name as the app calls it).
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;

public interface e_2 {
    // 加载更多
    void a(h refreshLayout);

    // 刷新
    void b(h refreshLayout);

    void a(h refreshLayout, b_2 oldState, b_2 newState);

    void a(d_2 part, float percent, int offset, int height, int maxDragHeight);

    void b(d_2 part, float percent, int offset, int height, int maxDragHeight);

    void a(d_2 part, int height, int maxDragHeight);

    void a(d_2 part, boolean success);

    void a(com.scwang.smartrefresh.layout.a.e_2 part, float percent, int offset, int height, int maxDragHeight);

    void b(com.scwang.smartrefresh.layout.a.e_2 part, float percent, int offset, int height, int maxDragHeight);

    void a(com.scwang.smartrefresh.layout.a.e_2 part, int height, int maxDragHeight);

    void a(com.scwang.smartrefresh.layout.a.e_2 part, boolean success);
}
