/*
 * Callbacks through which a presenter hands one item's detail, related news and toast messages to
 * the screen showing them.
 */
package com.example.sdtz.smapull.View.Baoliao;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface BaoliaoContentView {

    /**
     * Fourth argument is the comment target id.
     */
    void showDetail(String mp4, String imgUrl, List<String> lst, String commentTarget, String userName,String time,String content,String userPic);
    void showToast(String toast);
    void showNews(List<News> news);
}
