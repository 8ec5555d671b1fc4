// Part of the stand-in for the app's own backend (API server): chat token, trends of followed users,
// notifications, the message summary (each item once), and the splash screen and banners that the
// operators enter in data/splash.json and data/banners.json (system messages: data/system-messages.json).
package com.sysazo.qxzs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class MessageApi implements Handler {

	static void register(ApiServer s) {
		s.route(new MessageApi(), "message/token", "userTrends", "inform", "v2/inform/summary", "banner/splashScreen",
				"banner/banners", "banner/bannerInfo");
	}

	@Override
	public void handle(Call c) throws Exception {
		ApiServer s = c.server;
		switch (c.path) {
		case "message/token":
			// the chat service stand-in takes the token as the name of the user it connects
			c.put("token", Js.s(c.me(), "uid"));
			break;
		case "userTrends": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			if (c.uid() != null) {
				for (JsonObject t : s.table("trends", "_id").newestFirst()) {
					if (UserApi.follows(s, c.uid(), Js.s(t, "uid"))) {
						l.add(Js.open(t));
					}
				}
			}
			c.put("trends", c.page(l));
			break;
		}
		case "inform": {
			JsonArray a = new JsonArray();
			for (JsonObject r : s.table("informs", "_id").newestFirst()) {
				String bucket = Js.s(r, "_bucket");
				if (Js.s(r, "_to").equals(c.uid()) && !bucket.equals("subscribeInform")) {
					a.add(Js.open(r));
				}
			}
			c.put("inform", a);
			break;
		}
		case "v2/inform/summary":
			summary(c);
			break;
		case "banner/splashScreen":
			for (JsonElement e : s.data("splash.json").getAsJsonObject().getAsJsonArray("splashScreens")) {
				JsonObject o = e.getAsJsonObject();
				String until = Js.s(o, "expirationDate");
				if (Js.s(o, "plat").equals(c.need("plat")) && Js.i(o, "status") == 1
						&& (until == null || until.isEmpty() || until.compareTo(ApiServer.now()) > 0)) {
					c.put("splashScreen", Js.pick(o, "id", "largeImageUrl", "title", "url"));
				}
			}
			break;
		case "banner/banners": {
			JsonArray a = new JsonArray();
			for (JsonElement e : s.data("banners.json").getAsJsonObject().getAsJsonArray("banners")) {
				if (Js.s(e.getAsJsonObject(), "plat").equals(c.need("plat"))) {
					a.add(banner(e.getAsJsonObject()));
				}
			}
			c.put("banners", a);
			break;
		}
		case "banner/bannerInfo": {
			String id = c.need("bannerId");
			for (JsonElement e : s.data("banners.json").getAsJsonObject().getAsJsonArray("banners")) {
				if (Js.s(e.getAsJsonObject(), "id").equals(id)) {
					c.put("bannerInfo", banner(e.getAsJsonObject()));
				}
			}
			if (!c.out.has("bannerInfo")) {
				throw c.fail("广告不存在");
			}
			break;
		}
		default:
			break;
		}
	}

	/** The new items of each list since the user's last summary; each is returned once. */
	private static void summary(Call c) {
		JsonObject u = c.me();
		String[] buckets = { "clubInform", "commentInform", "subscribeInform" };
		JsonArray[] out = { new JsonArray(), new JsonArray(), new JsonArray() };
		for (JsonObject r : c.server.table("informs", "_id").newestFirst()) {
			if (!Js.s(r, "_to").equals(Js.s(u, "uid")) || r.has("_delivered")) {
				continue;
			}
			r.addProperty("_delivered", true);
			for (int i = 0; i < buckets.length; i++) {
				if (buckets[i].equals(Js.s(r, "_bucket"))) {
					out[i].add(Js.open(r));
				}
			}
		}
		if (!u.has("_sysMsgs")) {
			u.add("_sysMsgs", new JsonArray());
		}
		JsonArray seen = u.getAsJsonArray("_sysMsgs");
		JsonArray sys = new JsonArray();
		for (JsonElement e : c.server.data("system-messages.json").getAsJsonObject().getAsJsonArray("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (!seen.contains(m.get("id"))) {
				seen.add(m.get("id"));
				sys.add(Js.pick(m, "title", "desc", "imageUrl", "time", "extra"));
			}
		}
		for (int i = 0; i < buckets.length; i++) {
			c.put(buckets[i], out[i]);
		}
		c.put("sysMsgRecordArray", sys);
	}

	private static JsonObject banner(JsonObject o) {
		return Js.pick(o, "id", "type", "title", "mediumImgUrl", "targetId", "detailPageUrl");
	}
}
