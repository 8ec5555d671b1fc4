package com.dorroria.ituji_new.domain;

public class ClassicRoutePicture extends JsonParseObject {
	/**
	 * Parsed as a child of ClassicRoute.pictures through the same JSON mapping.
	 */
	public String fileId;    // ClassicRoute 文件id
	public String  imageurl;
	public String travelGuideId;    // TripId
	public String desc;    // 描述
	public String coordinate;    // 地理经纬度   
	public String created_at;    // 拍摄时间  

}
