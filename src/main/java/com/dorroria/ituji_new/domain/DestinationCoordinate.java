/*
 * Destination latitude and longitude, both kept as strings and mapped from matching JSON keys.
 */
package com.dorroria.ituji_new.domain;

import com.google.gson.annotations.SerializedName;

public class DestinationCoordinate extends JsonParseObject {
	@SerializedName("latitude")
	public String latitude;//纬度
	@SerializedName("longitude")
	public String longitude;//经度
	
}
