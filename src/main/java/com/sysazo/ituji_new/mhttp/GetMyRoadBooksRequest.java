/*
 * GET request to the v2 travelGuide userTravelGuides path, dispatched through
 * MHttpManager.parserRequest like the other request classes.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * 获取我的自由行线路
 * 
 * 
 */
public class GetMyRoadBooksRequest extends BaseRequest {
	public GetMyRoadBooksRequest(RequestParams requestParams, Context context, HttpCmdCallback requestCallback) {
		super(requestParams, context, requestCallback);

	}

	public GetMyRoadBooksRequest(Context context) {
		super(context);
	}

	public GetMyRoadBooksRequest() {
	}

	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "public/index.php/v2/travelGuide/userTravelGuides";
	}

	public String requestMethod() {
		// Any string other than GET, POST or DELETE would make parserRequest send nothing.
		return "GET";
	}

	public RequestParams requestParams() {
		return super.requestParams();
	}

}
