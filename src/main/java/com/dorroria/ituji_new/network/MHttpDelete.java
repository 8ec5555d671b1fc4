package com.dorroria.ituji_new.network;

import java.util.Map;

/**
 * DELETE twin of HttpRequest: the params go after the url's "?", the callback is the same.
 */
public class MHttpDelete extends HttpRequest {

	public MHttpDelete(String type, String url, Map<String, String> params) {
		super(type, url, params);
	}

	@Override
	protected String getMethod() {
		// DELETE takes the non-POST path, so there is no body and the params go into the url's
		// query.
		return "DELETE";
	}
}
