// Part of the stand-in for the app's own backend (API server): clubs (rider teams), their members, join
// requests, announcements and badges, the media upload the badges use, and the club chat's group info.
package com.sysazo.qxzs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ClubApi implements Handler {

	static void register(ApiServer s) {
		s.route(new ClubApi(), "team/cyclingTeamList", "team/createTeam", "v3/team/createTeam", "v3/team/info",
				"v3/team/joinTeam", "team/quit", "v3/team/disposeJoin", "searchTeam", "userInfo/userCyclingTeam",
				"upload/mediaFile", "v3/team/uploadBadge", "team/userTeamId", "v3/team/groups",
				"track/GroupOrTeamInfo", "team/edit", "v3/team/createTeamAnnouncement");
	}

	@Override
	public void handle(Call c) throws Exception {
		ApiServer s = c.server;
		Table teams = s.table("teams", "teamId");
		List<JsonObject> l = new ArrayList<JsonObject>();
		switch (c.path) {
		case "team/cyclingTeamList": {
			// type 1: the clubs of one city (cityId, else the asking user's city); otherwise all
			boolean local = "1".equals(c.p("type"));
			String city = local ? c.p("cityId", c.uid() == null ? null : Js.s(c.me(), "cityId")) : null;
			for (JsonObject t : teams.newestFirst()) {
				if (!local || city != null && city.equals(Js.s(t, "cityId"))) {
					l.add(view(s, t, false));
				}
			}
			c.put("team", c.page(l));
			break;
		}
		case "team/createTeam":
		case "v3/team/createTeam": {
			c.signed("");
			String uid = Js.s(c.me(), "uid");
			String name = c.need("teamName");
			if (teams.first("teamName", name) != null) {
				throw c.fail("车队名称已存在");
			}
			if (cityInfo(s, c.need("provinceId"), c.need("cityId")) == null) {
				throw c.fail("城市不存在");
			}
			JsonObject t = Js.o("teamName", name, "leadId", uid, "provinceId", c.p("provinceId"), "cityId",
					c.p("cityId"), "createTime", ApiServer.now(), "updateTime", ApiServer.now());
			Js.set(t, "description", c.p("description"));
			Js.set(t, "adminName", c.p("adminName"));
			Js.set(t, "adminPhoneNum", c.p("adminPhoneNum"));
			if (c.p("avatarImageId") != null) {
				t.addProperty("badge", media(c, c.p("avatarImageId")));
			}
			JsonArray members = new JsonArray();
			members.add(Js.o("uid", uid));
			t.add("members", members);
			teams.add(t);
			t.addProperty("teamSecretId", "team" + Js.s(t, "teamId"));
			c.put("team", view(s, t, true));
			break;
		}
		case "v3/team/info":
			c.put("team", view(s, team(c), true));
			break;
		case "v3/team/joinTeam": {
			c.signed("");
			JsonObject u = c.me(), t = team(c);
			String uid = Js.s(u, "uid");
			if (memberOf(t, uid) != null) {
				throw c.fail("您已经是该俱乐部的成员");
			}
			String reason = c.need("joinReason");
			if (request(s, t, uid) != null) {
				throw c.fail("您的申请正在等待领队审核");
			}
			s.table("teamJoins", "_id").add(Js.o("teamId", Js.s(t, "teamId"), "uid", uid));
			JsonObject item = inform(u, t, 11, "申请加入俱乐部");
			item.addProperty("quitReason", reason);
			item.addProperty("agreeState", 0);
			s.inform(Js.s(t, "leadId"), "clubInform", item);
			c.put("msg", "申请已提交，请等待领队审核");
			break;
		}
		case "team/quit": {
			c.signed("");
			String uid = Js.s(c.me(), "uid");
			JsonObject t = team(c);
			boolean lead = uid.equals(Js.s(t, "leadId"));
			if ("0".equals(c.need("type"))) {
				if (!lead) {
					throw c.fail("只有领队可以解散俱乐部");
				}
				teams.remove(Js.s(t, "teamId"));
				for (JsonObject r : s.table("teamJoins", "_id").where("teamId", Js.s(t, "teamId"))) {
					s.table("teamJoins", "_id").remove(Js.s(r, "_id"));
				}
			} else if (lead) {
				throw c.fail("领队不能退出俱乐部，请解散俱乐部");
			} else if (!removeMember(t, uid)) {
				throw c.fail("您不是该俱乐部的成员");
			}
			break;
		}
		case "v3/team/disposeJoin": {
			c.signed("");
			JsonObject u = c.me(), t = led(c, team(c));
			String member = c.need("memberUid");
			JsonObject r = request(s, t, member);
			if (r == null) {
				throw c.fail("没有该用户的申请");
			}
			s.table("teamJoins", "_id").remove(Js.s(r, "_id"));
			boolean agree = "1".equals(c.p("agree"));
			if (agree && memberOf(t, member) == null) {
				t.getAsJsonArray("members").add(Js.o("uid", member));
			}
			s.inform(member, "clubInform", inform(u, t, agree ? 12 : 13, agree ? "同意了你的加入申请" : "拒绝了你的加入申请"));
			break;
		}
		case "searchTeam": {
			String key = c.need("key");
			for (JsonObject t : teams.newestFirst()) {
				if (Js.s(t, "teamName").contains(key) || key.equals(Js.s(t, "teamId"))) {
					l.add(view(s, t, false));
				}
			}
			if (!l.isEmpty()) { // no "team" when nothing matches: the client shows "no result" then
				c.put("team", c.page(l));
			}
			break;
		}
		case "userInfo/userCyclingTeam":
		case "team/userTeamId":
			for (JsonObject t : teams.newestFirst()) {
				if (memberOf(t, c.need("uid")) != null) {
					l.add(view(s, t, false));
				}
			}
			if (c.path.equals("team/userTeamId")) {
				c.put("teamInfo", Js.a(l));
			} else {
				c.put("team", c.page(l));
			}
			break;
		case "upload/mediaFile": {
			c.me();
			if (c.file("imageFile") == null) {
				throw c.fail("请选择图片");
			}
			JsonObject m = s.table("media", "id").add(Js.o("url", s.saveFile(c.file("imageFile")), "uid", c.uid()));
			c.put("id", Js.s(m, "id"));
			break;
		}
		case "v3/team/uploadBadge": {
			c.me();
			JsonObject t = led(c, team(c));
			t.addProperty("badge", media(c, c.need("avatarImageId")));
			t.addProperty("updateTime", ApiServer.now());
			break;
		}
		case "v3/team/groups": {
			String teamId = Js.s(team(c), "teamId");
			for (JsonObject g : s.table("groups", "groupId").newestFirst()) {
				if (teamId.equals(Js.s(g, "teamId"))) {
					l.add(GroupApi.view(s, g, c.uid(), false));
				}
			}
			c.put("groups", c.page(l));
			break;
		}
		case "track/GroupOrTeamInfo": {
			JsonObject t = c.found(teams.first("teamSecretId", c.need("id")), "群组不存在");
			c.put("chatId", Js.s(t, "teamSecretId")).put("title", Js.s(t, "teamName"));
			Js.set(c.out, "chatIcon", Js.s(t, "badge"));
			break;
		}
		case "team/edit": {
			c.signed("");
			c.me();
			JsonObject t = led(c, team(c));
			String name = c.p("teamName");
			if (name != null && !name.equals(Js.s(t, "teamName"))) {
				if (teams.first("teamName", name) != null) {
					throw c.fail("车队名称已存在");
				}
				t.addProperty("teamName", name);
			}
			Js.set(t, "description", c.p("description"));
			t.addProperty("updateTime", ApiServer.now());
			break;
		}
		case "v3/team/createTeamAnnouncement": {
			c.me();
			JsonObject t = led(c, team(c));
			t.add("newestAnnouncement", Js.o("announcementId", s.newId(), "contents", c.need("content")));
			t.addProperty("updateTime", ApiServer.now());
			break;
		}
		default:
			break;
		}
	}

	/** RiderTeam keys the client reads; full adds the club's activities. */
	static JsonObject view(ApiServer s, JsonObject t, boolean full) {
		JsonObject v = Js.pick(t, "teamId", "teamName", "leadId", "description", "badge", "teamSecretId",
				"createTime", "updateTime", "newestAnnouncement");
		JsonArray members = new JsonArray();
		double length = 0;
		for (JsonElement e : t.getAsJsonArray("members")) {
			String uid = Js.s(e.getAsJsonObject(), "uid");
			JsonObject m = member(s, uid);
			double own = UserApi.trackLength(s, uid);
			m.addProperty("trackLengthSum", (int) own);
			length += own;
			members.add(m);
		}
		v.add("members", members);
		v.addProperty("trackLength", (int) length);
		Js.set(v, "cityInfo", cityInfo(s, Js.s(t, "provinceId"), Js.s(t, "cityId")));
		if (full) {
			JsonArray groups = new JsonArray();
			for (JsonObject g : s.table("groups", "groupId").newestFirst()) {
				if (Js.s(t, "teamId").equals(Js.s(g, "teamId"))) {
					groups.add(GroupApi.view(s, g, null, false));
				}
			}
			v.add("groups", groups);
		}
		return v;
	}

	/** GroupMember keys of user uid. */
	static JsonObject member(ApiServer s, String uid) {
		JsonObject u = UserApi.user(s, uid);
		return Js.o("uid", uid, "nickname", Js.s(u, "username"), "headicon", Js.s(u, "headIconUrl"));
	}

	/** The entry of uid in row's members, or null. */
	static JsonObject memberOf(JsonObject row, String uid) {
		for (JsonElement e : row.getAsJsonArray("members")) {
			if (Js.s(e.getAsJsonObject(), "uid").equals(uid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static boolean removeMember(JsonObject row, String uid) {
		return row.getAsJsonArray("members").remove(memberOf(row, uid));
	}

	/** {cityId, cityName, provinceId, provinceName} from provinces.json, or null. */
	static JsonObject cityInfo(ApiServer s, String provinceId, String cityId) {
		for (JsonElement pe : s.data("provinces.json").getAsJsonObject().getAsJsonArray("provinces")) {
			JsonObject p = pe.getAsJsonObject();
			for (JsonElement ce : p.getAsJsonArray("cities")) {
				JsonObject city = ce.getAsJsonObject();
				if (Js.s(p, "id").equals(provinceId) && Js.s(city, "id").equals(cityId)) {
					return Js.o("cityId", cityId, "cityName", Js.s(city, "name"), "provinceId", provinceId,
							"provinceName", Js.s(p, "name"));
				}
			}
		}
		return null;
	}

	/** The URL of an uploaded media id (upload/mediaFile). */
	static String media(Call c, String id) {
		return Js.s(c.found(c.server.table("media", "id").get(id), "图片不存在"), "url");
	}

	private static JsonObject team(Call c) {
		return c.found(c.server.table("teams", "teamId").get(c.need("teamId")), "俱乐部不存在");
	}

	/** t, when the acting user leads it. */
	private static JsonObject led(Call c, JsonObject t) {
		if (!Js.s(t, "leadId").equals(c.uid())) {
			throw c.fail("只有领队可以这样做");
		}
		return t;
	}

	/** The waiting join request of uid to club t, or null. */
	private static JsonObject request(ApiServer s, JsonObject t, String uid) {
		return s.table("teamJoins", "_id").first("teamId", Js.s(t, "teamId"), "uid", uid);
	}

	/** An InformModel about club t from user u. */
	private static JsonObject inform(JsonObject u, JsonObject t, int type, String text) {
		return ApiServer.informItem(u, type, text, Js.s(t, "teamId"), Js.s(t, "teamName"));
	}
}
