/*
 * Holds one insurance coupon's codes, status, service days and timestamps. getInsuranceCoupons
 * parses the "infos" array of a response into a list.
 */
package com.dorroria.ituji_new.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsuranceCoupon extends JsonParseObject{

	public String id;
	
	public String uid;
	
	public String productNo;
	
	public String couponCode;
	
	public int status;
	
	public int serviceDay;
	
	public String desc;
	
	public String expiryDate;
	
	public String assignedTime;
	
	public String createdTime;
	
	public String updatedTime;
	
	
	public static List<InsuranceCoupon> getInsuranceCoupons(JSONObject arrayObj){
		List<InsuranceCoupon> coupons = null;
		if(arrayObj != null){
			try {
				// getJSONArray throws when "infos" is missing or not an array. That exception is
				// caught and logged, and the method returns null, as it does for a null argument
				// or an empty array.
				JSONArray array = arrayObj.getJSONArray("infos");
				if(array != null && array.length() > 0){
					coupons = new ArrayList<InsuranceCoupon>();
					for (int i = 0; i < array.length(); i++) {
						InsuranceCoupon coupon = (InsuranceCoupon) newObjectFromJson(array.getJSONObject(i).toString(), InsuranceCoupon.class);
						// Elements are added unchecked, so a failed element parse leaves a null in
						// the list.
						coupons.add(coupon);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return coupons;
	}
}
