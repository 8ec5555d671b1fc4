// Part of the stand-in for the app's own backend (API server): one in-memory table of JSON rows.
package com.sysazo.qxzs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/** Rows keyed by the string under idKey, kept in insertion order. */
public final class Table {
	private final ApiServer server;
	private final String idKey;
	private final LinkedHashMap<String, JsonObject> rows = new LinkedHashMap<String, JsonObject>();

	Table(ApiServer server, String idKey) {
		this.server = server;
		this.idKey = idKey;
	}

	/** Stores row; gives it a new id under idKey when it has none. Returns the row. */
	public JsonObject add(JsonObject row) {
		String id = Js.s(row, idKey);
		if (id == null || id.length() == 0) {
			id = server.newId();
			row.addProperty(idKey, id);
		}
		rows.put(id, row);
		return row;
	}

	public JsonObject get(String id) {
		return id == null ? null : rows.get(id);
	}

	public JsonObject remove(String id) {
		return id == null ? null : rows.remove(id);
	}

	public List<JsonObject> all() {
		return new ArrayList<JsonObject>(rows.values());
	}

	/** All rows, the latest added first. */
	public List<JsonObject> newestFirst() {
		List<JsonObject> l = all();
		Collections.reverse(l);
		return l;
	}

	/** Rows whose values under the keys equal the given ones (as strings): where(k1, v1, k2, v2, ...). */
	public List<JsonObject> where(String... kv) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		rows: for (JsonObject r : rows.values()) {
			for (int i = 0; i + 1 < kv.length; i += 2) {
				String x = Js.s(r, kv[i]);
				if (x == null || !x.equals(kv[i + 1])) {
					continue rows;
				}
			}
			l.add(r);
		}
		return l;
	}

	public JsonObject first(String... kv) {
		List<JsonObject> l = where(kv);
		return l.isEmpty() ? null : l.get(0);
	}

	public int size() {
		return rows.size();
	}
}
