/*
 * Implemented by ZhuantiFragment to show loaded topic entries or an error message.
 */
package com.example.sdtz.smapull.View.Zhuanti;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface ZhuantiNewsView {
    void showNews(List<News> newsList);
    void showError(String error);
}
