/*
 * Receives related news items with their module id, or an error message.
 */
package com.example.sdtz.smapull.fetch.feed;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface RelatedNewsCallback {
    void onError(String message);
    void onNewsLoaded(List<News> list, String moduleId);
}
