/*
 * Receives keyword search results as News items or an error message.
 */
package com.example.sdtz.smapull.news4;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface NewsCallback {
    void onSuccess(List<News> newsSearch);
    void onFailure(String error);
}
