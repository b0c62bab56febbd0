/*
 * Callback for activity data: a single activity's detail fields, a list of News with a list of
 * strings, or an error message.
 */
package com.example.sdtz.smapull.activity;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface ActivityListener {
    void onActivityDetail(String name, String type, String subject, String beginTime, String endTime, String address, String body, String assistant, String pageUrl, String videoUrl, String videoTitle);
    void onActivityList(List<News> newsList, List<String> list);
    void onError(String errorMessage);
}
