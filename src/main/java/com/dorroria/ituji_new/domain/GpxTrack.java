/*
 * GPX track in JSON form: trk holds segments, and each segment holds points with latitude,
 * longitude, time, elevation and speed. getGpxTrack reads the gpx object from the text of a whole
 * file.
 */
package com.dorroria.ituji_new.domain;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @explain GPX普通轨迹
 * 
 */
public class GpxTrack extends JsonParseObject {
	public class ExtraExtensions{
		public double speed;
	}
	public class Trkpt{
		public double lat;   // 纬度  
		public double lon;    // 经度 
		public String time;    // 时间
		public double ele;//海拔
		public ExtraExtensions extensions;
	}
	public class Trkseg{
		public ArrayList<Trkpt> trkpt;
	}
	public class MTrk{
		public ArrayList<Trkseg> trkseg;
	}

	public MTrk trk;    // GPX信息列表  
	public String creator;    // 创始人
	public String createTime;    // 创建时间
	public String version;    // 版本
	public double distance;//总计距离
	public String duration;//总计时长
	
	public static GpxTrack getGpxTrack(String allFile){
		GpxTrack data = null;
		try {
			// Text that is not JSON or has no gpx object throws, the exception is swallowed, and
			// null is returned.
			JSONObject tempJson = new JSONObject(allFile);
			if (tempJson != null) {
				data = (GpxTrack) newObjectFromJson(tempJson.getJSONObject("gpx").toString(), GpxTrack.class);
			}
		} catch (Exception e) {
		}
		return data;
	}
	
}
