/*
 * Starts a video feed load for one column page and reports through DianshiCallback.
 */
package com.example.sdtz.smapull.fetch.feed;

public interface DianshiLoader {
    void loadDianshi(String columnId, int offset, DianshiCallback callback);
}
