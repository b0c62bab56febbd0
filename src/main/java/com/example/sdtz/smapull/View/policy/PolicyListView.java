/*
 * Callbacks a news list screen implements to receive a loaded page of News items or a message.
 */
package com.example.sdtz.smapull.View.policy;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface PolicyListView {
    void showNews(List<News> news);
    void showMessage(String message);
}
