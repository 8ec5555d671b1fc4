/*
 * Configures BaseRequest for a POST to the userInfo editPersonalInfo path; only the URL and the
 * method differ from the base.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Saves the user's own profile; the avatar goes as a multipart file.
 */
public class EditSelfInfoRequest extends BaseRequest {

	public EditSelfInfoRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public EditSelfInfoRequest(Context context) {
		super(context);
	}

	public EditSelfInfoRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// The path is joined to the base URL without adding a slash.
		return super.requestAbsoluteUrl() + "public/index.php/userInfo/editPersonalInfo";
	}

	@Override
	public String requestMethod() {
		return "POST";
	}

	@Override
	public RequestParams requestParams() {
		// Adds no parameters of its own.
		return super.requestParams();
	}
}
