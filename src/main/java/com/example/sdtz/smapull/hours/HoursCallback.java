/*
 * Receives a page of Hours items or an error message.
 */
package com.example.sdtz.smapull.hours;

import com.example.sdtz.smapull.Enty.Hours;

import java.util.List;

public interface HoursCallback {
    void onSuccess(List<Hours> data);
    void onFailure(String error);
}
