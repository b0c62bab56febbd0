/*
 * Requests news related to an article, excluding one id, and reports through RelatedNewsCallback.
 */
package com.example.sdtz.smapull.fetch.feed;

public interface RelatedNewsLoader {
    void loadRelated(String exclude, String columnId, String title, RelatedNewsCallback callback);
}
