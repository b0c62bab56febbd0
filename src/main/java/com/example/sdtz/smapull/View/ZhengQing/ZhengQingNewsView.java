/*
 * Implemented by ZhengQingFragment to show a loaded news page or an error message.
 */
package com.example.sdtz.smapull.View.ZhengQing;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface ZhengQingNewsView {
    void showNews(List<News> newsList);
    void showError(String error);
}
