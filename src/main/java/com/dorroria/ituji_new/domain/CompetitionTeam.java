/*
 * Competition team model with leader, counts, images and location; getCompetitionTeams parses the
 * teams array of a JSON object into a list through the inherited newObjectFromJson helper.
 */
package com.dorroria.ituji_new.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @explain 赛事-车队
 * 
 */
public class CompetitionTeam extends JsonParseObject implements Serializable {
	public String leaderUid;// 队长id
	public String leaderName;//队长名称
	public String leaderPhoneNum;//队长手机号
	public String teamName; // 车队名称
	public String teamId;//车队id
	public String createdTime;//创建时间
	public String updatedTime;//更新时间
	public String notice;//车队公告
	public String avatar;//车队头像
	public String backgroundImage;//车队背景图片
	public int membersCount;//车队人数
	public int fansCount;//车队粉丝人数
	public int competitorCount;//车队参赛人数
	public String ownerUid; //车队分组id
	/**
	 * Integer user ID of the leader, kept apart from the string leaderUid above.
	 */
	public int leaderUuid; //领队的用户id(uuid)
	
	public String cityId;
	public String cityName;
	public String provinceId;
	public String provinceName;
	public String bgImgPath;//背景图片地址
	
	/**
	 * @explain 赛事-车队-列表
	 * @param json
	 * @return
	 */
	public static List<CompetitionTeam> getCompetitionTeams(JSONObject json){
		if (json == null) {
			return null;
		}
		List<CompetitionTeam> teams = null;
		try {
			// Null input or a missing teams key gives null, and an empty array also gives null.
			JSONArray array = json.getJSONArray("teams");
			if (array != null && array.length() > 0) {
				// Teams parsed before a failing element stay in the returned list, since the list
				// is created first.
				teams = new ArrayList<CompetitionTeam>();
				for (int i = 0; i < array.length(); i++) {
					CompetitionTeam data = (CompetitionTeam) CompetitionInfo.newObjectFromJson(array.getJSONObject(i).toString()
							, CompetitionTeam.class);
					teams.add(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return teams;
	}
}
