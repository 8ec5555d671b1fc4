/*
 * Stateless helpers that each act only on the BaiduMap passed in. Three of them add a marker
 * overlay built from a drawable resource and return the Marker. One turns a screen pixel into a
 * LatLng through the map projection, and one draws a red polyline. Two move the camera, either to
 * fit two points or to center one point at a zoom level. No call order is needed between them.
 */
package com.dorroria.ituji_new.tool;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;

//百度地图项目工具类
public class RoutePlanTools {

    /**
     *
     * @param gpoint
     *            点对应的latlng
     * @param resid
     *            点对应的图标资源id
     * @param index
     *            标记的层级(zIndex)
     */
    public Marker addMarker(LatLng gpoint, int resid, BaiduMap mBaiduMap, int index) {
        // The icon comes from a drawable resource id, and zIndex sets the stacking order when
        // overlays overlap.
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(resid);
        OverlayOptions oo = new MarkerOptions().position(gpoint).icon(bd).zIndex(index);
        Marker marker = null;
        if (oo != null) {
            marker = (Marker)(mBaiduMap.addOverlay(oo));
        }
        return marker;
    }

    /**
     * A null position returns null and adds nothing, and no zIndex is set.
     */
    public Marker addMarker_test(LatLng gpoint, int resid, BaiduMap mBaiduMap) {
        Marker marker = null;

        if (gpoint != null) {
            BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(resid);
            OverlayOptions oo = new MarkerOptions().position(gpoint).icon(bd);
            if (oo != null) {
                marker = (Marker) (mBaiduMap.addOverlay(oo));
            }
        }

        return marker;
    }

    /**
     * The bundle is attached as extra info, so a click handler can read it back from the Marker.
     * The position is not null-checked here.
     */
    public Marker addMarker_test(LatLng gpoint, int resid, BaiduMap mBaiduMap, Bundle bundle) {
        Marker marker = null;
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(resid);
        OverlayOptions oo = new MarkerOptions().position(gpoint).icon(bd).extraInfo(bundle);
        marker = (Marker) (mBaiduMap.addOverlay(oo));
        return marker;
    }

    /**
     * 获取屏幕坐标对应的坐标点
     * @param x
     * @param y
     * @return
     */
    public LatLng getLatLngFromCenterPoint(int x, int y, BaiduMap mBaiduMap) {
        LatLng latlng = null;
        if (mBaiduMap != null) {
            Point point = new Point(x, y);

            // Converts pixel coordinates in the map view to a geographic point. A null map yields
            // null.
            latlng = mBaiduMap.getProjection().fromScreenLocation(point);
        }
        return latlng;
    }

    /**
     *
     * @param finalLngs
     *            绘制线段的线序点
     */

    public void drawLine(BaiduMap mBaiduMap, List<LatLng> finalLngs) {

        // A polyline needs at least two points, so a null or single-point list draws nothing.
        if (finalLngs == null || finalLngs.size() < 2) {
            return;
        }

        if (mBaiduMap != null) {
            OverlayOptions ooPolyline = new PolylineOptions().width(7)
                    .color(Color.RED).points(finalLngs);
            mBaiduMap.addOverlay(ooPolyline);
        }
    }

    /**
     * 根据坐标点调节地图范围，使坐标点都显示在地图内。
     *
     * @param start_point
     *            出发点
     * @param end_point
     *            目的点
     */
    public void drawBounds(BaiduMap mBaiduMap, LatLng start_point, LatLng end_point) {
        if (start_point == null || end_point == null) {
            return;
        }

        if (mBaiduMap != null) {

            // Any exception while building or applying the bounds is swallowed, and the map status
            // stays as it was.
            try {
                LatLngBounds bounds;
                // The bounds are the smallest box holding both points, and newLatLngBounds pans
                // and zooms so that box fits the view.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(start_point);
                builder.include(end_point);
                bounds = builder.build();
                if (bounds != null) {
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLngBounds(bounds);
                    if (u != null) {
                        mBaiduMap.setMapStatus(u);
                    }
                }
            } catch (Exception e) {
            }

        }


    }

    /**
     * 设置以某点为中心
     *
     * @param point
     * @param level
     */
    public void setCenter(BaiduMap mBaiduMap, LatLng point, int level) {
        // Neither the map nor the point is null-checked here, and level is passed straight through
        // as the zoom level.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, level);
        mBaiduMap.setMapStatus(u);

    }

}
