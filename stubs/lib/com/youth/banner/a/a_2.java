// Stand-in for Banner's click listener (com.youth.banner.a.a_2, name as the app calls it): a(position) gets the
// 1-based position of the tapped image, as the app reads it.
package com.youth.banner.a;

public interface a_2 {
    void a(int position);
}
