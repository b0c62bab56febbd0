/*
 * Starts loading one page of the list at an offset, reporting to a listener.
 */
package com.example.sdtz.smapull.remote;

/**
 * 弄潮儿列表数据接口.
 *
 */
public interface HoursSource {
    void loadHours(String fid, int offset, final HoursListener listener);
}
