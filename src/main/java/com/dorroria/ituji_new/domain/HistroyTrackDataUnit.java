/*
 * Holds aggregated track totals. getAllTrackData checks a response's status and pulls its total,
 * week and month units into one flat list.
 */
package com.dorroria.ituji_new.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HistroyTrackDataUnit extends JsonParseObject{
	public double trackLength;
	public double trackCount;
	public int trackTime;
	public double trackClimbout;
	public double trackCalories;
	
	
	public static List<Object> getAllTrackData(String dataJson){
		List<Object> dataUnits = null;
		try {
			JSONObject retObject = new JSONObject(dataJson);
			int status = retObject.optInt("ret");
			// optInt gives 0 when "ret" is missing, so only an explicit ret of 1 goes on. For any
			// other value, or any parse error, the method returns null.
			if(status == 1){
				HistroyTrackDataInfo dataInfo = (HistroyTrackDataInfo) HistroyTrackDataInfo.newObjectFromJson(dataJson, HistroyTrackDataInfo.class);
				if(dataInfo != null){
					dataUnits = new ArrayList<Object>();
					// Absent periods are skipped, so list positions are not fixed. A response with
					// only total and month units gives a two-item list: total, then month.
					if(dataInfo.totalHistoryTravel != null){
						dataUnits.add(dataInfo.totalHistoryTravel);
					}
					if(dataInfo.weekHistoryTravel != null){
						dataUnits.add(dataInfo.weekHistoryTravel);
					}
					if(dataInfo.monthHistoryTravel != null){
						dataUnits.add(dataInfo.monthHistoryTravel);
					}
				}
			}
		
		} catch (Exception e) {
		}
		return dataUnits;
	}
	
	
	
	public class HistroyTrackDataInfo extends JsonParseObject{
		 public HistroyTrackDataUnit totalHistoryTravel;
		 public HistroyTrackDataUnit weekHistoryTravel;
		 public HistroyTrackDataUnit monthHistoryTravel;
		
	}
	
}
