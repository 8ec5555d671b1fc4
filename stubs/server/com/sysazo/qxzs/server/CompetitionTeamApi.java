// Part of the stand-in for the app's own backend (API server): competition teams (create, claim a name
// the operators reserved in competitions.json, members, follow, fans, notice, portrait, results).
package com.sysazo.qxzs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CompetitionTeamApi implements Handler {

	static void register(ApiServer s) {
		s.route(new CompetitionTeamApi(), "competition/createCompetitionTeam", "competition/claimTeam",
				"competition/competitionTeam", "competition/teamMembers", "competition/addTeamMembers",
				"competition/team/detailInfo", "competition/team/follow", "competition/team/unFollow",
				"competition/team/fans", "competition/team/updateNotice", "competition/team/updateAvatar");
	}

	@Override
	public void handle(Call c) throws Exception {
		ApiServer s = c.server;
		Table teams = s.table("compTeams", "teamId");
		JsonArray a = new JsonArray();
		switch (c.path) {
		case "competition/createCompetitionTeam":
		case "competition/claimTeam": {
			JsonObject u = c.me();
			String name = c.p("teamName");
			if (name == null) {
				throw c.fail("车队名称不能为空");
			}
			JsonObject reserved = null;
			for (JsonElement e : s.data("competitions.json").getAsJsonObject().getAsJsonArray("reservedTeams")) {
				if (name.equals(Js.s(e.getAsJsonObject(), "teamName"))) {
					reserved = e.getAsJsonObject();
				}
			}
			boolean claim = c.path.endsWith("claimTeam");
			if (claim ? reserved == null || !Js.s(reserved, "secretCode").equals(c.p("secretCode")) : reserved != null) {
				throw claim ? c.fail("邀请码不正确") : c.fail(-3, "此车队是已经保留的名称，需要邀请码确认");
			}
			if (teams.first("teamName", name) != null) {
				throw c.fail(-2, claim ? "车队已被认领" : "车队名称已被注册");
			}
			JsonObject t = teams.add(Js.o("teamName", name, "ownerUid", c.uid(), "leaderUid", c.uid(), "leaderName",
					Js.s(u, "username"), "createdTime", ApiServer.now(), "updatedTime", ApiServer.now(), "_members",
					new JsonArray(), "_fans", new JsonArray()));
			c.put("teamId", Js.s(t, "teamId"));
			break;
		}
		case "competition/competitionTeam":
			for (JsonObject t : teams.where("ownerUid", c.need("uid"))) {
				a.add(view(s, t));
			}
			c.put("teams", a);
			break;
		case "competition/teamMembers":
			for (JsonElement e : team(c).getAsJsonArray("_members")) {
				JsonObject p = s.table("competitors", "uuid").get(e.getAsString());
				if (p != null) {
					a.add(Js.o("detailInfo", p));
				}
			}
			c.put("teams", a);
			break;
		case "competition/addTeamMembers": {
			JsonArray members = owned(c).getAsJsonArray("_members");
			String uuid = Js.s(CompetitionApi.person(c, c.need("uuid")), "uuid");
			if (members.contains(Js.el(uuid))) {
				throw c.fail(-3, "已经是车队成员");
			}
			members.add(uuid);
			break;
		}
		case "competition/team/detailInfo": {
			JsonObject t = team(c);
			double bonus = 0;
			for (JsonObject comp : CompetitionApi.all(s)) {
				for (JsonObject r : CompetitionApi.resultsOf(comp)) {
					if (Js.s(t, "teamName").equals(Js.s(r, "teamName"))) {
						JsonObject one = CompetitionApi.archievement(comp, r);
						one.addProperty("teamId", Js.s(t, "teamId"));
						a.add(one);
						bonus += Js.d(r, "bonus");
					}
				}
			}
			c.put("teamInfo", view(s, t));
			c.put("isFollowed", c.uid() != null && t.getAsJsonArray("_fans").contains(Js.el(c.uid())));
			c.put("archievementInfo", Js.o("archievementCount", a.size(), "totalBonus", String.valueOf(bonus),
					"archievements", a));
			break;
		}
		case "competition/team/follow":
		case "competition/team/unFollow": {
			c.me();
			JsonArray fans = team(c).getAsJsonArray("_fans");
			boolean follow = c.path.endsWith("/follow");
			if (fans.contains(Js.el(c.uid())) == follow) {
				throw c.fail(follow ? "已经关注了该车队" : "还没有关注该车队");
			}
			if (follow) {
				fans.add(c.uid());
			} else {
				fans.remove(Js.el(c.uid()));
			}
			break;
		}
		case "competition/team/fans": {
			JsonObject t = team(c);
			for (JsonElement e : t.getAsJsonArray("_fans")) {
				JsonObject u = UserApi.user(s, e.getAsString());
				a.add(Js.o("uid", e.getAsString(), "userName", Js.s(u, "username"), "headIcon", Js.s(u, "headIconUrl"),
						"location", Js.s(u, "location"), "teamId", Js.s(t, "teamId")));
			}
			c.put("fans", a);
			break;
		}
		case "competition/team/updateNotice": {
			JsonObject t = owned(c);
			t.addProperty("notice", c.need("notice"));
			t.addProperty("updatedTime", ApiServer.now());
			break;
		}
		case "competition/team/updateAvatar": {
			JsonObject t = owned(c);
			t.addProperty("avatar", ClubApi.media(c, c.need("imageId")));
			t.addProperty("updatedTime", ApiServer.now());
			break;
		}
		default:
			break;
		}
	}

	/** CompetitionTeam keys the client reads. */
	private static JsonObject view(ApiServer s, JsonObject t) {
		JsonObject v = Js.pick(t, "teamId", "teamName", "ownerUid", "leaderUid", "leaderName", "notice", "avatar",
				"createdTime", "updatedTime");
		v.addProperty("membersCount", t.getAsJsonArray("_members").size());
		v.addProperty("fansCount", t.getAsJsonArray("_fans").size());
		int entered = 0;
		for (JsonObject o : s.table("enrollments", "enrollInfoId").where("teamId", Js.s(t, "teamId"))) {
			entered += o.getAsJsonArray("competitorInfos").size();
		}
		v.addProperty("competitorCount", entered);
		return v;
	}

	private static JsonObject team(Call c) {
		return c.found(c.server.table("compTeams", "teamId").get(c.need("teamId")), "车队不存在");
	}

	/** The team, when the acting user created or claimed it. */
	private static JsonObject owned(Call c) {
		c.me();
		JsonObject t = team(c);
		if (!c.uid().equals(Js.s(t, "ownerUid"))) {
			throw c.fail("只有车队创建者可以这样做");
		}
		return t;
	}
}
