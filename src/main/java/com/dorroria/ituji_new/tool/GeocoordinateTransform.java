package com.dorroria.ituji_new.tool;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Coordinate systems: GPS fixes are WGS-84, the track and the "google" points are GCJ-02, the map
 * draws BD-09. Points outside China are left as they are by the WGS-84 to GCJ-02 step.
 */
public class GeocoordinateTransform {

	private static final double PI = Math.PI;
	/**
	 * Both BD-09 methods scale by X_PI. They only undo each other while they share this same
	 * value.
	 */
	private static final double X_PI = Math.PI * 3000.0 / 180.0;
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/**
	 * WGS-84 to GCJ-02: takes (lat, lon), returns {lat, lon}.
	 */
	public static double[] FixCoordinate(double lat, double lon) {
		// Outside the box the input comes back unchanged. The result alone doesn't show whether a
		// shift was applied.
		if (outOfChina(lat, lon)) {
			return new double[] { lat, lon };
		}
		// The polynomials take the point relative to lon 105, lat 35, with the longitude part
		// first (x). Swapping the arguments gives wrong offsets.
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Turns the latitude offset into degrees using the meridian radius of curvature at this
		// latitude. The next line uses the prime-vertical radius times cos(lat) for longitude.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		return new double[] { lat + dLat, lon + dLon };
	}

	/**
	 * GCJ-02 to BD-09.
	 */
	public static LatLng googleConvertToBaidu(LatLng latLng) {
		double x = latLng.longitude;
		double y = latLng.latitude;
		// Polar form plus small wobble terms. The fixed 0.006 lat / 0.0065 lng shift is added
		// after.
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	/**
	 * BD-09 to GCJ-02: takes (lat, lng), returns {lng, lat}.
	 */
	public static double[] convertBaiduToGoogle(double lat, double lng) {
		// The fixed shift comes off first. The wobble terms then use the shifted values, while the
		// forward step used the originals. A round trip is therefore close but not exact.
		double x = lng - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new double[] { z * Math.cos(theta), z * Math.sin(theta) };
	}

	/**
	 * In range and not 0 (an empty part of a stored coordinate reads as 0).
	 */
	public static boolean isValid(double lat, double lng) {
		// The bounds are strict, so exactly ±90 or ±180 is rejected. Any point on the equator or
		// the prime meridian is rejected too.
		return lat > -90 && lat < 90 && lng > -180 && lng < 180 && lat != 0 && lng != 0;
	}

	/**
	 * Returns a new list in the original order, without nulls or invalid points. The input list is
	 * not changed.
	 */
	public static List<LatLng> generateValidData(List<LatLng> lngs) {
		List<LatLng> list = new ArrayList<LatLng>();
		for (LatLng latLng : lngs) {
			if (latLng != null && isValid(latLng.latitude, latLng.longitude)) {
				list.add(latLng);
			}
		}
		return list;
	}

	/**
	 * {south-west corner, north-east corner} of the points.
	 */
	public static LatLng[] getBounds(List<LatLng> lngs) {
		// An empty list gives {(90,180), (-90,-180)}, a "south-west" corner lying north-east of
		// the other. Points (30,120) and (31,119) give {(30,119), (31,120)}.
		double minLat = 90, minLng = 180, maxLat = -90, maxLng = -180;
		for (LatLng latLng : lngs) {
			minLat = Math.min(minLat, latLng.latitude);
			maxLat = Math.max(maxLat, latLng.latitude);
			minLng = Math.min(minLng, latLng.longitude);
			maxLng = Math.max(maxLng, latLng.longitude);
		}
		return new LatLng[] { new LatLng(minLat, minLng), new LatLng(maxLat, maxLng) };
	}

	private static boolean outOfChina(double lat, double lon) {
		// A rough rectangle, not the border.
		return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
