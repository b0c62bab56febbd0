/*
 * Callback through which a presenter hands a list of items to its screen.
 */
package com.example.sdtz.smapull.View.Baoliao;

import com.example.sdtz.smapull.Enty.Hours;

import java.util.List;

public interface BaoliaoListView {
    void showHours(List<Hours> list);
}
