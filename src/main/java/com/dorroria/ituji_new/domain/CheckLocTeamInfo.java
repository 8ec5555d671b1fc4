/*
 * Holds, per team ID, its list of group members; getAllTeamInfo turns a whole JSON object into one
 * instance through the inherited newObjectFromJson helper.
 */
package com.dorroria.ituji_new.domain;

import java.util.List;

import org.json.JSONObject;

public class CheckLocTeamInfo extends JsonParseObject {
	public List<MemberInfo> memberInfo;

	public class MemberInfo{
		public String teamId;
		public List<GroupMember> members;
	}
	
	public static CheckLocTeamInfo getAllTeamInfo(JSONObject json){
		CheckLocTeamInfo teamInfo = (CheckLocTeamInfo) newObjectFromJson(json.toString(), CheckLocTeamInfo.class);
		return teamInfo;
	}
}
