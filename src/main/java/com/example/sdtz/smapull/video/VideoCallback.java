/*
 * Receives video results. onVideoDetail gets one parsed video's fields as strings, onComments gets
 * comments packed into News objects, and onError gets a failure message.
 */
package com.example.sdtz.smapull.video;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface VideoCallback {
    void onError(String msg);
    void onVideoDetail(String commentCount,
                       String contentUrl,
                       String title,
                       String avatarUrl,
                       String userName,
                       String indexPicUrl,
                       String createTime,
                       String videoUrl,
                       String brief);
    void onComments(List<News> newsList);

}
