/*
 * Fan of a competition team, with profile fields, a follow flag and a relationship to the team;
 * getCompetitionTeamFans parses a fans array into a list.
 */
package com.dorroria.ituji_new.domain;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @explain 粉丝的信息
 * 
 */
public class FanInfo extends JsonParseObject{
	public String uid;        //uid
	public String userName;  //用户名
	public String headIcon;  //头像的地址
	public String location;   //位置信息
	@SerializedName("IsFan")
	public int isfan;  //    是否已经加关注

	public String teamId;    // 车队ID  
	public int relationShip;    //  关系 0代表领队，1代表队员，2代表30套管理
	
	public static List<FanInfo> getCompetitionTeamFans(JSONObject jsonObj){
		List<FanInfo> infos = null;
		if(jsonObj != null){
			// A missing fans key or an empty array gives null.
			JSONArray array = jsonObj.optJSONArray("fans");
			if(array != null && array.length() > 0){
				infos = new ArrayList<FanInfo>();
				for(int i = 0; i < array.length(); i++){
					// Only JSONException is caught for each element, so a bad element is skipped;
					// null results are also dropped.
					try {
						FanInfo info = (FanInfo) newObjectFromJson(array.get(i).toString(), FanInfo.class);
						if(info != null){
							infos.add(info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return infos;
	}
	
}
