/*
 * Callback through which a loaded article arrives: its text fields, the related News list, and
 * whether the body holds more than one video, which MainContentActivity uses to decide whether to
 * show its inline player.
 */
package com.example.sdtz.smapull.news3;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface NewsCallback {
    void onDetailLoaded(String keywords, String commentNum, String id, String title, String moduleId, String content,
                        String createTimeFormat, String source, String contentFromid, String rid, String contentUrl,
                        String contentTitle, String contentId, String contentContentTitle, String contentCreateTimeFormat,
                        String brief, String indexpicUrl, String videoUrl, List<News> newsList, boolean moreVideo);
}
