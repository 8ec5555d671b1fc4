/*
 * Wraps a moment list response with counts, map image, GPX file URLs, path, msg and owner info,
 * parsed in one Gson pass.
 */
package com.dorroria.ituji_new.domain;

import java.util.List;

public class MPHPMomentInfo extends JsonParseObject {
	
	public static MPHPMomentInfo getPhpMomentInfo(String json) {
		MPHPMomentInfo info = (MPHPMomentInfo) MPHPMomentInfo.newObjectFromJson(json, MPHPMomentInfo.class);
		return info;
	}

	public int momentCount;

	public int ret;

	public List<MPHPMoment> momentinfo;

	/**
	 * Inside this class, the name MomentUserInfo refers to the nested class below, not to the
	 * top-level class of the same name.
	 */
	public MomentUserInfo userInfo;
	
	public String staticMapImg;
	
	public String gpxZipArchiveUrl;
	
	public String gpxFileUrl;

	public String path;

	public String msg;
	
	public class MomentUserInfo extends JsonParseObject{
		public String uid;
		public String userName;
		public String headIcon;
	}
}
