// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult: the position asked about and the address text for it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class ReverseGeoCodeResult extends SearchResult {

    private final LatLng location;

    ReverseGeoCodeResult(LatLng location) {
        this.location = location;
    }

    /** The stand-in knows no street names: the address is the position itself, as "latitude, longitude". */
    public String getAddress() {
        return String.format(Locale.US, "%.6f, %.6f", location.latitude, location.longitude);
    }
}
