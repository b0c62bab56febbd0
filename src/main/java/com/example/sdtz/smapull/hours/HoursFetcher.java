/*
 * Requests one offset-selected page of a user's Hours items for a callback.
 */
package com.example.sdtz.smapull.hours;

public interface HoursFetcher {
    void fetchHours(String token, String userId, int offset, HoursCallback callback);
}
