/*
 * Holds a user profile: personal details, track totals, social counts, rank, region ids and group
 * counts. getPhpUserInfo parses it from JSON text.
 */
package com.dorroria.ituji_new.domain;

import java.io.Serializable;

public class PhpUserInfo extends JsonParseObject implements Serializable{

	private static final long serialVersionUID = 2359101502439298206L;
	
	
	public String uid;
	public String username;
	
	public String headIconUrl;
	
	public String headIconOriginUrl;
	
	public String backgroundImage;
	
	/**
	 * gender, birthday, height and weight are strings, so numeric JSON values for them are read as
	 * text.
	 */
	public String gender;
	public String location;
	
	public String birthday;
	public String height;
	
	public String weight;
	
	public String email;
	
	public double trackLength;
	
	public int trackNum;
	
	public double totalCalorie;
	
	public String totalTrackTime;
	
	public int fanNum;
	
	public int likeNum;
	public int level;
	
	public int focusNum;
	
	public int totalRank;
	
	
	public String userTrackDescribe;
	
	public int userCyclingTeamNum;
	
	public int relationShip;
	
	public String profile;
	
	public String provinceId;
	
	public String cityId;
	
	public int createGroupNum;
	
	public int joinedGroupNum;
	
	/**
	 * Returns null when the text cannot be parsed into this shape.
	 */
	public static PhpUserInfo getPhpUserInfo(String userJson){
		PhpUserInfo phpUserInfo = (PhpUserInfo) PhpUserInfo.newObjectFromJson(userJson, PhpUserInfo.class);
		return phpUserInfo;
	}
}
