// Stand-in for Baidu location's client (com.baidu.location.LocationClient): start() answers once, on the main
// thread, with the place read from the system properties stub.location.lat, stub.location.lng and
// stub.location.addr (plain defaults below).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void stop() {
    }

    /**
     * Unlike the Baidu client, which locates by GPS or network and can repeat at the option's scan
     * span, this posts a single fix read from system properties and ignores the options.
     */
    public void start() {
        final BDLocation location = new BDLocation(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                Double.parseDouble(System.getProperty("stub.location.lat", "36.71")),
                Double.parseDouble(System.getProperty("stub.location.lng", "119.16")),
                System.getProperty("stub.location.addr", "山东省潍坊市奎文区"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
