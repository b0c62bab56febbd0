/*
 * Callbacks for a detail load: the post's fields and pictures, its comments as News items, or an
 * error message.
 */
package com.example.sdtz.smapull.remote;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface DetailListener {
    //获取数据成功
    void onDetailLoaded(String video,String itemPic,List<String> picsUrl,String title,String userName,String createTime,String content,String userPic);
    //获取数据成功
    void onCommentsLoaded(List<News> items);
    //获取数据错误
    void onError(String error);
}
