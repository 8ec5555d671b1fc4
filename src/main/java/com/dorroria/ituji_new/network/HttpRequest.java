package com.dorroria.ituji_new.network;

import android.os.Handler;
import android.os.Looper;

import com.dorroria.ituji_new.tool.AndroidDeviceUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Worker thread named after the request type. GET sends the params after the url's "?", POST sends
 * them as a UTF-8 form body. The params map is read in run(), so keys put into it after the
 * constructor (HttpFactory's signature keys) are sent too. The callback runs on the main thread as
 * onFinish(ok, response body or error text, type name), unless cancel() came first.
 */
public class HttpRequest extends Thread {

	private String url;
	private Map<String, String> params;
	private boolean isPost;
	private HttpCallback httpCallback;
	private volatile boolean isCancel;

	public HttpRequest(String type, String url, Map<String, String> params) {
		super(type);
		this.url = url;
		this.params = params;
	}

	public void setPost(boolean isPost) {
		this.isPost = isPost;
	}

	public void setHttpCallback(HttpCallback httpCallback) {
		this.httpCallback = httpCallback;
	}

	public void cancel() {
		isCancel = true;
	}

	protected String getMethod() {
		return isPost ? "POST" : "GET";
	}

	@Override
	public void run() {
		String method = getMethod();
		boolean isSuc = false;
		StringBuffer sb = new StringBuffer();
		HttpURLConnection connection = null;
		try {
			// The query is built here, not in the constructor, so keys put into the map after
			// construction are sent too.
			String query = params == null ? "" : buildParams(params);
			boolean isForm = "POST".equals(method);
			// For GET the query is appended as is, so url must already end in "?". For example,
			// "…/a?" plus "uid=7" gives "…/a?uid=7". For POST the url stays bare.
			connection = (HttpURLConnection) new URL(isForm ? url : url + query).openConnection();
			connection.setRequestMethod(method);
			connection.setRequestProperty("User-Agent", AndroidDeviceUtil.getUserAgent());
			connection.setConnectTimeout(20 * 1000);
			connection.setReadTimeout(60 * 1000);
			connection.setDoInput(true);
			if (isForm) {
				byte[] body = query.getBytes("UTF-8");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// body.length counts bytes, not chars, so it matches the Content-Length of the
				// UTF-8 body.
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			// Only 200 counts as success. Any other code, including other 2xx codes, gives ok
			// false with an error text.
			int recode = connection.getResponseCode();
			if (recode != HttpURLConnection.HTTP_OK) {
				sb.append("request error, the code is ---> " + recode);
			} else {
				BufferedReader read = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				String readData;
				// readLine drops line breaks, so a body of several lines arrives joined into one.
				while ((readData = read.readLine()) != null) {
					sb.append(readData);
				}
				read.close();
				isSuc = true;
			}
		} catch (Exception e) {
			sb.append(e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		final boolean ok = isSuc;
		final String result = sb.toString();
		// isCancel is read when the posted runnable runs. A cancel() made after the request
		// finished but before delivery still suppresses the callback.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!isCancel && httpCallback != null) {
					// getName() is the type given to the constructor, so one callback can tell its
					// requests apart.
					httpCallback.onFinish(ok, result, getName());
				}
			}
		});
	}

	/**
	 * k1=v1&k2=v2 with keys and values URL-encoded as UTF-8; a null value is sent empty.
	 */
	public static String buildParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			// Pairs follow the map's iteration order. For example, {a=1, b=null} gives "a=1&b=".
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
		}
		return sb.toString();
	}
}
