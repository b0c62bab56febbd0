/*
 * Contract for loading one video by id and its comments from a URL.
 */
package com.example.sdtz.smapull.video;

public interface VideoFetcher {
    void loadVideo(String id,VideoCallback callback);
    void loadComments(String url, VideoCallback callback);
}
