// Stand-in for SmartRefreshLayout's simple multi-purpose listener (com.scwang.smartrefresh.layout.d.c_2, name as the app calls it): every callback empty.
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;

public class c_2 implements e_2 {
    public void a(h refreshLayout) {}

    public void b(h refreshLayout) {}

    public void a(h refreshLayout, b_2 oldState, b_2 newState) {}

    public void a(d_2 part, float percent, int offset, int height, int maxDragHeight) {}

    public void b(d_2 part, float percent, int offset, int height, int maxDragHeight) {}

    public void a(d_2 part, int height, int maxDragHeight) {}

    public void a(d_2 part, boolean success) {}

    public void a(com.scwang.smartrefresh.layout.a.e_2 part, float percent, int offset, int height, int maxDragHeight) {}

    public void b(com.scwang.smartrefresh.layout.a.e_2 part, float percent, int offset, int height, int maxDragHeight) {}

    public void a(com.scwang.smartrefresh.layout.a.e_2 part, int height, int maxDragHeight) {}

    public void a(com.scwang.smartrefresh.layout.a.e_2 part, boolean success) {}
}
