/*
 * Callbacks that receive a loaded Hours list or an error message string.
 */
package com.example.sdtz.smapull.View.UserMessage;

import com.example.sdtz.smapull.Enty.Hours;

import java.util.List;

public interface HoursView {
    void showHoursError(String msg);
    void showHours(List<Hours> hoursList);
}
