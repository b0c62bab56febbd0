/*
 * Receives each loaded list of News items for the screen to display.
 */
package com.example.sdtz.smapull.View.DianboContent;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface DianboContentView {
    void showNews(List<News> newsList);
}
