/*
 * Followed-activity feed response with a return code, a message and a trend list, built from a
 * JSON string by getDynamicInfo.
 */
package com.dorroria.ituji_new.domain;

import java.util.List;

/**
 * @explain 关注动态信息列表
 * 
 */
public class DynamicInfo extends JsonParseObject {
	public int ret;//返回码
	public String msg;
	public List<DynamicModel> trends;
	
	public static DynamicInfo getDynamicInfo(String value){
		return (DynamicInfo) DynamicInfo.newObjectFromJson(value, DynamicInfo.class);
	}
}
