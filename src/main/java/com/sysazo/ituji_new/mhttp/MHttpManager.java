/*
 * Keeps one process-wide AsyncHttpClient and turns each BaseRequest into a GET, POST or DELETE
 * call on it. parserRequest reads a request's method, URL, params, context and response handler
 * and routes them to the matching client call; cancelRequest later drops calls started with a
 * given context.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

/**
 * 该类封装了一个AsyncHttpClient，管理所有的HTTP请求
 * 
 * 
 */
public class MHttpManager {

	/**
	 * Shared by every request, so cancelRequests can find calls by the context they were started
	 * with.
	 */
	private AsyncHttpClient client;
	private SyncHttpClient syncHttpClient;

	private static final Object mInstanceSync = new Object();
	private static MHttpManager mHttpManager;

	public static MHttpManager getInstance() {
		// Every call takes the lock, so two threads racing on first use still end up with one
		// instance.
		synchronized (mInstanceSync) {
			if (mHttpManager == null) {
				mHttpManager = new MHttpManager();
			}
		}
		return mHttpManager;
	}

	private MHttpManager() {
		client = new AsyncHttpClient();
		syncHttpClient = new SyncHttpClient();
	}

	/**
	 * GET请求API
	 * 
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	private void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(context, url, params, responseHandler);
	}

	/**
	 * POST请求API
	 * 
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	private void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(context, url, params, responseHandler);
	}
	/**
	 * DELETE请求API
	 * 
	 * @param url
	 * @param responseHandler
	 */
	private void delete(Context context, String url, AsyncHttpResponseHandler responseHandler) {
		client.delete(context, url, responseHandler);
	}

	/**
	 * 取消请求某个Activity的http的请求
	 * 
	 * @param context
	 *            Activity's context
	 */
	public void cancelRequest(Context context) {
		// The true flag lets running requests be interrupted, not only queued ones; only calls
		// started with this context are affected.
		client.cancelRequests(context, true);
	}

	/**
	 * GET, POST or DELETE请求接口统一处理函数
	 * 
	 * @param baseRequest
	 */
	public void parserRequest(BaseRequest baseRequest) {
		String method = baseRequest.requestMethod();
		// Exact, case-sensitive match; a null method throws NullPointerException, and any other
		// string, such as "PUT", falls through with no call made.
		if (method.equals("GET")) {
			MHttpManager.getInstance().get(baseRequest.activityContext, baseRequest.requestAbsoluteUrl(), baseRequest.requestParams(),
					baseRequest.getAsyncHttpResponseHandler());
		} else if (method.equals("POST")) {
			MHttpManager.getInstance().post(baseRequest.activityContext, baseRequest.requestAbsoluteUrl(), baseRequest.requestParams(),
					baseRequest.getAsyncHttpResponseHandler());
		}else if (method.equals("DELETE")) {
			// DELETE ignores requestParams, so any params the request holds are not sent.
			MHttpManager.getInstance().delete(baseRequest.activityContext, baseRequest.requestAbsoluteUrl(), baseRequest.getAsyncHttpResponseHandler());
		}
	}
}
