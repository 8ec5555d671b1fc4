/*
 * Parses trip list responses into one of two wrappers. The wrappers differ only in the JSON key
 * that holds the list.
 */
package com.dorroria.ituji_new.domain;

import java.util.List;

public class MTripInfo extends JsonParseObject {
	
	public int ret;

	public String success;

	/**
	 * Read from the key "tripinfo". MPersonCenterTripInfo reads "tripInfo" instead, so each parser
	 * sees only its own spelling.
	 */
	public List<MTrip> tripinfo;
	
	public static MTripInfo getTripList(String jsonString) {
		MTripInfo tripInfo = (MTripInfo) MTripInfo.newObjectFromJson(jsonString, MTripInfo.class);
		return tripInfo;
	}
	
	public static MPersonCenterTripInfo getMTripList(String jsonString) {
		MPersonCenterTripInfo tripInfo = (MPersonCenterTripInfo) MTripInfo.newObjectFromJson(jsonString, MPersonCenterTripInfo.class);
		return tripInfo;
	}
	
	/**
	 * Wrapper type returned by getMTripList.
	 */
	public class MPersonCenterTripInfo extends JsonParseObject {
		public List<MTrip> tripInfo;
		
		public int ret;

		public String success;

	}
}
