/*
 * Plain latitude and longitude pair stored as doubles, both 0 until set.
 */
package com.dorroria.ituji_new.domain;

public class MLatLng {

	public double lat;
	public double lng;
}
