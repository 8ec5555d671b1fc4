// Stand-in for the Baidu Map SDK's Projection: converts between map positions and view pixels (Web Mercator, 256-pixel tiles, view centre = map centre).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    static final double TILE = 256;

    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng position) {
        double scale = TILE * Math.pow(2, status.zoom);
        double dx = (mercatorX(position.longitude) - mercatorX(status.target.longitude)) * scale;
        double dy = (mercatorY(position.latitude) - mercatorY(status.target.latitude)) * scale;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = TILE * Math.pow(2, status.zoom);
        double x = mercatorX(status.target.longitude) + (point.x - width / 2.0) / scale;
        double y = mercatorY(status.target.latitude) + (point.y - height / 2.0) / scale;
        return fromMercator(x, y);
    }

    /** Longitude as a fraction of the world width, 0 at -180 degrees. */
    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction of the world height, 0 at the top. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromMercator(double x, double y) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360 - 180);
    }
}
