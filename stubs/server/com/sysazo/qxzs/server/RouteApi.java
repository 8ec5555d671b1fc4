// Part of the stand-in for the app's own backend (API server): the walking route between points, classic
// routes (travel-guides.json, nearby list and detail), road books and activity routes (GPX uploads).
package com.sysazo.qxzs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RouteApi implements Handler {
	private static final Pattern TRKPT = Pattern.compile("<trkpt\\b[^>]*>");
	private static final Pattern LAT = Pattern.compile("\\blat=\"([^\"]+)\""), LON = Pattern.compile("\\blon=\"([^\"]+)\"");

	static void register(ApiServer s) {
		s.route(new RouteApi(), "travelGuide/walkingRoute", "travelGuide/upload", "v2/travelGuide/create",
				"v2/travelGuide/userTravelGuides", "travelGuide/nearbyTravelGuides", "travelGuide/detail");
		// The classic routes the operators enter go into the shared table, where search finds them too.
		Table guides = s.table("travelGuides", "id");
		for (JsonElement e : s.data("travel-guides.json").getAsJsonObject().getAsJsonArray("travelGuides")) {
			JsonObject g = e.getAsJsonObject().deepCopy();
			for (String k : new String[] { "origin", "destination" }) {
				g.addProperty(k, g.get(k).toString());
			}
			double m = meters(points(s.file("/data/" + Js.s(g, "_gpx"))));
			g.addProperty("_meters", (int) m);
			g.addProperty("distance", String.format("%.1f", m / 1000));
			guides.add(g);
		}
	}

	@Override
	public void handle(Call c) throws Exception {
		ApiServer s = c.server;
		Table guides = s.table("travelGuides", "id");
		List<JsonObject> l = new ArrayList<JsonObject>();
		switch (c.path) {
		case "travelGuide/walkingRoute": {
			List<double[]> pts = new ArrayList<double[]>();
			for (String p : c.need("points").split("#")) {
				double[] lonLat = UserApi.lonLat(p);
				if (lonLat == null) {
					throw c.fail("坐标不正确");
				}
				pts.add(new double[] { lonLat[1], lonLat[0] });
			}
			if (pts.size() < 2) {
				throw c.fail("至少需要起点和终点");
			}
			double[] min = { 90, 180 }, max = { -90, -180 };
			JsonArray a = new JsonArray();
			for (double[] p : pts) {
				a.add(Js.parse("[" + p[0] + "," + p[1] + "]"));
				for (int k = 0; k < 2; k++) {
					min[k] = Math.min(min[k], p[k]);
					max[k] = Math.max(max[k], p[k]);
				}
			}
			c.put("distance", (int) Math.round(meters(pts))).put("points", a);
			c.put("bounds", Js.o("southwest", Js.o("lat", min[0], "lng", min[1]), "northeast", Js.o("lat", max[0], "lng", max[1])));
			break;
		}
		case "travelGuide/upload":
		case "v2/travelGuide/create": {
			String owner = c.need("ownerId");
			if (UserApi.user(s, owner) == null) {
				throw c.fail("用户不存在");
			}
			Call.Upload f = c.file("travelGuidefile");
			List<double[]> pts = points(f == null ? null : f.data);
			if (pts.size() < 2) {
				throw c.fail("路线文件无效");
			}
			double m = meters(pts);
			JsonObject g = Js.o("ownerId", owner, "travelGuideSource", c.i("travelGuideSource", 3), "createTime",
					c.p("createTime", ApiServer.now()), "gpxFileUrl", s.saveFile(f), "_meters", (int) m, "distance",
					String.format("%.2fkm", m / 1000));
			if (c.path.startsWith("v2/")) {
				for (String k : new String[] { "title", "origin", "destination" }) {
					g.addProperty(k, c.need(k));
				}
				Js.set(g, "indermediateStop", c.p("indermediateStop"));
			}
			c.put("fileId", Js.s(guides.add(g), "id"));
			break;
		}
		case "v2/travelGuide/userTravelGuides":
			for (JsonObject g : guides.newestFirst()) {
				if (c.need("uid").equals(Js.s(g, "ownerId")) && c.p("type", "2").equals(Js.s(g, "travelGuideSource"))) {
					l.add(view(s, g));
				}
			}
			c.put("userTravelGuides", c.page(l));
			break;
		case "travelGuide/nearbyTravelGuides": {
			final double[] here = UserApi.lonLat(c.p("location"));
			List<String> shown = Arrays.asList(c.p("localIds", "").split(","));
			for (JsonObject g : guides.all()) {
				if (Js.i(g, "travelGuideSource") < 2 && !shown.contains(Js.s(g, "id"))) {
					l.add(g);
				}
			}
			if (here != null) {
				Collections.sort(l, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return Double.compare(away(a, here), away(b, here));
					}
				});
			}
			JsonArray a = new JsonArray();
			for (int i = 0; i < l.size() && i < 10; i++) {
				a.add(view(s, l.get(i)));
			}
			c.put("travelGuides", a);
			break;
		}
		case "travelGuide/detail":
			c.put("travelGuide", view(s, c.found(guides.get(c.need("travelGuideId")), "路线不存在")));
			break;
		default:
			break;
		}
	}

	/** ClassicRoute / RoadBook keys the client reads. */
	private static JsonObject view(ApiServer s, JsonObject g) {
		JsonObject v = Js.pick(g, "id", "title", "description", "scenery", "food", "recommendReason", "origin",
				"destination", "indermediateStop", "distance", "exceptedElapses", "levelInfo",
				"gpxFileUrl", "pictures", "detailPageUrl", "staticMapImgUrl");
		if (g.has("_gpx")) {
			v.addProperty("gpxFileUrl", s.url() + "/data/" + Js.s(g, "_gpx"));
		}
		return v;
	}

	/** The track points of a GPX file as {lat, lon}. */
	static List<double[]> points(byte[] gpx) {
		List<double[]> l = new ArrayList<double[]>();
		Matcher m = TRKPT.matcher(gpx == null ? "" : new String(gpx, StandardCharsets.UTF_8));
		while (m.find()) {
			Matcher lat = LAT.matcher(m.group()), lon = LON.matcher(m.group());
			if (lat.find() && lon.find()) {
				l.add(new double[] { Double.parseDouble(lat.group(1)), Double.parseDouble(lon.group(1)) });
			}
		}
		return l;
	}

	/** Length of a {lat, lon} polyline in meters. */
	static double meters(List<double[]> pts) {
		double m = 0;
		for (int i = 1; i < pts.size(); i++) {
			m += UserApi.meters(pts.get(i - 1)[1], pts.get(i - 1)[0], pts.get(i)[1], pts.get(i)[0]);
		}
		return m;
	}

	/** Meters from here ("lon,lat") to the start (origin place) of a route or activity, or MAX_VALUE. */
	static double away(JsonObject g, double[] here) {
		try {
			JsonObject p = Js.parse(Js.s(g, "origin")).getAsJsonObject().getAsJsonObject("coordinate");
			return UserApi.meters(here[0], here[1], Js.d(p, "longitude"), Js.d(p, "latitude"));
		} catch (RuntimeException e) {
			return Double.MAX_VALUE;
		}
	}
}
