/*
 * Callback that receives an event string together with a map of values.
 */
package com.example.sdtz.smapull.View.Main;

import java.util.Map;

public interface ResultCallback {
    void onResult2(String events, Map map);
}
