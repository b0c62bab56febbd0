/*
 * Small helpers for toasts, HTML tag stripping, date and relative-time formatting, and list
 * concatenation. Each formatting call builds a new SimpleDateFormat, so no formatter is shared
 * between threads.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 常用工具：提示、去除 HTML 标签、时间格式化、列表合并。
 */
public class CommonUtils {

    public void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    //去掉 HTML 标签
    public String stripHtml(String html) {
        // A null argument throws NullPointerException; only &nbsp; becomes a space, and other
        // entities are left as written.
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
    }

    //毫秒转日期 yyyy-MM-dd
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    //毫秒转时间 HH:mm
    public static String formatTime(long millis) {
        return new SimpleDateFormat("HH:mm").format(new Date(millis));
    }

    public String formatTime(String now, String time) throws ParseException {
        return formatTimeDiff(now, time);
    }

    /**
     * 两个 "yyyy-MM-dd HH:mm:ss" 时间的差，显示为“刚刚”“N分钟前”“N小时前”“N天前”，
     * 超过 30 天显示日期。
     */
    public String formatTimeDiff(String now, String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date timeDate = format.parse(time);
        // A time later than now gives a negative difference, which falls under one minute and
        // shows as 刚刚.
        long diff = format.parse(now).getTime() - timeDate.getTime();
        // Example: a 90-minute gap gives minutes = 90, which is at least 60 but under 1440, so the
        // result is 90 / 60 = 1 followed by 小时前. A 45-day gap is past the 30-day limit and shows
        // the date of time instead.
        long minutes = diff / (60 * 1000);
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(timeDate);
    }

    //两个列表依次合并为一个新列表
    public <T> List<T> mergeLists(List<T> first, List<T> second) {
        List<T> merged = new ArrayList<>();
        merged.addAll(first);
        merged.addAll(second);
        return merged;
    }
}
