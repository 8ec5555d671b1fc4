// Part of the stand-in for the app's own backend (API server): ride records (GPX uploads), trips
// (travel notes) and their moments (upload, edit, delete), covers, collections, likes and comments.
package com.sysazo.qxzs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

final class TripApi implements Handler {

	static void register(ApiServer s) {
		s.route(new TripApi(), "track/uploadGpx", "track/tripUpload", "track/momentUpload",
				"track/recommendTripList", "userInfo/personalTripList", "trip/tripinfo", "v4/track/MomentList",
				"track/setTripCoverImg", "track/getUserHistoryTravel", "trip/collectTrip", "trip/tripCollectionList",
				"trip/deleteTrip", "v2/track/deleteHistory", "track/likeMoment", "v4/trip/viewTripComment",
				"v3/trip/viewMomentComment", "v3/trip/commentTrip", "v3/trip/replyTripComment",
				"v3/trip/commentMoment", "v3/trip/replyMomentComment", "track/editMoment", "track/deleteMoment");
	}

	@Override
	public void handle(Call c) throws Exception {
		ApiServer s = c.server;
		Table trips = s.table("trips", "tripId");
		Table moments = s.table("moments", "momentId");
		Table tracks = s.table("tracks", "trackId");
		switch (c.path) {
		case "track/uploadGpx":
			uploadGpx(c);
			break;
		case "track/tripUpload": {
			String uid = Js.s(c.me(), "uid");
			String tripId = c.need("tripId");
			JsonObject t = trips.get(tripId);
			if (t == null) {
				JsonObject track = tracks.get(tripId);
				t = trips.add(Js.o("tripId", tripId, "uid", Integer.parseInt(uid), "createTime",
						track != null ? Js.s(track, "createTime") : ApiServer.now(), "location", Js.s(c.me(), "location")));
				if (track != null) {
					t.addProperty("tripTime", Js.s(track, "trackTime"));
					t.addProperty("tripLength", Js.d(track, "trackLength"));
				}
			} else if (!uid.equals(Js.s(t, "uid"))) {
				throw c.fail("无权修改该游记");
			}
			if (c.p("title") != null) {
				t.addProperty("title", c.p("title"));
			}
			if (c.p("desc") != null) {
				t.addProperty("describe", c.p("desc"));
			}
			t.addProperty("lastUpdateTime", ApiServer.now());
			break;
		}
		case "track/momentUpload":
			uploadMoment(c);
			break;
		case "track/editMoment":
		case "track/deleteMoment": {
			JsonObject t = trip(c, c.need("tripId"));
			JsonObject m = moments.get(c.need("momentId"));
			if (m == null || !Js.s(t, "tripId").equals(Js.s(m, "_tripId"))) {
				throw c.fail("照片不存在");
			}
			String oldImage = Js.s(m, "imageUrl");
			if (c.path.equals("track/deleteMoment")) {
				moments.remove(Js.s(m, "momentId"));
				Table comments = s.table("comments", "commentcontentid");
				for (JsonObject r : comments.where("momentId", Js.s(m, "momentId"))) {
					comments.remove(Js.s(r, "commentcontentid"));
				}
			} else {
				m.remove("describe");
				Js.set(m, "describe", c.p("desc"));
				Call.Upload img = c.file("imageFile");
				if (img != null) {
					setImage(s, m, img);
				}
			}
			if (oldImage != null && oldImage.equals(Js.s(t, "coverImageUrl"))) {
				t.remove("coverImageUrl");
				for (JsonObject r : momentsOf(s, Js.s(t, "tripId"))) {
					if (!t.has("coverImageUrl")) {
						Js.set(t, "coverImageUrl", Js.s(r, "imageUrl"));
					}
				}
			}
			t.addProperty("lastUpdateTime", ApiServer.now());
			break;
		}
		case "track/recommendTripList":
			c.put("tripinfo", c.page(views(s, trips.newestFirst())));
			break;
		case "userInfo/personalTripList":
			c.signed(c.uid());
			List<JsonObject> mine = trips.where("uid", Js.s(c.me(), "uid"));
			Collections.reverse(mine);
			c.put("tripInfo", c.page(views(s, mine)));
			break;
		case "trip/tripinfo":
			c.put("tripinfo", tripView(s, trip(c, c.need("tripId"))));
			break;
		case "v4/track/MomentList": {
			JsonObject t = trip(c, c.need("tripId"));
			List<JsonObject> ms = momentsOf(s, Js.s(t, "tripId"));
			List<JsonObject> views = new ArrayList<JsonObject>();
			for (JsonObject m : ms) {
				views.add(momentView(s, m));
			}
			JsonObject owner = UserApi.user(s, Js.s(t, "uid"));
			c.put("momentCount", ms.size());
			c.put("momentinfo", c.page(views));
			c.put("userInfo", Js.o("uid", Js.s(owner, "uid"), "userName", Js.s(owner, "username"), "headIcon",
					Js.s(owner, "headIconUrl")));
			JsonObject track = tracks.get(Js.s(t, "tripId"));
			if (track != null) {
				c.put("staticMapImg", Js.s(track, "staticImageUrl"));
				c.put("gpxZipArchiveUrl", Js.s(track, "_zipUrl"));
				c.put("gpxFileUrl", Js.s(track, "gpxUrl"));
			}
			break;
		}
		case "track/setTripCoverImg": {
			JsonObject t = trip(c, c.need("tripId"));
			JsonObject m = moments.get(c.need("momentId"));
			if (m == null || !Js.s(t, "tripId").equals(Js.s(m, "_tripId")) || !m.has("imageUrl")) {
				throw c.fail("照片不存在");
			}
			t.addProperty("coverImageUrl", Js.s(m, "imageUrl"));
			break;
		}
		case "track/getUserHistoryTravel": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject r : UserApi.tracksOf(s, Js.s(c.me(), "uid"))) {
				l.add(0, Js.pick(r, "trackId", "ownerId", "trackTime", "trackLength", "averageSpeed", "maxSpeed",
						"maxElevation", "minElevation", "burntCalories", "createTime", "gpxUrl", "staticImageUrl"));
			}
			c.put("track", c.page(l));
			break;
		}
		case "trip/collectTrip": {
			String uid = Js.s(c.me(), "uid");
			JsonObject t = trip(c, c.need("TripID"));
			Table col = s.table("collections", "_id");
			if (col.first("_uid", uid, "_tripId", Js.s(t, "tripId")) != null) {
				throw c.fail("已收藏");
			}
			col.add(Js.o("_uid", uid, "_tripId", Js.s(t, "tripId")));
			s.trend(uid, tripTrend(s, t, 4, "收藏了游记"));
			break;
		}
		case "trip/tripCollectionList": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject r : s.table("collections", "_id").where("_uid", Js.s(c.me(), "uid"))) {
				JsonObject t = trips.get(Js.s(r, "_tripId"));
				if (t != null) {
					l.add(0, tripView(s, t));
				}
			}
			c.put("tripInfo", c.page(l));
			break;
		}
		case "trip/deleteTrip": {
			c.signed("");
			JsonObject t = trip(c, c.need("tripId"));
			if (!Js.s(c.me(), "uid").equals(Js.s(t, "uid"))) {
				throw c.fail("无权删除该游记");
			}
			String tripId = Js.s(t, "tripId");
			trips.remove(tripId);
			for (JsonObject m : moments.where("_tripId", tripId)) {
				moments.remove(Js.s(m, "momentId"));
			}
			Table comments = s.table("comments", "commentcontentid");
			for (JsonObject m : comments.where("tripId", tripId)) {
				comments.remove(Js.s(m, "commentcontentid"));
			}
			Table col = s.table("collections", "_id");
			for (JsonObject m : col.where("_tripId", tripId)) {
				col.remove(Js.s(m, "_id"));
			}
			break;
		}
		case "v2/track/deleteHistory": {
			String trackId = c.need("trackId");
			c.signed(trackId);
			JsonObject r = tracks.get(trackId);
			if (r == null) {
				throw c.fail(0, "记录不存在");
			}
			if (c.uid() != null && !c.uid().equals(Js.s(r, "ownerId"))) {
				throw c.fail(0, "无权删除该记录");
			}
			tracks.remove(trackId);
			c.put("msg", "删除成功");
			break;
		}
		case "track/likeMoment":
			like(c);
			break;
		case "v4/trip/viewTripComment":
		case "v3/trip/viewMomentComment": {
			String tripId = c.need("tripId");
			String momentId = c.path.startsWith("v3") ? c.need("momentId") : null;
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject m : s.table("comments", "commentcontentid").where("tripId", tripId)) {
				if (momentId == null || momentId.equals(Js.s(m, "momentId"))) {
					l.add(0, commentView(s, m));
				}
			}
			c.put("commentInfo", momentId == null ? c.page(l) : Js.a(l));
			break;
		}
		case "v3/trip/commentTrip":
		case "v3/trip/replyTripComment":
		case "v3/trip/commentMoment":
		case "v3/trip/replyMomentComment":
			comment(c);
			break;
		default:
			break;
		}
	}

	// ---- views ----

	/** MTrip keys the client reads, with counts worked out from the store, a cover and the page a share links to. */
	static JsonObject tripView(ApiServer s, JsonObject t) {
		String tripId = Js.s(t, "tripId");
		JsonObject v = Js.pick(t, "tripId", "uid", "title", "describe", "createTime", "lastUpdateTime",
				"tripTime", "tripLength", "location");
		String cover = t.has("coverImageUrl") ? Js.s(t, "coverImageUrl")
				: Js.s(s.table("tracks", "trackId").get(tripId), "staticImageUrl");
		v.addProperty("coverImageUrl", cover == null ? "" : cover);
		JsonObject owner = UserApi.user(s, Js.s(t, "uid"));
		Js.set(v, "userName", Js.s(owner, "username"));
		Js.set(v, "headIconUrl", Js.s(owner, "headIconUrl"));
		v.addProperty("shareUrl", s.url() + "/api/app/views/trip/share.html?id=" + tripId);
		List<JsonObject> ms = momentsOf(s, tripId);
		int likes = 0;
		for (JsonObject m : ms) {
			likes += m.has("_likes") ? m.getAsJsonArray("_likes").size() : 0;
		}
		v.addProperty("momentCount", ms.size());
		v.addProperty("likeCount", likes);
		v.addProperty("commentCount", s.table("comments", "commentcontentid").where("tripId", tripId).size());
		v.addProperty("collectCount", s.table("collections", "_id").where("_tripId", tripId).size());
		return v;
	}

	private static List<JsonObject> views(ApiServer s, List<JsonObject> trips) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : trips) {
			l.add(tripView(s, t));
		}
		return l;
	}

	/** The moments of a trip, oldest (by createTime) first, as the phone lists them. */
	private static List<JsonObject> momentsOf(ApiServer s, String tripId) {
		List<JsonObject> l = s.table("moments", "momentId").where("_tripId", tripId);
		Collections.sort(l, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(ApiServer.millis(Js.s(a, "createTime")), ApiServer.millis(Js.s(b, "createTime")));
			}
		});
		return l;
	}

	/** MPHPMoment keys the client reads. */
	private static JsonObject momentView(ApiServer s, JsonObject m) {
		JsonObject v = Js.pick(m, "momentId", "createTime", "describe", "linkedPlace", "lat", "lon", "imageUrl",
				"thumbnail", "originalImageWidth", "originalImageHeight");
		JsonArray liked = new JsonArray();
		if (m.has("_likes")) {
			for (JsonElement e : m.getAsJsonArray("_likes")) {
				JsonObject u = UserApi.user(s, e.getAsString());
				if (u != null) {
					liked.add(Js.o("uid", Js.s(u, "uid"), "userName", Js.s(u, "username"), "headIcon", UserApi.head(s, u)));
				}
			}
		}
		v.addProperty("likeNum", liked.size());
		v.add("likedUsers", liked);
		v.addProperty("commentNum", s.table("comments", "commentcontentid").where("momentId", Js.s(m, "momentId")).size());
		return v;
	}

	/** Comment keys the client reads. */
	private static JsonObject commentView(ApiServer s, JsonObject m) {
		JsonObject v = Js.pick(m, "commentcontentid", "targetcommentcontentid", "comment", "uid", "time", "tripId",
				"momentId");
		JsonObject u = UserApi.user(s, Js.s(m, "uid"));
		Js.set(v, "userName", Js.s(u, "username"));
		Js.set(v, "headIconUrl", Js.s(u, "headIconUrl"));
		JsonObject mo = s.table("moments", "momentId").get(Js.s(m, "momentId"));
		if (mo != null) {
			v.add("momentInfo", Js.pick(mo, "imageUrl", "thumbnail"));
		}
		return v;
	}

	private static JsonObject trip(Call c, String tripId) {
		return c.found(c.server.table("trips", "tripId").get(tripId), "游记不存在");
	}

	/** A DynamicModel about trip t. */
	private static JsonObject tripTrend(ApiServer s, JsonObject t, int type, String text) {
		String cover = Js.s(t, "coverImageUrl");
		if (cover == null) {
			JsonObject track = s.table("tracks", "trackId").get(Js.s(t, "tripId"));
			cover = Js.s(track, "staticImageUrl");
		}
		return Js.o("trendType", type, "trendTitle", text, "title", Js.s(t, "title"), "tripId", Js.s(t, "tripId"),
				"coverImageUrl", cover);
	}

	// ---- handlers ----

	/** A ride record from its GPX: stats, the file, a map picture and the zipped JSON track. */
	private static void uploadGpx(Call c) throws Exception {
		ApiServer s = c.server;
		String uid = Js.s(c.me(), "uid");
		String trackId = c.need("trackId");
		Call.Upload gpx = c.file("gpxFile");
		if (gpx == null) {
			throw c.fail("缺少轨迹文件");
		}
		Table tracks = s.table("tracks", "trackId");
		JsonObject old = tracks.get(trackId);
		if (old != null && !uid.equals(Js.s(old, "ownerId"))) {
			throw c.fail("轨迹已存在");
		}
		Element root;
		try {
			Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(gpx.data));
			root = d.getDocumentElement();
		} catch (Exception e) {
			throw c.fail("轨迹文件格式错误");
		}
		JsonArray segs = new JsonArray();
		List<double[]> pts = new ArrayList<double[]>();
		double maxSpeed = 0, maxEle = -Double.MAX_VALUE, minEle = Double.MAX_VALUE, sum = 0;
		NodeList segNodes = root.getElementsByTagName("trkseg");
		for (int i = 0; i < segNodes.getLength(); i++) {
			JsonArray seg = new JsonArray();
			NodeList pn = ((Element) segNodes.item(i)).getElementsByTagName("trkpt");
			for (int k = 0; k < pn.getLength(); k++) {
				Element p = (Element) pn.item(k);
				double lat = num(p.getAttribute("lat")), lon = num(p.getAttribute("lon"));
				double ele = num(text(p, "ele")), speed = num(text(p, "speed"));
				if (!pts.isEmpty()) {
					double[] q = pts.get(pts.size() - 1);
					sum += UserApi.meters(q[0], q[1], lon, lat);
				}
				pts.add(new double[] { lon, lat });
				maxSpeed = Math.max(maxSpeed, speed);
				maxEle = Math.max(maxEle, ele);
				minEle = Math.min(minEle, ele);
				seg.add(Js.o("lat", lat, "lon", lon, "ele", ele, "time", text(p, "time"), "extensions", Js.o("speed", speed)));
			}
			segs.add(Js.o("trkpt", seg));
		}
		double length = text(root, "distance") == null ? sum : num(text(root, "distance"));
		String duration = text(root, "duration") == null ? "0" : text(root, "duration");
		String created = text(root, "createTime");
		if (created == null || ApiServer.millis(created) == 0) {
			created = ApiServer.now();
		}
		JsonObject json = Js.o("gpx", Js.o("trk", Js.o("trkseg", segs), "createTime", created, "version", "1.1",
				"distance", length, "duration", duration));
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream zo = new ZipOutputStream(zip);
		zo.putNextEntry(new ZipEntry("track.json"));
		zo.write(json.toString().getBytes(StandardCharsets.UTF_8));
		zo.closeEntry();
		zo.close();
		double seconds = num(duration);
		JsonObject t = Js.o("trackId", trackId, "ownerId", Integer.parseInt(uid), "trackTime", duration,
				"trackLength", length, "averageSpeed", seconds > 0 ? length / seconds : 0, "maxSpeed", maxSpeed,
				"maxElevation", pts.isEmpty() ? 0 : maxEle, "minElevation", pts.isEmpty() ? 0 : minEle,
				"burntCalories", text(root, "burntCalories") == null ? "" : text(root, "burntCalories"),
				"createTime", created, "gpxUrl", s.saveFile(gpx.data, "track.gpx"),
				"staticImageUrl", s.saveFile(mapPicture(pts), "map.png"), "_zipUrl", s.saveFile(zip.toByteArray(), "track.zip"));
		tracks.add(t);
		JsonObject trip = s.table("trips", "tripId").get(trackId);
		if (trip != null) {
			trip.addProperty("tripTime", duration);
			trip.addProperty("tripLength", length);
		}
	}

	private static void uploadMoment(Call c) throws Exception {
		ApiServer s = c.server;
		JsonObject t = trip(c, c.need("tripId"));
		String momentId = c.need("momentId");
		Table moments = s.table("moments", "momentId");
		JsonObject m = moments.get(momentId);
		if (m == null) {
			m = moments.add(Js.o("momentId", momentId, "_tripId", Js.s(t, "tripId")));
		} else if (!Js.s(t, "tripId").equals(Js.s(m, "_tripId"))) {
			throw c.fail("照片不属于该游记");
		}
		m.addProperty("createTime", c.p("createTime", ApiServer.now()));
		if (c.p("desc") != null) {
			m.addProperty("describe", c.p("desc"));
		}
		if (c.p("linkedPlace") != null) {
			m.addProperty("linkedPlace", c.p("linkedPlace"));
		}
		double[] ll = UserApi.lonLat(c.p("coordinate"));
		if (ll != null) {
			m.addProperty("lon", ll[0]);
			m.addProperty("lat", ll[1]);
		}
		Call.Upload img = c.file("imageFile");
		if (img != null) {
			setImage(s, m, img);
			if (!t.has("coverImageUrl")) {
				t.addProperty("coverImageUrl", Js.s(m, "imageUrl"));
			}
		}
		t.addProperty("lastUpdateTime", ApiServer.now());
	}

	private static void setImage(ApiServer s, JsonObject m, Call.Upload img) throws Exception {
		String url = s.saveFile(img);
		m.addProperty("imageUrl", url);
		m.addProperty("thumbnail", url);
		BufferedImage bi = ImageIO.read(new ByteArrayInputStream(img.data));
		m.addProperty("originalImageWidth", bi == null ? 0 : bi.getWidth());
		m.addProperty("originalImageHeight", bi == null ? 0 : bi.getHeight());
	}

	private static void like(Call c) {
		ApiServer s = c.server;
		JsonObject u = UserApi.user(s, c.p("UID"));
		JsonObject m = s.table("moments", "momentId").get(c.p("MomentId"));
		JsonObject t = m == null ? null : s.table("trips", "tripId").get(Js.s(m, "_tripId"));
		if (u == null || t == null) {
			throw c.fail(-2, "点赞失败");
		}
		String uid = Js.s(u, "uid");
		if (!m.has("_likes")) {
			m.add("_likes", new JsonArray());
		}
		for (JsonElement e : m.getAsJsonArray("_likes")) {
			if (e.getAsString().equals(uid)) {
				throw c.fail(-1, "已经赞过了");
			}
		}
		m.getAsJsonArray("_likes").add(uid);
		s.trend(uid, tripTrend(s, t, 1, "赞了游记"));
		String owner = Js.s(t, "uid");
		if (!owner.equals(uid)) {
			s.inform(owner, "commentInform", Js.o("informType", 3, "childType", 1, "informTitle", "赞了你的照片",
					"title", Js.s(t, "title"), "tripId", Js.s(t, "tripId"), "momentId", Js.s(m, "momentId"),
					"coverImageUrl", Js.s(m, "imageUrl"), "uid", uid, "userName", Js.s(u, "username"),
					"headIconUrl", Js.s(u, "headIconUrl"), "hostUid", owner));
		}
	}

	/** A comment on a trip or a moment, or a reply to one; the owner (and the replied-to author) is told. */
	private static void comment(Call c) {
		ApiServer s = c.server;
		JsonObject u = UserApi.user(s, c.uid());
		JsonObject t = s.table("trips", "tripId").get(c.p("tripId"));
		String content = c.p("content");
		boolean onMoment = c.path.endsWith("Moment") || c.path.endsWith("MomentComment");
		boolean reply = c.path.contains("reply");
		JsonObject m = onMoment ? s.table("moments", "momentId").get(c.p("momentId")) : null;
		Table comments = s.table("comments", "commentcontentid");
		JsonObject target = reply ? comments.get(c.p("commentId")) : null;
		if (u == null || t == null || content == null || (onMoment && (m == null || !Js.s(t, "tripId").equals(Js.s(m, "_tripId"))))
				|| (reply && (target == null || !Js.s(t, "tripId").equals(Js.s(target, "tripId"))))) {
			throw c.fail("评论失败");
		}
		String uid = Js.s(u, "uid");
		JsonObject row = comments.add(Js.o("comment", content, "uid", uid, "tripId", Js.s(t, "tripId"), "time", ApiServer.now()));
		if (m != null) {
			row.addProperty("momentId", Js.s(m, "momentId"));
		}
		if (target != null) {
			row.addProperty("targetcommentcontentid", Js.s(target, "commentcontentid"));
		}
		s.trend(uid, tripTrend(s, t, 2, "评论了游记"));
		JsonObject inform = Js.o("informType", m != null ? 2 : 1, "childType", 1, "informTitle",
				m != null ? "评论了你的照片" : "评论了你的游记", "title", Js.s(t, "title"), "comment", content,
				"commentId", Js.s(row, "commentcontentid"), "tripId", Js.s(t, "tripId"),
				"momentId", m == null ? null : Js.s(m, "momentId"),
				"coverImageUrl", m != null ? Js.s(m, "imageUrl") : Js.s(t, "coverImageUrl"), "uid", uid,
				"userName", Js.s(u, "username"), "headIconUrl", Js.s(u, "headIconUrl"), "hostUid", Js.s(t, "uid"));
		if (!Js.s(t, "uid").equals(uid)) {
			s.inform(Js.s(t, "uid"), "commentInform", inform);
		}
		if (target != null && !Js.s(target, "uid").equals(uid) && !Js.s(target, "uid").equals(Js.s(t, "uid"))) {
			inform.addProperty("childType", 2);
			s.inform(Js.s(target, "uid"), "commentInform", inform);
		}
	}

	// ---- helpers ----

	/** A small picture of the ride: the route drawn in its own bounding box. */
	private static byte[] mapPicture(List<double[]> pts) throws Exception {
		int w = 480, h = 320, pad = 20;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xEEF2E6));
		g.fillRect(0, 0, w, h);
		if (!pts.isEmpty()) {
			double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
			for (double[] p : pts) {
				minX = Math.min(minX, p[0]);
				maxX = Math.max(maxX, p[0]);
				minY = Math.min(minY, p[1]);
				maxY = Math.max(maxY, p[1]);
			}
			double scale = Math.min((w - 2 * pad) / Math.max(maxX - minX, 1e-9), (h - 2 * pad) / Math.max(maxY - minY, 1e-9));
			int[] xs = new int[pts.size()], ys = new int[pts.size()];
			for (int i = 0; i < pts.size(); i++) {
				xs[i] = (int) (pad + (pts.get(i)[0] - minX) * scale);
				ys[i] = (int) (h - pad - (pts.get(i)[1] - minY) * scale);
			}
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setStroke(new BasicStroke(4));
			g.setColor(new Color(0x2196F3));
			g.drawPolyline(xs, ys, xs.length);
			g.setColor(new Color(0x4CAF50));
			g.fillOval(xs[0] - 6, ys[0] - 6, 12, 12);
			g.setColor(new Color(0xF44336));
			g.fillOval(xs[xs.length - 1] - 6, ys[ys.length - 1] - 6, 12, 12);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The text of the first descendant element named tag (URL-decoded), or null. */
	private static String text(Element e, String tag) {
		NodeList l = e.getElementsByTagName(tag);
		if (l.getLength() == 0) {
			return null;
		}
		String s = l.item(0).getTextContent().trim();
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception x) {
			return s;
		}
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
