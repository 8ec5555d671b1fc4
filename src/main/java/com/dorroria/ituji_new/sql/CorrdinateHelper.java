package com.dorroria.ituji_new.sql;

import com.dorroria.ituji_new.tool.Configs;

/**
 * Distance of a new point from the last stored track point (Configs.loc / Configs.lat). Both
 * methods take longitude first, then latitude, as strings.
 */
public class CorrdinateHelper {

	/**
	 * The WGS-84 equatorial radius in meters.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * true when the point is not the last stored point, so its distance is worth adding.
	 */
	public boolean movetonext(String lng, String lat) {
		// Equal points, no stored point and unparsable input all give 0, so all of them return
		// false.
		return getDistance(lng, lat) > 0;
	}

	/**
	 * Great-circle distance in meters from the last stored point; 0 when there is none.
	 */
	public double getDistance(String lng, String lat) {
		if (Configs.loc == null || Configs.lat == null) {
			return 0;
		}
		try {
			double lat1 = Math.toRadians(Double.parseDouble(Configs.lat));
			double lat2 = Math.toRadians(Double.parseDouble(lat));
			double dLat = lat2 - lat1;
			double dLng = Math.toRadians(Double.parseDouble(lng) - Double.parseDouble(Configs.loc));
			// This is the haversine formula: the distance is 2R·asin(√a). One degree of latitude
			// comes to about 111319 m at this radius.
			double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
					+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
			return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
		} catch (Exception e) {
			// Unparsable strings give 0, the same as when there is no stored point.
			return 0;
		}
	}
}
