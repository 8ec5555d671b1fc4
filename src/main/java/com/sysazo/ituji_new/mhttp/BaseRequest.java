/*
 * Base of the HTTP request objects: a subclass supplies the URL path and method, and startRequest
 * checks connectivity before handing the object to MHttpManager. Replies come back through the
 * shared asyncHttpResponseHandler, which clears isStart and decodes the body as a JSON object. It
 * then reports through HttpCmdCallback: onOkSuccess, via the insideParserData hook, for a parsed
 * object, and onFailure for transport errors or unparsable bodies. Parameters and callback can be
 * given to a constructor or set later, but must be in place before startRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.NetworkState;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sysazo.qxzs.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest {
	protected Context activityContext;
	protected RequestParams params;
	/**
	 * Read from HttpFactory.ServerHost once, when the class is initialised; every URL built by
	 * requestAbsoluteUrl starts with it.
	 */
	public static final String base_url = HttpFactory.ServerHost;
	protected final String RET = "ret"; 
	protected boolean isStart;
	protected Dialog dialog;
	protected HttpCmdCallback httpCmdCallback;

	/**
	 * Null arguments are skipped rather than assigned, so a null params leaves the field null
	 * instead of an empty RequestParams.
	 */
	public BaseRequest(RequestParams params, Context context,
			HttpCmdCallback callback) {
		if (params != null)
			this.params = params;
		if (context != null)
			this.activityContext = context;
		if (callback != null) {
			this.httpCmdCallback = callback;
		}
	}

	public BaseRequest(RequestParams params, HttpCmdCallback callback) {
		if (params != null)
			this.params = params;
		if (callback != null) {
			this.httpCmdCallback = callback;
		}
	}

	/**
	 * This is the only constructor that creates an empty RequestParams; callers then add entries
	 * to it and attach the callback with setHttpCmdCallback.
	 */
	public BaseRequest(Context context) {
		params = new RequestParams();
		if (context != null)
			activityContext = context;
	}

	public BaseRequest() {
	};

	protected AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			if (dialog == null) {
			} else {
			}
		}

		// The body is decoded with the default charset. Text that is not a JSON object goes to
		// onFailure with a null Throwable, so callbacks must accept a null error. With no callback
		// set, the response is dropped.
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			isStart = false;
			String string;
			JSONObject obj;
			if (httpCmdCallback != null) {
				string = new String(responseBody);
				try {
					obj = new JSONObject(string);
					insideParserData(headers, obj);
				} catch (JSONException e) {
					if (httpCmdCallback != null) {
						httpCmdCallback.onFailure(headers, responseBody, null);
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			isStart = false;
			if (httpCmdCallback != null) {
				httpCmdCallback.onFailure(headers, responseBody, error);
			}
		}

	};

	/**
	 * get url的绝对路径
	 * 
	 * @return url
	 */
	public String requestAbsoluteUrl() {
		// Subclasses append a path with no leading slash, e.g. "public/index.php/trip/collectTrip"
		// gives host/api/public/index.php/trip/collectTrip.
		return base_url + "/api/";
	}

	/**
	 * 开始请求
	 * 
	 * void
	 */
	public void startRequest() {
		isStart = true;
		// The check uses the application context, so it works even when activityContext is null;
		// when offline, only the neterr toast appears and no callback method is called.
		if (!NetworkState.isAvailable(MApplication.getInstance()
				.getApplicationContext())) {
			Toast.makeText(
					MApplication.getInstance().getApplicationContext(),
					R.string.neterr, Toast.LENGTH_SHORT).show();
		} else {
			MHttpManager.getInstance().parserRequest(this);
		}
	}

	/**
	 * 关闭请求
	 * 
	 * void
	 */
	public void cancelRequest() {
		// Passes activityContext, which stays null for objects built with the no-argument or
		// two-argument constructor.
		MHttpManager.getInstance().cancelRequest(activityContext);
	}

	/**
	 * 请求的方式
	 * 
	 * @return String
	 */
	public String requestMethod() {
		return "POST";
	}

	/**
	 * 请求的参数
	 * 
	 * @return RequestParams
	 */
	public RequestParams requestParams() {
		return params;
	}

	/**
	 * 请求的参数
	 * 
	 * RequestParams
	 */
	public void setRequestParams(RequestParams _params) {
		params = _params;
	}

	// is Request start
	public boolean isRequestStart() {
		return isStart;
	}

	public AsyncHttpResponseHandler getAsyncHttpResponseHandler() {
		return asyncHttpResponseHandler;
	}

	// set http cmd
	public void setHttpCmdCallback(HttpCmdCallback callback) {
		httpCmdCallback = callback;
	}

	public interface HttpCmdCallback {
		void onOkSuccess(Header[] headers, JSONObject jsonObject);

		void onFailure(Header[] headers, byte[] responseBody, Throwable error);
	}

	// 解析数据
	protected void insideParserData(Header[] headers, JSONObject jsonObject) {
		// Reached only from onSuccess after the null check on httpCmdCallback; it forwards the
		// parsed object unchanged and is the hook a subclass can override.
		httpCmdCallback.onOkSuccess(headers, jsonObject);
	}
}
