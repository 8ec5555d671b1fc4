// Part of the stand-in for the app's own backend (API server): one request and its answer.
package com.sysazo.qxzs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request as a handler sees it: params from the query, a form body and multipart parts alike;
 * files from multipart parts; the answer in out (ret=1 already set).
 */
public final class Call {
	/** An uploaded multipart file. */
	public static final class Upload {
		public final String name;
		public final byte[] data;

		Upload(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}
	}

	/** Thrown by a handler (throw c.fail(..)) to answer {ret, msg}. */
	public static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public final int ret;

		Fail(int ret, String msg) {
			super(msg);
			this.ret = ret;
		}
	}

	public final ApiServer server;
	/** The route, e.g. "v2/userinfo/userLogin". */
	public final String path;
	public final Map<String, String> params = new HashMap<String, String>();
	public final Map<String, Upload> files = new HashMap<String, Upload>();
	/** The raw request body (a JSON body stays only here). */
	public final byte[] body;
	/** The answer; a handler adds keys or replaces it. */
	public JsonObject out = Js.o("ret", 1);

	Call(ApiServer server, String path, String query, String contentType, byte[] body) {
		this.server = server;
		this.path = path;
		this.body = body;
		form(query);
		String ct = contentType == null ? "" : contentType.toLowerCase();
		if (ct.startsWith("multipart/")) {
			multipart(contentType.substring(contentType.toLowerCase().indexOf("boundary=") + 9).replace("\"", ""));
		} else if (!ct.contains("json") && body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** The param, or null when absent or empty. */
	public String p(String k) {
		String v = params.get(k);
		return v == null || v.length() == 0 ? null : v;
	}

	public String p(String k, String def) {
		String v = p(k);
		return v == null ? def : v;
	}

	public int i(String k, int def) {
		try {
			return p(k) == null ? def : (int) Double.parseDouble(p(k));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The param, or a failure "缺少参数 k" when it is missing. */
	public String need(String k) {
		String v = p(k);
		if (v == null) {
			throw fail("缺少参数 " + k);
		}
		return v;
	}

	/** The acting user's id (uid or UID), or null. */
	public String uid() {
		return p("uid", p("UID"));
	}

	/** The acting user's row; fails when uid is missing or names no user. */
	public JsonObject me() {
		return found(server.table("users", "uid").get(uid()), "用户不存在");
	}

	/** row, or a failure msg when the lookup found none (row is null). */
	public JsonObject found(JsonObject row, String msg) {
		if (row == null) {
			throw fail(msg);
		}
		return row;
	}

	/**
	 * Checks the client's signature: digitalSignature must be the lowercase hex MD5 of requestTime +
	 * value ("" for the person-info and device signatures, the uid or trackId for the others).
	 */
	public void signed(String value) throws Exception {
		String time = need("requestTime");
		byte[] d = MessageDigest.getInstance("MD5").digest((time + (value == null ? "" : value)).getBytes(StandardCharsets.UTF_8));
		StringBuilder b = new StringBuilder();
		for (byte x : d) {
			b.append(String.format("%02x", x & 0xff));
		}
		if (!b.toString().equals(p("digitalSignature"))) {
			throw fail("签名错误");
		}
	}

	public Upload file(String k) {
		return files.get(k);
	}

	public Call put(String k, Object v) {
		out.add(k, Js.el(v));
		return this;
	}

	public Fail fail(String msg) {
		return new Fail(-1, msg);
	}

	public Fail fail(int ret, String msg) {
		return new Fail(ret, msg);
	}

	/** The page of items that from (0-based offset) and limit (default 10) ask for. */
	public JsonArray page(List<? extends JsonElement> items) {
		int from = Math.max(0, i("from", 0));
		int limit = i("limit", 10);
		JsonArray a = new JsonArray();
		for (int k = from; k < items.size() && k < from + limit; k++) {
			a.add(items.get(k));
		}
		return a;
	}

	private void form(String s) {
		if (s == null) {
			return;
		}
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			String k = dec(eq < 0 ? kv : kv.substring(0, eq));
			while (k.startsWith("?")) {
				k = k.substring(1);
			}
			if (k.length() > 0) {
				params.put(k, eq < 0 ? "" : dec(kv.substring(eq + 1)));
			}
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	private void multipart(String boundary) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, sep, start);
			if (head < 0 || next < 0) {
				break;
			}
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			int end = next - 2;
			byte[] data = new byte[Math.max(0, end - head - 4)];
			System.arraycopy(body, head + 4, data, 0, data.length);
			String name = attr(headers, "name");
			String fileName = attr(headers, "filename");
			if (name != null) {
				if (fileName != null) {
					files.put(name, new Upload(fileName, data));
				} else {
					params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	private static String attr(String headers, String a) {
		int i = headers.indexOf("; " + a + "=\"");
		if (i < 0) {
			return null;
		}
		i += a.length() + 4;
		return headers.substring(i, headers.indexOf('"', i));
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
