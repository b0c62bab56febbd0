// Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh.layout.a.h, name as the app calls it).
package com.scwang.smartrefresh.layout.a;

public interface h {
}
