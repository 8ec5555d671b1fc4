// Part of the stand-in for the app's own backend (API server): accounts — SMS codes, register, login,
// third-party login, password reset, logout, push registration.
package com.sysazo.qxzs.server;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

final class AccountApi implements Handler {
	/** Phones whose SMS code was checked (v2/userinfo/checkValidateNum), so they may register. */
	private final Set<String> verified = new HashSet<String>();

	static void register(ApiServer s) {
		s.route(new AccountApi(), "v2/userinfo/validatePhoneAndSendMessage", "v2/userinfo/checkValidateNum",
				"v2/userinfo/userReg", "v2/userinfo/userLogin", "userInfo/theThirdPartyLogin",
				"v2/userinfo/sendEmailForResetPassWord", "v2/userinfo/resetPassword",
				"userInfo/sendResetPasswordLink", "userInfo/quitLogin", "userInfo/push");
	}

	@Override
	public void handle(Call c) throws Exception {
		Table users = c.server.table("users", "uid");
		switch (c.path) {
		case "v2/userinfo/validatePhoneAndSendMessage": {
			String phone = c.need("phoneNumber");
			if (users.first("phoneNumber", phone) != null) {
				throw c.fail("该手机号已注册");
			}
			c.server.sendSms(phone);
			c.put("msg", "验证码已发送");
			break;
		}
		case "v2/userinfo/sendEmailForResetPassWord": {
			String phone = c.need("phoneNumber");
			if (users.first("phoneNumber", phone) == null) {
				throw c.fail("该手机号未注册");
			}
			c.server.sendSms(phone);
			c.put("msg", "验证码已发送");
			break;
		}
		case "v2/userinfo/checkValidateNum": {
			String phone = c.need("phoneNumber");
			if (!c.server.checkSms(phone, c.need("validateNum"))) {
				throw c.fail("验证码错误");
			}
			verified.add(phone);
			break;
		}
		case "v2/userinfo/userReg": {
			String phone = c.need("phoneNumber");
			String name = c.need("userName");
			String pwd = c.need("password");
			if (users.first("phoneNumber", phone) != null) {
				throw c.fail("该手机号已注册");
			}
			if (!verified.remove(phone)) {
				throw c.fail("请先验证手机号");
			}
			users.add(Js.o("username", name, "phoneNumber", phone, "_password", pwd, "createTime", ApiServer.now()));
			break;
		}
		case "v2/userinfo/userLogin": {
			String account = c.need("loginAccount");
			JsonObject u = users.first("phoneNumber", account);
			if (u == null) {
				u = users.first("email", account);
			}
			if (u == null || !c.need("password").equals(Js.s(u, "_password"))) {
				throw c.fail("账号或密码错误");
			}
			c.put("user", Js.o("uid", Js.s(u, "uid")));
			break;
		}
		case "userInfo/theThirdPartyLogin": {
			String from = c.need("from");
			String openUid = c.need("openUid");
			JsonObject u = users.first("_from", from, "_openUid", openUid);
			if (u == null) {
				u = users.add(Js.o("username", c.p("userName"), "_from", from, "_openUid", openUid, "createTime",
						ApiServer.now(), "headIconUrl", c.p("HeadUrl"), "headIconOriginUrl", c.p("HeadUrl"), "location",
						c.p("location")));
			}
			c.put("user", Js.o("uid", Js.s(u, "uid")));
			break;
		}
		case "v2/userinfo/resetPassword": {
			String phone = c.need("phoneNumber");
			JsonObject u = c.found(users.first("phoneNumber", phone), "该手机号未注册");
			if (!c.server.checkSms(phone, c.need("validateNum"))) {
				throw c.fail("验证码错误");
			}
			u.addProperty("_password", c.need("password"));
			break;
		}
		case "userInfo/sendResetPasswordLink": {
			JsonObject u = c.found(users.first("email", c.need("email")), "该邮箱未注册");
			String pwd = Integer.toString(100000 + new java.util.Random().nextInt(900000));
			u.addProperty("_password", pwd);
			ApiServer.log("mail to " + Js.s(u, "email") + ": new password " + pwd);
			break;
		}
		case "userInfo/quitLogin":
			c.signed("");
			c.me().remove("_deviceId");
			break;
		case "userInfo/push":
			c.me().addProperty("_deviceId", c.need("deviceId"));
			break;
		default:
			break;
		}
	}
}
