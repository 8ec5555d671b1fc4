/*
 * Holds the current and finished insurance order lists parsed from a response object.
 */
package com.dorroria.ituji_new.domain;

import java.util.List;

import org.json.JSONObject;

public class InsuranceListInfo extends JsonParseObject{

	public List<InsuranceInfo> currentOrder;
	
	public List<InsuranceInfo> finishedOrder;
	
	public static InsuranceListInfo getInsuranceList(JSONObject obj){
		// obj.toString() runs before the helper's try block, so a null argument throws
		// NullPointerException to the caller.
		InsuranceListInfo insuranceListInfo = (InsuranceListInfo) newObjectFromJson(obj.toString(), InsuranceListInfo.class);
		return insuranceListInfo;
	}
}
