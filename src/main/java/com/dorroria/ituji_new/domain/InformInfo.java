/*
 * Wraps a list of InformModel entries together with ret and msg. getInformInfo returns null when
 * parsing fails.
 */
package com.dorroria.ituji_new.domain;

import java.util.List;

public class InformInfo extends JsonParseObject{
	
	public List<InformModel> inform;
	public String msg;
	public int ret;
	
	public static InformInfo getInformInfo(String jsonString){
		InformInfo informInfo = (InformInfo) InformInfo.newObjectFromJson(jsonString, InformInfo.class);
		return informInfo;
	}
}
