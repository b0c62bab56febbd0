/*
 * Contract for loading one activity's details, or a list of activities, into an ActivityListener.
 */
package com.example.sdtz.smapull.activity;

public interface ActivityFetcher {
    void loadActivityDetail(String url, ActivityListener callback);
    void loadActivityList(String url,ActivityListener callback);
}
