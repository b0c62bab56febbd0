package com.example.sdtz.smapull.news;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

/*
        *新闻内容监听接口
        */
public interface NewsPageListener {

    /** 新闻加载完毕回调 */
    void onNewsLoaded(List<News> newsList);

    /** 加载出错 */
    void onError(String errorMsg);

}
