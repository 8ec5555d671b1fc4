// Stand-in for the Baidu Location SDK's BDLocation: one position fix. The stand-in has no address lookup, so the
// address and city are null.
package com.baidu.location;

public class BDLocation {

    double latitude;
    double longitude;
    float radius;
    String addrStr;
    String city;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }
}
