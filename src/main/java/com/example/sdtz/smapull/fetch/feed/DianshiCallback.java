/*
 * Receives a video feed result: a top item plus a page list, or an error message.
 */
package com.example.sdtz.smapull.fetch.feed;

import com.example.sdtz.smapull.Enty.Dianshi;

import java.util.List;

public interface DianshiCallback {
    void onDianshiLoaded(Dianshi top, List<Dianshi> list);
    void onError(String message);
}
