/*
 * Packs an order number, an amount and subject/body extras into a JSON charge payload, then opens
 * InsurancePayActivity with that payload and the server's chargeInfo URL.
 */
package com.dorroria.ituji_new.tool.pay;

import android.app.Activity;
import android.content.Context;

import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.ui.InsurancePayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PingPlusPayUtil {

	
	
	public static void payMoney(Context context,String orderId,String amount,String subject,String body){
		JSONObject extras = new JSONObject();
		try {
			extras.put("subject",subject);
			extras.put("body",body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JSONObject data = new JSONObject();
		try {
			data.put("order_no",orderId);
			data.put("amount",amount);
			data.put("extras",extras);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// context is cast to Activity, so a non-Activity context throws ClassCastException. The
		// amount is passed through as the given string.
		InsurancePayActivity.CallNewPayActivity(
				(Activity) context,data.toString(),HttpFactory.ServerHost+"/api/public/index.php/chargeInfo");
	}
	
	
}
