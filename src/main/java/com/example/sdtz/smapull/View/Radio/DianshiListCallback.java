/*
 * Callback through which loaded Dianshi lists and text messages are delivered to a view.
 */
package com.example.sdtz.smapull.View.Radio;

import com.example.sdtz.smapull.Enty.Dianshi;

import java.util.List;

public interface DianshiListCallback {
    /**
     * 数据加载完毕
     */
    void onDataLoaded(List<Dianshi> dsList, List<Dianshi> other);

    void onMessage(String msg);
}
