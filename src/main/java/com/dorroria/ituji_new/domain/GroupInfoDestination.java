/*
 * Parses destination or rendezvous entries, each with a time, address, type and coordinate. It
 * reads either one JSON object text or a JSON array text, using the shared Gson helper.
 */
package com.dorroria.ituji_new.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInfoDestination extends JsonParseObject{
	
	public String time;
	public String civicAddress;
	public int type;
	public DestinationCoordinate coordinate;
	
	public static GroupInfoDestination getGroupInfoDestinationFromJson(String tempJson){
		GroupInfoDestination data = (GroupInfoDestination) GroupInfoDestination.newObjectFromJson(tempJson, GroupInfoDestination.class);
		return data;
	}
	
	public static List<GroupInfoDestination> getGroupInforendezvousFromJson(String tempJson){
		List<GroupInfoDestination> rendezvous= null;
		try {
			JSONArray array = new JSONArray(tempJson);
			// Unlike GroupInfo's list parser, an empty array gives null rather than an empty list.
			// Malformed input also gives null. A failure partway through returns the entries
			// already collected.
			if(array != null && array.length() > 0){
				rendezvous = new ArrayList<GroupInfoDestination>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject itemObj = array.getJSONObject(i);
					GroupInfoDestination destination = (GroupInfoDestination) JsonParseObject.newObjectFromJson(itemObj.toString(), GroupInfoDestination.class);
					if(destination != null){
						rendezvous.add(destination);
					}
				}
			}
		} catch (Exception e) {
		}
		return rendezvous;
	}
	
}
