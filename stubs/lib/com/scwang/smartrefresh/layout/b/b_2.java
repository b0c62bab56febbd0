// Stand-in for SmartRefreshLayout's RefreshState (com.scwang.smartrefresh.layout.b.b_2, name as the app calls it); the app names no state.
package com.scwang.smartrefresh.layout.b;

public enum b_2 {
}
