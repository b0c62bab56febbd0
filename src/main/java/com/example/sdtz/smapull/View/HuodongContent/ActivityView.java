/*
 * View-side contract for an activity page: show a message, the activity's fields, and the data for
 * a sign-up dialog.
 */
package com.example.sdtz.smapull.View.HuodongContent;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface ActivityView {
    void showMessage(String message);
    void showActivity(String title, String time, String count, String content, String startDate,
                      String startTimeHour, String address, String startTimeMinute, String num, String imageUrl, String activityNum);
    void showSignUpDialog(List<News> dataModels, List<String> datas);
}
