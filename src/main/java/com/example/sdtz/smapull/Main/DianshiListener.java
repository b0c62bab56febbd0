/*
 * Callback contract for delivering id and image lists with a cover URL, a Dianshi object, or a
 * refresh request.
 */
package com.example.sdtz.smapull.Main;

import com.example.sdtz.smapull.Enty.Dianshi;

import java.util.List;

public interface DianshiListener {
    void showResult(List<String> ids, List<String> images, String id, String coverUrl);
    void showDianshi(Dianshi dianshi);
    void onRefresh();
}
