package com.example.sdtz.smapull.news;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

/*
        *新闻内容接口
        */
public interface NewsPageSource {
    /** 新闻加载 */
    void loadNews( List<News> newsList, String url,String columnId, int offset,NewsPageListener listener);

}
