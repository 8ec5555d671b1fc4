/*
 * Holds one group member's position, distance, profile strings and counters, filled by Gson from
 * JSON keys that match the field names.
 */
package com.dorroria.ituji_new.domain;

public class GroupMember extends JsonParseObject{
	
	public double distance;
	public double lat;
	public double lng;
	public String nickname;
	public String headicon;
	public String uid;
	public String phoneNumber;
	public int subscribeStatus;
	public int trackLengthSum;
}
