// Part of the stand-in for the app's own backend (API server): small JSON helpers over Gson.
package com.sysazo.qxzs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;

public final class Js {
	private Js() {
	}

	/** An object from key, value pairs (String, Number, Boolean or JsonElement); null values are left out. */
	public static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				o.add((String) kv[i], el(kv[i + 1]));
			}
		}
		return o;
	}

	public static JsonElement el(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		} else if (v instanceof JsonElement) {
			return (JsonElement) v;
		} else if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		} else if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	public static JsonArray a(List<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}

	/** The value as a string, or null when absent or JSON null. */
	public static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || e.isJsonNull()) {
			return null;
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static int i(JsonObject o, String k) {
		String v = s(o, k);
		try {
			return v == null ? 0 : (int) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static double d(JsonObject o, String k) {
		String v = s(o, k);
		try {
			return v == null ? 0 : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Puts v (see o()) under k; a null v is left out. */
	public static void set(JsonObject o, String k, Object v) {
		if (v != null) {
			o.add(k, el(v));
		}
	}

	/** A new object with only the given keys of src (those it has). */
	public static JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			if (src.has(k)) {
				o.add(k, src.get(k).deepCopy());
			}
		}
		return o;
	}

	/** A copy without the internal (_) keys. */
	public static JsonObject open(JsonObject src) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, JsonElement> e : src.entrySet()) {
			if (!e.getKey().startsWith("_")) {
				o.add(e.getKey(), e.getValue().deepCopy());
			}
		}
		return o;
	}

	public static JsonElement parse(String text) {
		return JsonParser.parseString(text);
	}
}
