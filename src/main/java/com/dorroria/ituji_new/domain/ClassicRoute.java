/*
 * Model of a recommended route with its author, level details and attached pictures, built from
 * JSON text by the inherited newObjectFromJson helper. getRoutes reads a JSON array of routes, and
 * getSingleRoute reads one route nested under a travelGuide key. Both return null rather than
 * throw on bad input.
 */
package com.dorroria.ituji_new.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassicRoute extends JsonParseObject implements Serializable {
	
	/**
	 * Fixed ID, so Java serialization of stored routes checks against this value rather than one
	 * computed from the class shape.
	 */
	private static final long serialVersionUID = 7600926045948702751L;
	
	public int travelGuideSource;
	public String id;   // 推荐路线ID 
	public String title;    // 标题  

	public String detailPageUrl;
	public String originalName;    // 标题
	public int level;    // 难度级别
	public String description;    // 路线简介
	public String scenery;    // 路线风景   
	public String food;    // 路线美食  
	public String origin;    // 路线始发地
	public String destination;    // 路线目的地
	public String distance;    // 距离
	public String exceptedElapses;    // 预计时长
	public String originCivicAddress;    // 始发地公里标
	public String gpxFileUrl;    // GPX路线地址  
	public String staticMapImgUrl;	 	// 普通静态地图URL
	public String recommendReason;    // 推荐理由  
	
	public String ownerHeadIconUrl;  //作者的头像地址
	public String ownerUserName;  //作者的用户名
	public String ownerId;  //作者的ID
	
	public String createTime;    // 推荐路线创建时间  
	public ClassicRouteLevelInfo levelInfo;    // 路线等级详情  
	public List<ClassicRoutePicture> pictures;    //推荐路线附加相片列表
	
	/**
	 * @explain 途集经典线路
	 * @param jsonArr
	 * @return
	 */
	public static List<ClassicRoute> getRoutes(String jsonArr){
		// Any failure, such as text that is not a JSON array, drops the partly built list and
		// returns null.
		try {
			JSONArray datas = new JSONArray(jsonArr);
			// An empty array also yields null, not an empty list, so callers must treat null as no
			// routes.
			if (datas != null && datas.length() > 0) {
				List<ClassicRoute> routes = new ArrayList<ClassicRoute>();
				for (int i = 0; i < datas.length(); i++) {
					String temp = datas.getString(i);
					ClassicRoute route = (ClassicRoute) ClassicRoute.newObjectFromJson(temp, ClassicRoute.class);
					// Elements the helper cannot turn into a route are skipped; three elements
					// with one null route give a list of two.
					if (route != null) {
						routes.add(route);
					}
				}
				return routes;
			}
		
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * @explain 经典线路广告专用
	 * @param json
	 * @return
	 */
	public static ClassicRoute getSingleRoute(JSONObject json){
		try {
			JSONObject tempObj = json.getJSONObject("travelGuide");
			ClassicRoute route = (ClassicRoute) ClassicRoute.newObjectFromJson(tempObj.toString(), ClassicRoute.class);
			return route;
		} catch (Exception e) {
		}
		return null;
	}
}
