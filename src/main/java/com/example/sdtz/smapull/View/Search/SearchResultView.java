/*
 * Callbacks through which search results or an error reach the screen.
 */
package com.example.sdtz.smapull.View.Search;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface SearchResultView {
    void showError(String error);

    void showResults(List<News>come_news);
}
