// Part of the stand-in for the app's own backend (API server): competitions (competitions.json: lists,
// detail, groups, results), comments with pictures, replies and likes, entrants' profiles with SMS
// verification, individual and team enrolment, and the enrolment orders.
package com.sysazo.qxzs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class CompetitionApi implements Handler {

	static void register(ApiServer s) {
		s.route(new CompetitionApi(), "competition/competitionList", "competition/competitionInfo",
				"competition/comments", "competition/uploadImage", "competition/comment", "competition/replyComment",
				"competition/likeComment", "competition/unLikeComment", "competition/sendVerifyCodeMsg",
				"competition/verifyVerificationCode", "competition/competitorInfo", "competition/competitors",
				"competition/deleteCompetitor", "competition/enroll", "competition/enrollForTeam",
				"competition/enrollInfoList", "competition/order", "competition/enrollInfo", "competition/cancelEnroll");
	}

	@Override
	public void handle(Call c) throws Exception {
		ApiServer s = c.server;
		Table comments = s.table("compComments", "commentId"), people = s.table("competitors", "uuid");
		Table orders = s.table("enrollments", "enrollInfoId");
		List<JsonObject> l = new ArrayList<JsonObject>();
		switch (c.path) {
		case "competition/competitionList": {
			// type 0: not over yet, 1: enrolling now, 2: over (newest first)
			final int type = c.i("type", 0);
			String now = ApiServer.now();
			for (JsonObject o : all(s)) {
				boolean over = Js.s(o, "competitionEndTime").compareTo(now) < 0;
				if (type == 1 ? enrolling(o) : (type == 2) == over) {
					l.add(view(s, o, false));
				}
			}
			Collections.sort(l, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					int d = Js.s(a, "competitionStartTime").compareTo(Js.s(b, "competitionStartTime"));
					return type == 2 ? -d : d;
				}
			});
			c.put("competitionList", c.page(l));
			break;
		}
		case "competition/competitionInfo":
			c.put("competitionInfo", view(s, competition(c, c.need("competitionId")), true));
			break;
		case "competition/comments": {
			String id = Js.s(competition(c, c.need("competitionId")), "competitionId");
			for (JsonObject m : comments.newestFirst()) {
				if (id.equals(Js.s(m, "competitionId"))) {
					l.add(comment(s, m));
				}
			}
			c.put("comments", c.page(l));
			break;
		}
		case "competition/uploadImage": {
			c.me();
			competition(c, c.need("competitionId"));
			if (c.file("imageFile") == null) {
				throw c.fail("请选择图片");
			}
			JsonObject m = s.table("compImages", "mediaId").add(Js.o("downLoadUrl", s.saveFile(c.file("imageFile")),
					"createdTime", ApiServer.now(), "_uid", c.uid()));
			c.put("id", Js.s(m, "mediaId"));
			break;
		}
		case "competition/comment": {
			JsonObject u = c.me();
			JsonObject m = Js.o("competitionId", Js.s(competition(c, c.need("competitionId")), "competitionId"),
					"uid", c.uid(), "userName", Js.s(u, "username"), "headIconUrl", Js.s(u, "headIconUrl"),
					"createdTime", ApiServer.now(), "content", c.need("content"));
			JsonArray images = new JsonArray();
			if (c.p("imageIds") != null) {
				for (JsonElement id : json(c, "imageIds").getAsJsonArray()) {
					JsonObject img = s.table("compImages", "mediaId").get(id.getAsString());
					if (img == null || !c.uid().equals(Js.s(img, "_uid"))) {
						throw c.fail("图片不存在");
					}
					images.add(Js.pick(img, "mediaId", "downLoadUrl", "createdTime"));
				}
			}
			m.add("imageInfos", images);
			m.add("replys", new JsonArray());
			m.add("_likes", new JsonArray());
			comments.add(m);
			break;
		}
		case "competition/replyComment": {
			JsonObject u = c.me(), m = comment(c);
			JsonObject r = Js.o("replyId", s.newId(), "commentId", Js.s(m, "commentId"), "uid", c.uid(), "userName",
					Js.s(u, "username"), "headIconUrl", Js.s(u, "headIconUrl"), "createdTime", ApiServer.now(),
					"content", c.need("content"));
			if (c.p("originalReplyId") != null) {
				JsonObject to = null;
				for (JsonElement e : m.getAsJsonArray("replys")) {
					if (c.p("originalReplyId").equals(Js.s(e.getAsJsonObject(), "replyId"))) {
						to = e.getAsJsonObject();
					}
				}
				if (to == null) {
					throw c.fail("回复不存在");
				}
				r.addProperty("originalReplyId", Js.s(to, "replyId"));
				r.addProperty("toUserName", Js.s(to, "userName"));
			}
			m.getAsJsonArray("replys").add(r);
			break;
		}
		case "competition/likeComment":
		case "competition/unLikeComment": {
			c.me();
			JsonArray likes = comment(c).getAsJsonArray("_likes");
			boolean like = c.path.endsWith("/likeComment");
			if (likes.contains(Js.el(c.uid())) == like) {
				throw c.fail(like ? "你已经赞过了" : "你还没有赞过");
			}
			if (like) {
				likes.add(c.uid());
			} else {
				likes.remove(Js.el(c.uid()));
			}
			break;
		}
		case "competition/sendVerifyCodeMsg":
			s.sendSms(phone(c, c.need("phoneNumber")));
			c.put("msg", "验证码已发送");
			break;
		case "competition/verifyVerificationCode":
			if (!s.checkSms(c.need("phoneNumber"), c.need("verificationCode"))) {
				throw c.fail("验证码错误");
			}
			s.table("compPhones", "phone").add(Js.o("phone", c.p("phoneNumber")));
			c.put("msg", "验证成功");
			break;
		case "competition/competitorInfo": {
			c.me();
			String phone = phone(c, c.need("phoneNumber"));
			if (s.table("compPhones", "phone").get(phone) == null) {
				throw c.fail("请先验证手机号");
			}
			int idType = c.i("idType", 0);
			String[] keys = { "IDCard", "passportId", "officerId" }, fields = { "idCard", "passportId", "officerId" };
			if (idType < 1 || idType > 3) {
				throw c.fail("证件类型不正确");
			}
			if (!"m".equals(c.p("gender")) && !"f".equals(c.p("gender"))) {
				throw c.fail("性别不正确");
			}
			String number = c.need(keys[idType - 1]);
			JsonObject p = null;
			for (JsonObject o : people.where("qxzsuid", c.uid())) {
				if (Js.i(o, "idType") == idType && number.equals(Js.s(o, fields[idType - 1]))) {
					p = o;
				}
			}
			if (p == null) {
				p = people.add(Js.o("qxzsuid", c.uid(), "idType", idType, fields[idType - 1], number));
			}
			p.addProperty("name", c.need("name"));
			p.addProperty("phoneNumber", phone);
			p.addProperty("gender", c.p("gender"));
			p.addProperty("age", c.i("age", 0));
			for (String k : new String[] { "addr", "backupName", "backupPhoneNumber" }) {
				Js.set(p, k, c.p(k));
			}
			results(s);
			c.put("uuid", Js.s(p, "uuid"));
			break;
		}
		case "competition/competitors":
			c.me();
			c.put("competitorInfos", Js.a(people.where("qxzsuid", c.uid())));
			break;
		case "competition/deleteCompetitor":
			c.me();
			people.remove(Js.s(person(c, c.need("competitorId")), "uuid"));
			results(s);
			break;
		case "competition/enroll":
		case "competition/enrollForTeam":
			enroll(c);
			break;
		case "competition/enrollInfoList":
			c.me();
			for (JsonObject o : orders.newestFirst()) {
				if (c.uid().equals(Js.s(o, "uid"))
						&& (c.p("paymentStatus") == null || c.p("paymentStatus").equals(Js.s(o, "paymentStatus")))) {
					l.add(order(s, o));
				}
			}
			c.put("enrollInfo", c.page(l));
			break;
		case "competition/order": {
			JsonObject o = unpaid(c);
			JsonObject comp = competition(c, Js.s(o, "competitionId"));
			c.put("orderNo", Js.s(o, "orderNo")).put("amount", Js.s(o, "amount"));
			c.put("subject", Js.s(comp, "competitionName")).put("body", Js.s(group(comp, Js.s(o, "_typeId")), "typeName"));
			break;
		}
		case "competition/enrollInfo":
			c.put("enrollInfo", order(s, mine(c)));
			break;
		case "competition/cancelEnroll":
			orders.remove(Js.s(unpaid(c), "enrollInfoId"));
			break;
		default:
			break;
		}
	}

	/** The competitions the operators entered. */
	static List<JsonObject> all(ApiServer s) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : s.data("competitions.json").getAsJsonObject().getAsJsonArray("competitions")) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	static JsonObject competition(Call c, String id) {
		for (JsonObject o : all(c.server)) {
			if (Js.s(o, "competitionId").equals(id)) {
				return o;
			}
		}
		throw c.fail("赛事不存在");
	}

	/** The results entered for a competition: [{typeId, rank, score, bonus, phoneNumber | teamName}]. */
	static List<JsonObject> resultsOf(JsonObject comp) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		if (comp.has("results")) {
			for (JsonElement e : comp.getAsJsonArray("results")) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	/** An Archievement for result r of comp. */
	static JsonObject archievement(JsonObject comp, JsonObject r) {
		JsonObject cover = comp.getAsJsonObject("coverImage");
		JsonObject a = Js.o("competitionId", Js.s(comp, "competitionId"), "competitionTitle", Js.s(comp, "competitionName"),
				"competitionType", Js.s(group(comp, Js.s(r, "typeId")), "typeName"), "rank", Js.i(r, "rank"), "score",
				Js.s(r, "score"), "bonus", Js.s(r, "bonus"));
		Js.set(a, "competitionCover", Js.s(cover, "imageUrl"));
		return a;
	}

	/**
	 * Fills the shared "archievements" table (a user's results, read by the profile) with each result
	 * whose phone number is that of one of the user's verified entrant profiles.
	 */
	static void results(ApiServer s) {
		Table t = s.table("archievements", "_id");
		for (JsonObject r : t.all()) {
			t.remove(Js.s(r, "_id"));
		}
		for (JsonObject comp : all(s)) {
			for (JsonObject r : resultsOf(comp)) {
				List<String> uids = new ArrayList<String>();
				for (JsonObject p : s.table("competitors", "uuid").where("phoneNumber", Js.s(r, "phoneNumber"))) {
					if (!uids.contains(Js.s(p, "qxzsuid"))) {
						uids.add(Js.s(p, "qxzsuid"));
						JsonObject a = archievement(comp, r);
						a.addProperty("uid", Js.s(p, "qxzsuid"));
						t.add(a);
					}
				}
			}
		}
	}

	/** The group (competitionType) typeId of comp, or null. */
	static JsonObject group(JsonObject comp, String typeId) {
		for (JsonElement e : comp.getAsJsonArray("competitionType")) {
			if (Js.s(e.getAsJsonObject(), "typeId").equals(typeId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean enrolling(JsonObject comp) {
		String now = ApiServer.now();
		return Js.s(comp, "enrollStartTime").compareTo(now) <= 0 && now.compareTo(Js.s(comp, "enrollEndTime")) <= 0;
	}

	/** CompetitionInfo keys; full adds the comments. */
	private static JsonObject view(ApiServer s, JsonObject comp, boolean full) {
		JsonObject v = comp.deepCopy();
		v.remove("results");
		v.addProperty("competitorCount", entrants(s, Js.s(comp, "competitionId"), null));
		if (full) {
			JsonArray a = new JsonArray();
			for (JsonObject m : s.table("compComments", "commentId").newestFirst()) {
				if (Js.s(comp, "competitionId").equals(Js.s(m, "competitionId"))) {
					a.add(comment(s, m));
				}
			}
			v.add("comments", a);
		}
		return v;
	}

	/** The number of entrants of a competition (of one group when typeId is given). */
	private static int entrants(ApiServer s, String competitionId, String typeId) {
		int n = 0;
		for (JsonObject o : s.table("enrollments", "enrollInfoId").where("competitionId", competitionId)) {
			if (typeId == null || typeId.equals(Js.s(o, "_typeId"))) {
				n += o.getAsJsonArray("competitorInfos").size();
			}
		}
		return n;
	}

	private static JsonObject comment(ApiServer s, JsonObject m) {
		JsonObject v = Js.pick(m, "commentId", "competitionId", "uid", "userName", "headIconUrl", "createdTime", "content",
				"imageInfos", "replys");
		JsonArray liked = new JsonArray();
		for (JsonElement uid : m.getAsJsonArray("_likes")) {
			JsonObject u = UserApi.user(s, uid.getAsString());
			liked.add(Js.o("uid", uid.getAsString(), "userName", Js.s(u, "username"), "headIcon", Js.s(u, "headIconUrl")));
		}
		v.add("likedUser", liked);
		return v;
	}

	private static JsonObject comment(Call c) {
		return c.found(c.server.table("compComments", "commentId").get(c.need("commentId")), "评论不存在");
	}

	private static String phone(Call c, String phone) {
		if (!phone.matches("1\\d{10}")) {
			throw c.fail("手机号码格式不正确");
		}
		return phone;
	}

	/** The acting user's entrant profile uuid. */
	static JsonObject person(Call c, String uuid) {
		JsonObject p = c.server.table("competitors", "uuid").get(uuid);
		if (p == null || !Js.s(p, "qxzsuid").equals(c.uid())) {
			throw c.fail("参赛人不存在");
		}
		return p;
	}

	private static void enroll(Call c) {
		ApiServer s = c.server;
		c.me();
		JsonObject comp = competition(c, c.need("competitionId"));
		String id = Js.s(comp, "competitionId");
		boolean forTeam = c.path.endsWith("ForTeam");
		JsonObject group = group(comp, c.need("competitionType"));
		if (group == null || Js.i(group, "isTeamCompetition") == 1 != forTeam) {
			throw c.fail("组别不存在");
		}
		if (!enrolling(comp)) {
			throw c.fail("不在报名时间内");
		}
		JsonObject team = null;
		if (forTeam) {
			team = s.table("compTeams", "teamId").get(c.need("teamId"));
			if (team == null || !c.uid().equals(Js.s(team, "ownerUid"))) {
				throw c.fail("车队不存在");
			}
		}
		JsonArray people = new JsonArray();
		for (JsonElement e : json(c, "competitorIds").getAsJsonObject().getAsJsonArray("competitorIds")) {
			JsonObject p = person(c, e.getAsString());
			if (team != null && !team.getAsJsonArray("_members").contains(Js.el(Js.s(p, "uuid")))) {
				throw c.fail(Js.s(p, "name") + " 不是车队成员");
			}
			String gender = Js.s(group, "gender");
			if (gender != null && gender.length() > 0 && !gender.equals(Js.s(p, "gender"))) {
				throw c.fail(Js.s(p, "name") + " 不符合该组别的性别要求");
			}
			for (JsonObject o : s.table("enrollments", "enrollInfoId").where("competitionId", id)) {
				for (JsonElement q : o.getAsJsonArray("competitorInfos")) {
					if (Js.s(p, "uuid").equals(Js.s(q.getAsJsonObject(), "uuid"))) {
						throw c.fail(Js.s(p, "name") + " 已报名该赛事");
					}
				}
			}
			people.add(p.deepCopy());
		}
		if (people.size() == 0) {
			throw c.fail("请选择参赛人");
		}
		if (full(Js.i(group, "maxNum"), entrants(s, id, Js.s(group, "typeId")), people.size())
				|| full(Js.i(comp, "maxNum"), entrants(s, id, null), people.size())) {
			throw c.fail("报名人数已满");
		}
		JsonObject o = Js.o("competitionId", id, "_typeId", Js.s(group, "typeId"), "uid", c.uid(), "createTime",
				ApiServer.now(), "enrollTime", ApiServer.now(), "orderNo", "C" + s.newId(), "amount",
				String.valueOf(Js.i(group, "amount") * people.size()), "paymentStatus", 0, "checkStatus", 0);
		Js.set(o, "teamId", team == null ? null : Js.s(team, "teamId"));
		o.add("competitorInfos", people);
		c.put("enrollInfoId", Js.s(s.table("enrollments", "enrollInfoId").add(o), "enrollInfoId"));
	}

	/** The JSON text in param k (a JSON array, or an object for competitorIds). */
	private static JsonElement json(Call c, String k) {
		try {
			JsonElement e = Js.parse(c.need(k));
			if (k.equals("competitorIds") ? e.getAsJsonObject().getAsJsonArray(k) != null : e.isJsonArray()) {
				return e;
			}
		} catch (RuntimeException x) {
			// answered below
		}
		throw c.fail("参数格式不正确 " + k);
	}

	private static boolean full(int max, int have, int more) {
		return max > 0 && have + more > max;
	}

	/** EnrollInfo keys the client reads. */
	private static JsonObject order(ApiServer s, JsonObject o) {
		JsonObject v = Js.pick(o, "enrollInfoId", "competitionId", "createTime", "enrollTime", "orderNo", "amount",
				"checkStatus", "paymentStatus", "competitorInfos");
		v.addProperty("uid", Integer.parseInt(Js.s(o, "uid")));
		for (JsonObject comp : all(s)) {
			if (Js.s(comp, "competitionId").equals(Js.s(o, "competitionId"))) {
				v.add("competitionInfo", Js.pick(comp, "competitionId", "competitionName", "coverImage",
						"competitionStartTime", "competitionEndTime", "cityName"));
				v.add("competitionGroup", Js.pick(group(comp, Js.s(o, "_typeId")), "typeName"));
			}
		}
		return v;
	}

	/** The acting user's enrolment enrollInfoId. */
	private static JsonObject mine(Call c) {
		c.me();
		JsonObject o = c.server.table("enrollments", "enrollInfoId").get(c.need("enrollInfoId"));
		if (o == null || !c.uid().equals(Js.s(o, "uid"))) {
			throw c.fail("订单不存在");
		}
		return o;
	}

	private static JsonObject unpaid(Call c) {
		JsonObject o = mine(c);
		if (Js.i(o, "paymentStatus") != 0) {
			throw c.fail("订单已支付");
		}
		return o;
	}
}
