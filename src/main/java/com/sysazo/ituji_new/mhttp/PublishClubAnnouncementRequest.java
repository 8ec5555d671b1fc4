/*
 * POST request to the v3 team createTeamAnnouncement path, the only v3 route among these request
 * classes.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * 圈子发布一条公告，v3版本
 * 
 * 
 */
public class PublishClubAnnouncementRequest extends BaseRequest {
	public PublishClubAnnouncementRequest(RequestParams requestParams, Context context, HttpCmdCallback requestCallback) {
		super(requestParams, context, requestCallback);

	}

	public PublishClubAnnouncementRequest(Context context) {
		super(context);
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "public/index.php/v3/team/createTeamAnnouncement";
	}

	@Override
	public String requestMethod() {
		// Selects the post branch in parserRequest, so the announcement params go in the body.
		return "POST";
	}

	@Override
	public RequestParams requestParams() {
		return super.requestParams();
	}
}
