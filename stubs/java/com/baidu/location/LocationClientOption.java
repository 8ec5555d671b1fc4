// Stand-in for the Baidu Location SDK's LocationClientOption: coordinate system, address detail and GPS use of a LocationClient.
package com.baidu.location;

public class LocationClientOption {

    String coorType;
    String addrType;
    boolean openGps;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
