/*
 * Starts loading a post and its comments by id, reporting to a listener.
 */
package com.example.sdtz.smapull.remote;

public interface DetailSource {
    void loadDetail(String fid, final DetailListener listener);
}
