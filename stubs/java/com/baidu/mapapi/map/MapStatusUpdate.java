// Stand-in for the Baidu Map SDK's MapStatusUpdate: a change of centre, zoom or visible box, applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    /** The status after this update on a map view of the given size (zoom NaN keeps the zoom). */
    MapStatus applyTo(MapStatus status, int width, int height) {
        LatLng newTarget = target != null ? target : status.target;
        float newZoom = Float.isNaN(zoom) ? status.zoom : zoom;
        if (bounds != null && bounds.northeast != null) {
            double x1 = Projection.mercatorX(bounds.southwest.longitude), x2 = Projection.mercatorX(bounds.northeast.longitude);
            double y1 = Projection.mercatorY(bounds.northeast.latitude), y2 = Projection.mercatorY(bounds.southwest.latitude);
            newTarget = Projection.fromMercator((x1 + x2) / 2, (y1 + y2) / 2);
            if (width > 0 && height > 0 && x2 > x1 && y2 > y1) {
                double fit = Math.min(width / (Projection.TILE * (x2 - x1)), height / (Projection.TILE * (y2 - y1)));
                newZoom = (float) (Math.log(fit) / Math.log(2));
            }
        }
        return new MapStatus(newTarget, Math.max(3f, Math.min(21f, newZoom)));
    }
}
