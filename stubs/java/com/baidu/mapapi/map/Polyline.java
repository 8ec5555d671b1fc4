// Stand-in for the Baidu Map SDK's Polyline: a line through points on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

    private final List<LatLng> points;
    private final int color;
    private final int width;
    private final boolean dotted;

    Polyline(List<LatLng> points, int color, int width, boolean dotted) {
        this.points = points;
        this.color = color;
        this.width = width;
        this.dotted = dotted;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
