// Part of the stand-in for the app's own backend (API server): profiles, provinces, ranking, nearby
// riders, competition results of a user, follow/fans, and the combined search.
package com.sysazo.qxzs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class UserApi implements Handler {

	static void register(ApiServer s) {
		s.route(new UserApi(), "userInfo/getPersonalInfo", "userInfo/editPersonalInfo", "userInfo/provinces",
				"track/rank", "userInfo/nearbyUser", "v2/userinfo/competitionArchievments", "userInfo/follow",
				"userInfo/followList", "userInfo/fanList", "search");
	}

	@Override
	public void handle(Call c) throws Exception {
		ApiServer s = c.server;
		switch (c.path) {
		case "userInfo/getPersonalInfo":
			c.signed("");
			c.put("user", profile(s, c.me(), c.p("hostUid")));
			break;
		case "userInfo/editPersonalInfo":
			edit(c);
			break;
		case "userInfo/provinces":
			c.put("provinces", s.data("provinces.json").getAsJsonObject().get("provinces"));
			break;
		case "track/rank":
			rank(c);
			break;
		case "userInfo/nearbyUser":
			nearby(c);
			break;
		case "v2/userinfo/competitionArchievments": {
			c.me();
			double bonus = 0;
			List<JsonObject> rows = s.table("archievements", "_id").where("uid", c.uid());
			for (JsonObject r : rows) {
				bonus += Js.d(r, "bonus");
			}
			c.put("archievementInfo", Js.o("archievementCount", rows.size(), "totalBonus", String.valueOf(bonus)));
			break;
		}
		case "userInfo/follow":
			follow(c);
			break;
		case "userInfo/followList":
		case "userInfo/fanList": {
			String uid = Js.s(c.me(), "uid");
			boolean fans = c.path.equals("userInfo/fanList");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject f : s.table("follows", "_id").where(fans ? "_to" : "_from", uid)) {
				JsonObject u = user(s, Js.s(f, fans ? "_from" : "_to"));
				if (u != null) {
					l.add(Js.o("uid", Js.s(u, "uid"), "userName", Js.s(u, "username"), "headIcon", Js.s(u, "headIconUrl"),
							"location", Js.s(u, "location"), "IsFan", follows(s, uid, Js.s(u, "uid")) ? 1 : 0));
				}
			}
			Collections.reverse(l);
			c.put("followInfo", c.page(l));
			break;
		}
		case "search":
			search(c);
			break;
		default:
			break;
		}
	}

	// ---- shared with the other areas ----

	static JsonObject user(ApiServer s, String uid) {
		return s.table("users", "uid").get(uid);
	}

	/** The user's head icon, or for a user without one the default the operators give (data/head.png). */
	static String head(ApiServer s, JsonObject u) {
		String url = Js.s(u, "headIconUrl");
		return url != null ? url : s.url() + "/data/head.png";
	}

	/** Whether a follows b. */
	static boolean follows(ApiServer s, String a, String b) {
		return s.table("follows", "_id").first("_from", a, "_to", b) != null;
	}

	/** The user's uploaded ride records (tracks). */
	static List<JsonObject> tracksOf(ApiServer s, String uid) {
		return s.table("tracks", "trackId").where("ownerId", uid);
	}

	/** The length of all the user's ride records. */
	static double trackLength(ApiServer s, String uid) {
		double length = 0;
		for (JsonObject t : tracksOf(s, uid)) {
			length += Js.d(t, "trackLength");
		}
		return length;
	}

	/** PhpUserInfo of u as seen by viewer hostUid (relationShip: 2 viewer follows, +1 followed back). */
	static JsonObject profile(ApiServer s, JsonObject u, String hostUid) {
		String uid = Js.s(u, "uid");
		JsonObject p = Js.pick(u, "uid", "username", "headIconUrl", "headIconOriginUrl", "gender", "location",
				"birthday", "height", "weight");
		p.addProperty("headIconUrl", head(s, u));
		double length = 0, calorie = 0;
		long time = 0;
		List<JsonObject> tracks = tracksOf(s, uid);
		for (JsonObject t : tracks) {
			length += Js.d(t, "trackLength");
			calorie += Js.d(t, "burntCalories");
			time += Js.i(t, "trackTime");
		}
		p.addProperty("trackLength", length);
		p.addProperty("trackNum", tracks.size());
		p.addProperty("totalCalorie", calorie);
		p.addProperty("totalTrackTime", String.valueOf(time));
		Table follows = s.table("follows", "_id");
		p.addProperty("fanNum", follows.where("_to", uid).size());
		p.addProperty("focusNum", follows.where("_from", uid).size());
		if (hostUid != null) {
			p.addProperty("relationShip", (follows(s, hostUid, uid) ? 2 : 0) + (follows(s, uid, hostUid) ? 1 : 0));
		}
		return p;
	}

	// ---- handlers ----

	private static void edit(Call c) throws Exception {
		c.signed("");
		JsonObject u = c.me();
		String gender = c.p("gender");
		if (gender != null && !gender.equals("m") && !gender.equals("f")) {
			throw c.fail("性别不正确");
		}
		String location = null;
		if (c.p("provinceId") != null || c.p("cityId") != null) {
			for (JsonElement pe : c.server.data("provinces.json").getAsJsonObject().getAsJsonArray("provinces")) {
				JsonObject prov = pe.getAsJsonObject();
				if (!Js.s(prov, "id").equals(c.need("provinceId"))) {
					continue;
				}
				for (JsonElement ce : prov.getAsJsonArray("cities")) {
					if (Js.s(ce.getAsJsonObject(), "id").equals(c.need("cityId"))) {
						String city = Js.s(ce.getAsJsonObject(), "name");
						String name = Js.s(prov, "name");
						location = name.equals(city) ? name : name + " " + city;
					}
				}
			}
			if (location == null) {
				throw c.fail("城市不存在");
			}
			u.addProperty("provinceId", c.p("provinceId"));
			u.addProperty("cityId", c.p("cityId"));
			u.addProperty("location", location);
		}
		if (gender != null) {
			u.addProperty("gender", gender.equals("m") ? "男" : "女");
		}
		if (c.p("userName") != null) {
			u.addProperty("username", c.p("userName"));
		}
		for (String k : Arrays.asList("birthday", "weight", "height")) {
			if (c.p(k) != null) {
				u.addProperty(k, c.p(k));
			}
		}
		if (c.file("headIcon") != null) {
			String url = c.server.saveFile(c.file("headIcon"));
			u.addProperty("headIconUrl", url);
			u.addProperty("headIconOriginUrl", url);
		}
	}

	/**
	 * Riding length per user over the last week, month and all time (the first 50 places); own = the uid's
	 * places, rank -1 where the uid is not among them.
	 */
	private static void rank(Call c) {
		long now = System.currentTimeMillis();
		String[] periods = { "week", "month", "all" };
		long[] spans = { 7L * 86400000, 30L * 86400000, Long.MAX_VALUE };
		JsonObject own = new JsonObject();
		for (int i = 0; i < periods.length; i++) {
			final Map<String, Double> sums = new HashMap<String, Double>();
			for (JsonObject t : c.server.table("tracks", "trackId").all()) {
				long at = ApiServer.millis(Js.s(t, "createTime"));
				if (now - at <= spans[i]) {
					String uid = Js.s(t, "ownerId");
					Double d = sums.get(uid);
					sums.put(uid, (d == null ? 0 : d) + Js.d(t, "trackLength"));
				}
			}
			List<String> uids = new ArrayList<String>(sums.keySet());
			Collections.sort(uids, new Comparator<String>() {
				@Override
				public int compare(String a, String b) {
					return Double.compare(sums.get(b), sums.get(a));
				}
			});
			JsonArray list = new JsonArray();
			JsonObject me = c.uid() == null ? null : user(c.server, c.uid());
			JsonObject mine = me == null ? null : Js.o("rank", -1, "uid", c.uid(), "userName", Js.s(me, "username"),
					"headIconUrl", Js.s(me, "headIconUrl"), "trackLength", 0);
			for (int k = 0; k < uids.size(); k++) {
				JsonObject u = user(c.server, uids.get(k));
				JsonObject r = Js.o("rank", k + 1, "uid", uids.get(k), "userName", Js.s(u, "username"),
						"headIconUrl", Js.s(u, "headIconUrl"), "trackLength", sums.get(uids.get(k)));
				if (k < 50) {
					list.add(r);
				}
				if (mine != null && uids.get(k).equals(c.uid())) {
					mine.addProperty("trackLength", sums.get(uids.get(k)));
					mine.addProperty("rank", k < 50 ? k + 1 : -1);
				}
			}
			c.put(periods[i], list);
			if (mine != null) {
				own.add(periods[i], mine);
			}
		}
		if (c.uid() != null) {
			c.put("own", own);
		}
	}

	/** Riders with a known position, nearest first; the asking device's user gets its position stored. */
	private static void nearby(Call c) {
		Table users = c.server.table("users", "uid");
		double[] here = lonLat(c.p("location"));
		JsonObject self = users.first("_deviceId", c.p("deviceId"));
		if (self != null && here != null) {
			self.addProperty("_lon", here[0]);
			self.addProperty("_lat", here[1]);
		}
		List<String> shown = Arrays.asList(c.p("localIds", "").split(","));
		int max = c.i("distance", 50000);
		final Map<JsonObject, Double> dist = new HashMap<JsonObject, Double>();
		for (JsonObject u : users.all()) {
			if (u == self || !u.has("_lon") || shown.contains(Js.s(u, "uid"))) {
				continue;
			}
			double d = here == null ? 0 : meters(here[0], here[1], Js.d(u, "_lon"), Js.d(u, "_lat"));
			if (d <= max) {
				dist.put(u, d);
			}
		}
		List<JsonObject> l = new ArrayList<JsonObject>(dist.keySet());
		Collections.sort(l, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(dist.get(a), dist.get(b));
			}
		});
		JsonArray out = new JsonArray();
		for (int i = 0; i < l.size() && i < 10; i++) {
			JsonObject r = rider(c.server, l.get(i));
			r.addProperty("distance", dist.get(l.get(i)));
			out.add(r);
		}
		c.put("users", out);
	}

	/** SurroundRider keys the client reads. */
	private static JsonObject rider(ApiServer s, JsonObject u) {
		return Js.o("uid", Js.s(u, "uid"), "nickname", Js.s(u, "username"), "headicon", Js.s(u, "headIconUrl"),
				"totalTrackLength", trackLength(s, Js.s(u, "uid")));
	}

	private static void follow(Call c) {
		ApiServer s = c.server;
		String me = Js.s(c.me(), "uid");
		String other = c.need("FollowUID");
		if (user(s, other) == null) {
			throw c.fail("用户不存在");
		}
		if (me.equals(other)) {
			throw c.fail("不可以关注自己");
		}
		Table follows = s.table("follows", "_id");
		JsonObject row = follows.first("_from", me, "_to", other);
		if ("1".equals(c.need("Type"))) {
			if (row == null) {
				follows.add(Js.o("_from", me, "_to", other, "_time", ApiServer.now()));
			}
		} else if ("2".equals(c.p("Type"))) {
			if (row != null) {
				follows.remove(Js.s(row, "_id"));
			}
		} else {
			throw c.fail("Type 不正确");
		}
	}

	/** Trips, classic routes and riders whose title or name contains key. */
	private static void search(Call c) {
		ApiServer s = c.server;
		String key = c.need("key");
		List<JsonObject> trips = new ArrayList<JsonObject>();
		for (JsonObject t : s.table("trips", "tripId").newestFirst()) {
			if (contains(Js.s(t, "title"), key) || contains(Js.s(t, "describe"), key)) {
				trips.add(TripApi.tripView(s, t));
			}
		}
		List<JsonObject> guides = new ArrayList<JsonObject>();
		for (JsonObject g : s.table("travelGuides", "id").all()) {
			int source = Js.i(g, "travelGuideSource");
			if ((source == 0 || source == 1) && contains(Js.s(g, "title"), key)) {
				guides.add(Js.pick(g, "id", "title", "distance", "origin", "destination", "pictures", "staticMapImgUrl"));
			}
		}
		List<JsonObject> users = new ArrayList<JsonObject>();
		for (JsonObject u : s.table("users", "uid").all()) {
			if (contains(Js.s(u, "username"), key)) {
				users.add(rider(s, u));
			}
		}
		c.put("trips", c.page(trips));
		c.put("travelGuides", c.page(guides));
		c.put("users", c.page(users));
	}

	private static boolean contains(String text, String key) {
		return text != null && text.toLowerCase().contains(key.toLowerCase());
	}

	/** "lon,lat" → {lon, lat}, or null. */
	static double[] lonLat(String s) {
		try {
			String[] p = s.split(",");
			return new double[] { Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Great-circle distance in meters. */
	static double meters(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
