/*
 * Declares three callbacks: a message string, one video's detail fields, and a loaded list of
 * News.
 */
package com.example.sdtz.smapull.View.LittleVideo;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface VideoDataCallback {

    public void onMessage(String messgae );

    public void onVideoInfo(String id, String status, String url, String image, String title,
                            String shareUrl, String name, String description, String subscribe);

    public void onNewsLoaded(List<News> news);
}
