/*
 * Static access to the Android release string from Build.VERSION.RELEASE.
 */
package com.example.sdtz.smapull.Tool;

import android.os.Build;

public class DeviceInfo {

    //系统版本号，例如 "8.0.0"
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
