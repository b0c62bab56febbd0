// Stand-in for Baidu location's fix (com.baidu.location.BDLocation): a network fix with the place it is given.
package com.baidu.location;

import java.util.List;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final String time;
    private final double latitude;
    private final double longitude;
    private final String addrStr;

    public BDLocation(String time, double latitude, double longitude, String addrStr) {
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public String getTime() {
        return time;
    }

    /**
     * Always 161 (TypeNetWorkLocation) in this stub, while the real BDLocation reports the type of
     * the location result it got, such as 61 for GPS or 167 for a server error.
     */
    public int getLocType() {
        return TypeNetWorkLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return addrStr;
    }

    // a network fix carries no POIs, radius, speed, satellites, height, direction or operator
    public List<Poi> getPoiList() {
        return null;
    }

    public float getRadius() {
        return 0f;
    }

    public float getSpeed() {
        return 0f;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public double getAltitude() {
        return 0d;
    }

    public float getDirection() {
        return 0f;
    }

    public int getOperators() {
        return 0;
    }
}
