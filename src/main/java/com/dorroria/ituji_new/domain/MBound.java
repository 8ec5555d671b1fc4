/*
 * Rectangle given by its southwest and northeast MLatLng corners.
 */
package com.dorroria.ituji_new.domain;

public class MBound {

	public MLatLng southwest;
	
	public MLatLng northeast;
}
