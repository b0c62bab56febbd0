/*
 * Lazily created singleton that forwards register, unregister and send calls to
 * LocalBroadcastManager, so broadcasts stay inside this app's process. It keeps no state of its
 * own and looks up the manager from the passed Context on each call. A receiver is unregistered by
 * passing the same object that was registered.
 */
package com.example.sdtz.smapull.Tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 应用内广播（LocalBroadcastManager）的注册、注销和发送。
 */
public class BroadcastHelper {
    private static BroadcastHelper instance;

    /**
     * Synchronized so that two threads calling it for the first time at once still get a single
     * instance.
     */
    public static synchronized BroadcastHelper getInstance() {
        if (instance == null) {
            instance = new BroadcastHelper();
        }
        return instance;
    }

    public void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public void sendBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
