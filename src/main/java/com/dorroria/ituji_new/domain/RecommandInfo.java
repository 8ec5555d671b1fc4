/*
 * Wraps a followInfo list of FanInfo entries and a ret code. getInfo returns null when parsing
 * fails.
 */
package com.dorroria.ituji_new.domain;

import java.util.List;

public class RecommandInfo extends JsonParseObject {
	
	public List<FanInfo> followInfo;
	
	public int ret;
	
	public static RecommandInfo getInfo(String json){
		RecommandInfo info = (RecommandInfo) RecommandInfo.newObjectFromJson(json, RecommandInfo.class);
		return info;
	}
	
}
