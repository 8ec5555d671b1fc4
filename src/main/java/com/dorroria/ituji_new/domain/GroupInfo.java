/*
 * Models a group record that Gson fills through JsonParseObject, with nested comment, member, type
 * and insurance objects. One static method unwraps the "groupInfo" string of a response object.
 * The other turns a JSON array text into a list, one GroupInfo per element. Both catch parse
 * exceptions instead of passing them on.
 */
package com.dorroria.ituji_new.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInfo extends JsonParseObject implements Serializable{
	
	public int insuranceType;
	public String groupNote;
	public int groupStatus;
	public String groupDisclaimers;
	public String distance;
	public String groupStrength;
	public String userName;
	public String ownerPhoneNumber;
	public String ownerId;
	public String travelGuideId;
	public String travelGuideUrl;
	public String city;
	public String origin;
	public String destination;
	
	
	public boolean isJoined;
	public String coverImageUrl;
	public int likeUserNum;
	public String groupId;
	public String title;
	public String desc;
	public int commentsNum;
	public String finishedTime;
	public String startTime;
	public String headIconUrl;
	public String wayPoints;
	public List<RiderComment> comments;
	public List<GroupMember> members;
	public int membersNum;
	public GroupType groupType;
	public String detailPageUrl;
	public InsuranceInfo insuranceOrder;

	public class GroupType {
		public String typeValue;
	}

	public static GroupInfo getGroupInfoFromJSONObject(JSONObject conJsonObject) {
		String infoJson = "";
		try {
			// getString needs the key to be present. A missing key or a null argument is caught
			// and logged here, and infoJson keeps its initial value.
			infoJson = conJsonObject.getString("groupInfo");
		} catch (Exception e) {
			e.printStackTrace();
		}
		GroupInfo groupInfo = (GroupInfo) JsonParseObject.newObjectFromJson(infoJson, GroupInfo.class);
		return groupInfo;
	}
	public static List<GroupInfo> getGroupInfosFromJsonArray(String groupJsonArray) {
		List<GroupInfo> groupInfos = null;
		try {
			JSONArray array = new JSONArray(groupJsonArray);
			// The list exists before the loop starts. So "[]" gives an empty list and a malformed
			// top-level string gives null. A bad element, such as the 5 in "[{...},5]", stops the
			// loop and returns only the items before it.
			groupInfos = new ArrayList<GroupInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject itemObj = array.getJSONObject(i);
				GroupInfo groupInfo = (GroupInfo) JsonParseObject.newObjectFromJson(itemObj.toString(), GroupInfo.class);
				// Elements that Gson rejects come back null from newObjectFromJson and are
				// skipped.
				if(groupInfo != null){
					groupInfos.add(groupInfo);
				}
			}
		} catch (Exception e) {
		}
		return groupInfos;
	}
}
