/*
 * Wraps a home-page response with trip, banner, travel-guide and user lists plus ret and msg, all
 * parsed in one Gson pass. getHomeRecommendInfo returns null when parsing fails.
 */
package com.dorroria.ituji_new.domain;

import java.util.List;

public class HomeRecommendInfo extends JsonParseObject{
	
	public List<MTrip> trips;
	public List<MHomeBanner> banners;
	public List<ClassicRoute> travelGuides;
	public List<SurroundRider> users;
	public String msg;
	public int ret;
	
	public static HomeRecommendInfo getHomeRecommendInfo(String jsonString){
		HomeRecommendInfo recommendInfo = (HomeRecommendInfo) HomeRecommendInfo.newObjectFromJson(jsonString, HomeRecommendInfo.class);
		return recommendInfo;
	}
}
