/*
 * Callback that receives a loaded news list together with its module name.
 */
package com.example.sdtz.smapull.View.Video;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface NewsListView {
    void showNewsList(List<News> newsList,String moduleName);
}
