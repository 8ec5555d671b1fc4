// Part of the stand-in for the app's own backend (API server): group riding activities (create, edit,
// detail, nearby list, join, quit or cancel, comment, like).
package com.sysazo.qxzs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class GroupApi implements Handler {
	/** Names of groupType 1..6, as the client's type picker lists them. */
	static final String[] TYPES = { "常规骑行", "腐败休闲", "长途骑行", "拉练集训", "4+2混合", "山地越野" };

	static void register(ApiServer s) {
		s.route(new GroupApi(), "v4/group/createGroup", "v3/group/editGroup", "v4/group/groupInfo", "v2/group/groupList",
				"v2/group/joinGroup", "v2/group/quitGroup", "v2/group/addComment", "v3/group/likeGroup");
	}

	@Override
	public void handle(Call c) throws Exception {
		ApiServer s = c.server;
		Table groups = s.table("groups", "groupId");
		switch (c.path) {
		case "v4/group/createGroup": {
			String uid = Js.s(c.me(), "uid");
			JsonObject g = Js.o("ownerId", uid, "insuranceType", c.i("insuranceType", 3), "createTime", ApiServer.now());
			fill(c, g, "desc");
			String teamId = c.p("teamId");
			if (teamId != null && !teamId.equals("null")) {
				JsonObject t = s.table("teams", "teamId").get(teamId);
				if (t == null || ClubApi.memberOf(t, uid) == null) {
					throw c.fail("您不是该俱乐部的成员");
				}
				g.addProperty("teamId", teamId);
			}
			JsonArray members = new JsonArray();
			members.add(Js.o("uid", uid, "phoneNumber", Js.s(g, "ownerPhoneNumber")));
			g.add("members", members);
			g.add("comments", new JsonArray());
			g.add("_likes", new JsonArray());
			groups.add(g);
			s.trend(uid, Js.o("trendType", 5, "trendTitle", "发起了活动", "title", Js.s(g, "title"), "groupId",
					Js.s(g, "groupId")));
			c.put("groupId", Js.s(g, "groupId"));
			break;
		}
		case "v3/group/editGroup": {
			JsonObject u = c.me(), g = open(c);
			if (!Js.s(u, "uid").equals(Js.s(g, "ownerId"))) {
				throw c.fail("只有发起人可以修改活动");
			}
			fill(c, g, "groupExplain");
			tell(s, g, u, 5, "修改了活动", null);
			break;
		}
		case "v4/group/groupInfo":
			c.put("groupInfo", view(s, group(c), c.uid(), true));
			break;
		case "v2/group/groupList": {
			final double[] here = UserApi.lonLat(c.p("location"));
			List<String> shown = Arrays.asList(c.p("localIds", "").split(","));
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject g : groups.newestFirst()) {
				if (status(g) < 2 && !shown.contains(Js.s(g, "groupId"))) {
					l.add(g);
				}
			}
			if (here != null) {
				Collections.sort(l, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return Double.compare(RouteApi.away(a, here), RouteApi.away(b, here));
					}
				});
			}
			JsonArray out = new JsonArray();
			for (int i = 0; i < l.size() && i < c.i("num", 10); i++) {
				out.add(view(s, l.get(i), c.uid(), false));
			}
			c.put("groups", out);
			break;
		}
		case "v2/group/joinGroup": {
			JsonObject u = c.me(), g = open(c);
			String phone = c.need("phoneNumber");
			if (ClubApi.memberOf(g, c.uid()) != null) {
				throw c.fail("您已经加入了该活动");
			}
			if (status(g) != 0) {
				throw c.fail("活动已开始，不能再报名");
			}
			g.getAsJsonArray("members").add(Js.o("uid", c.uid(), "phoneNumber", phone));
			s.inform(Js.s(g, "ownerId"), "commentInform", inform(u, g, 8, "加入了你的活动"));
			s.trend(c.uid(), Js.o("trendType", 6, "trendTitle", "参加了活动", "title", Js.s(g, "title"), "groupId",
					Js.s(g, "groupId")));
			break;
		}
		case "v2/group/quitGroup": {
			JsonObject u = c.me(), g = open(c);
			if (c.uid().equals(Js.s(g, "ownerId"))) {
				String reason = c.need("closeGroupReason");
				g.addProperty("_cancelled", true);
				tell(s, g, u, 6, "取消了活动", reason);
			} else if (!ClubApi.removeMember(g, c.uid())) {
				throw c.fail("您没有加入该活动");
			}
			break;
		}
		case "v2/group/addComment": {
			JsonObject u = c.found(UserApi.user(s, c.need("from")), "用户不存在"), g = group(c);
			g.getAsJsonArray("comments").add(Js.o("time", ApiServer.now(), "from", Js.s(u, "uid"), "content",
					c.need("content"), "fromUserName", Js.s(u, "username"), "fromAvatarUrl", Js.s(u, "headIconUrl")));
			break;
		}
		case "v3/group/likeGroup": {
			c.me();
			JsonArray likes = group(c).getAsJsonArray("_likes");
			if (likes.contains(Js.el(c.uid()))) {
				throw c.fail("你已经赞过！");
			}
			likes.add(c.uid());
			break;
		}
		default:
			break;
		}
	}

	/**
	 * GroupInfo keys the client reads, isJoined for viewer; full adds members, comments, the operator's notice and
	 * disclaimer (group-notice.json) and the insurance.
	 */
	static JsonObject view(ApiServer s, JsonObject g, String viewer, boolean full) {
		JsonObject v = Js.pick(g, "groupId", "title", "desc", "ownerId", "ownerPhoneNumber", "startTime",
				"finishedTime", "origin", "destination", "wayPoints", "distance", "groupStrength", "travelGuideId",
				"insuranceType");
		JsonObject owner = UserApi.user(s, Js.s(g, "ownerId"));
		Js.set(v, "userName", Js.s(owner, "username"));
		Js.set(v, "headIconUrl", Js.s(owner, "headIconUrl"));
		v.addProperty("groupStatus", status(g));
		v.add("groupType", Js.o("typeValue", TYPES[Js.i(g, "groupType") - 1]));
		JsonArray members = g.getAsJsonArray("members"), comments = g.getAsJsonArray("comments");
		v.addProperty("membersNum", members.size());
		v.addProperty("commentsNum", comments.size());
		v.addProperty("likeUserNum", g.getAsJsonArray("_likes").size());
		v.addProperty("isJoined", viewer != null && ClubApi.memberOf(g, viewer) != null);
		if (full) {
			JsonArray m = new JsonArray();
			for (JsonElement e : members) {
				JsonObject one = ClubApi.member(s, Js.s(e.getAsJsonObject(), "uid"));
				Js.set(one, "phoneNumber", Js.s(e.getAsJsonObject(), "phoneNumber"));
				m.add(one);
			}
			v.add("members", m);
			v.add("comments", comments.deepCopy());
			JsonObject notice = s.data("group-notice.json").getAsJsonObject();
			v.add("groupNote", notice.get("groupNote"));
			v.add("groupDisclaimers", notice.get("groupDisclaimers"));
			for (JsonObject o : s.table("insuranceOrders", "channelOrderNo").newestFirst()) {
				if (Js.s(g, "groupId").equals(Js.s(o, "groupId")) && Js.s(o, "uid").equals(viewer)) {
					v.add("insuranceOrder", Js.pick(o, "checkStatus", "paymentStatus", "channelOrderNo", "amount"));
					break;
				}
			}
		}
		return v;
	}

	/** 0 enrolling, 1 under way, 2 over, 3 cancelled. */
	static int status(JsonObject g) {
		long now = System.currentTimeMillis();
		if (g.has("_cancelled")) {
			return 3;
		}
		return now < ApiServer.millis(Js.s(g, "startTime")) ? 0
				: now < ApiServer.millis(Js.s(g, "finishedTime")) ? 1 : 2;
	}

	/** Takes the activity fields of a create or edit (the description under descKey) into g. */
	private static void fill(Call c, JsonObject g, String descKey) {
		long start = ApiServer.millis(c.need("startTime")), end = ApiServer.millis(c.need("endTime"));
		if (start == 0 || end <= start) {
			throw c.fail("活动时间不正确");
		}
		int type = c.i("groupType", 0);
		if (type < 1 || type > TYPES.length) {
			throw c.fail("活动类型不正确");
		}
		JsonObject route = c.found(c.server.table("travelGuides", "id").get(c.need("travelGuideId")),
				"请您规划活动路线");
		for (String k : new String[] { "title", "startTime", "origin", "destination", "ownerPhoneNumber" }) {
			g.addProperty(k, c.need(k));
		}
		g.addProperty("finishedTime", c.p("endTime"));
		g.addProperty("groupType", type);
		g.addProperty("travelGuideId", Js.s(route, "id"));
		g.addProperty("desc", c.need(descKey));
		Js.set(g, "wayPoints", c.p("wayPoints"));
		Js.set(g, "groupStrength", c.p("groupStrength"));
		if (c.i("distance", 0) > 0) {
			g.addProperty("distance", c.p("distance"));
		} else if (!g.has("distance")) {
			g.addProperty("distance", String.valueOf(Js.i(route, "_meters")));
		}
	}

	private static JsonObject group(Call c) {
		return c.found(c.server.table("groups", "groupId").get(c.need("groupId")), "活动不存在");
	}

	/** The activity, when it is neither cancelled nor over. */
	private static JsonObject open(Call c) {
		JsonObject g = group(c);
		if (status(g) > 1) {
			throw c.fail("活动已结束或已取消");
		}
		return g;
	}

	/** Tells every member but u about u's change to g. */
	private static void tell(ApiServer s, JsonObject g, JsonObject u, int type, String text, String reason) {
		JsonObject item = inform(u, g, type, text);
		Js.set(item, "quitReason", reason);
		for (JsonElement e : g.getAsJsonArray("members")) {
			String to = Js.s(e.getAsJsonObject(), "uid");
			if (!to.equals(Js.s(u, "uid"))) {
				s.inform(to, "commentInform", item);
			}
		}
	}

	/** An InformModel about activity g from user u. */
	private static JsonObject inform(JsonObject u, JsonObject g, int type, String text) {
		return ApiServer.informItem(u, type, text, Js.s(g, "groupId"), Js.s(g, "title"));
	}
}
