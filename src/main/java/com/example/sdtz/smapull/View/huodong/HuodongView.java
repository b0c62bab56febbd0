package com.example.sdtz.smapull.View.huodong;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

/*
资讯的view接口
 */
public interface HuodongView {

    //通知新闻数据变了
    void showNews(List<News>newsList);
    //提示消息
    void showMessage(String message);
}
