// Stand-in for one SmartRefreshLayout header/footer part type (com.scwang.smartrefresh.layout.a.d_2, name as the app calls it).
package com.scwang.smartrefresh.layout.a;

public interface d_2 {
}
