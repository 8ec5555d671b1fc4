// Part of the stand-in for the app's own backend (API server): insurance (products and coupon codes from
// insurance.json; buying, orders, policy detail, insured contacts, coupon exchange and counts).
package com.sysazo.qxzs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class InsuranceApi implements Handler {

	static void register(ApiServer s) {
		s.route(new InsuranceApi(), "insurance/products", "insurance/productDetail", "insurance/insure2",
				"v2/insurance/orderList", "v2/insurance/insureDetailInfo", "insurance/couponCodes",
				"insurance/unUsedCouponCodeCount", "insurance/exchangeCouponCode", "insurance/insuredContacts");
	}

	@Override
	public void handle(Call c) throws Exception {
		ApiServer s = c.server;
		Table orders = s.table("insuranceOrders", "channelOrderNo"), coupons = s.table("coupons", "couponCode");
		List<JsonObject> l = new ArrayList<JsonObject>(), done = new ArrayList<JsonObject>();
		switch (c.path) {
		case "insurance/products":
			// context names the screens a product is offered on (1 product list and activities, 2 activity cover)
			for (JsonObject p : data(s, "products")) {
				if (c.p("context") == null || p.getAsJsonArray("_contexts").contains(Js.el(c.p("context")))) {
					l.add(Js.open(p));
				}
			}
			c.put("product", Js.a(l));
			break;
		case "insurance/productDetail":
			c.put("product", Js.open(product(c, c.need("productNo"))));
			break;
		case "insurance/insure2":
			c.put("orderInfo", view(s, insure(c)));
			break;
		case "v2/insurance/orderList":
			c.me();
			for (JsonObject o : orders.newestFirst()) {
				if (c.uid().equals(Js.s(o, "uid"))) {
					(Js.s(o, "endTime").compareTo(ApiServer.now()) >= 0 ? l : done).add(view(s, o));
				}
			}
			c.put("currentOrder", c.page(l)).put("finishedOrder", c.page(done));
			break;
		case "v2/insurance/insureDetailInfo": {
			c.me();
			JsonObject o = orders.get(c.need("channelOrderNo"));
			if (o == null || !c.uid().equals(Js.s(o, "uid"))) {
				throw c.fail("保单不存在");
			}
			c.put("insuranceInfo", view(s, o));
			break;
		}
		case "insurance/couponCodes":
		case "insurance/unUsedCouponCodeCount":
			c.me();
			for (JsonObject k : coupons.newestFirst()) {
				if (c.uid().equals(Js.s(k, "uid"))) {
					JsonObject v = coupon(s, k);
					l.add(v);
					if (Js.i(v, "status") == 0) {
						done.add(v);
					}
				}
			}
			if (c.path.endsWith("Count")) {
				c.put("count", done.size());
			} else {
				c.put("infos", c.page(l));
			}
			break;
		case "insurance/exchangeCouponCode": {
			c.me();
			JsonObject code = c.found(code(s, c.need("couponCode")), "兑换码不存在");
			if (Js.s(code, "expiryDate").compareTo(ApiServer.now()) < 0) {
				throw c.fail("兑换码已过期");
			}
			if (coupons.get(c.p("couponCode")) != null) {
				throw c.fail("兑换码已被兑换");
			}
			coupons.add(Js.o("couponCode", c.p("couponCode"), "uid", c.uid(), "status", 0, "assignedTime", ApiServer.now()));
			c.put("msg", "兑换成功");
			break;
		}
		case "insurance/insuredContacts": {
			c.me();
			List<String> seen = new ArrayList<String>();
			for (JsonObject o : orders.newestFirst()) {
				if (c.uid().equals(Js.s(o, "uid")) && !seen.contains(Js.s(o, "idCard"))) {
					seen.add(Js.s(o, "idCard"));
					l.add(Js.pick(o, "name", "idCard", "phoneNum", "relationId", "applicantName", "applicantIdCard",
							"applicantPhoneNum", "applicantEmail"));
				}
			}
			c.put("infos", Js.a(l));
			break;
		}
		default:
			break;
		}
	}

	/** The entries of insurance.json under key. */
	private static List<JsonObject> data(ApiServer s, String key) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : s.data("insurance.json").getAsJsonObject().getAsJsonArray(key)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	private static JsonObject product(Call c, String productNo) {
		for (JsonObject p : data(c.server, "products")) {
			if (Js.s(p, "productNo").equals(productNo)) {
				return p;
			}
		}
		throw c.fail("保险产品不存在");
	}

	private static JsonObject code(ApiServer s, String couponCode) {
		for (JsonObject k : data(s, "couponCodes")) {
			if (Js.s(k, "couponCode").equals(couponCode)) {
				return k;
			}
		}
		return null;
	}


	/** InsuranceCoupon keys: status 0 usable, 2 used, 3 expired. */
	private static JsonObject coupon(ApiServer s, JsonObject k) {
		JsonObject v = Js.pick(code(s, Js.s(k, "couponCode")), "couponCode", "productNo", "desc", "expiryDate", "serviceDay");
		v.add("id", k.get("couponCode"));
		v.add("uid", k.get("uid"));
		v.add("assignedTime", k.get("assignedTime"));
		boolean expired = Js.s(v, "expiryDate").compareTo(ApiServer.now()) < 0;
		v.addProperty("status", Js.i(k, "status") == 0 && expired ? 3 : Js.i(k, "status"));
		return v;
	}

	/** Takes out a policy: the price of the chosen period, or a coupon that pays it. */
	private static JsonObject insure(Call c) throws Exception {
		ApiServer s = c.server;
		c.me();
		JsonObject p = product(c, c.need("productNo"));
		SimpleDateFormat in = new SimpleDateFormat("yyyyMMddHHmmss"), out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		in.setLenient(false);
		Date start;
		try {
			start = in.parse(c.need("startTime"));
		} catch (java.text.ParseException e) {
			throw c.fail("开始时间不正确");
		}
		// the app offers now + aheadOfTime as the earliest start when its detail screen opens: an hour's grace
		// covers filling in the form
		if (start.getTime() < System.currentTimeMillis() + (long) ((Js.d(p, "aheadOfTime") - 1) * 3600000)) {
			throw c.fail("需提前" + Js.s(p, "aheadOfTime") + "小时投保");
		}
		String groupId = c.p("groupId");
		if (groupId != null) {
			JsonObject g = s.table("groups", "groupId").get(groupId);
			if (g == null || ClubApi.memberOf(g, c.uid()) == null) {
				throw c.fail("您没有加入该活动");
			}
		}
		JsonObject period = null;
		for (JsonElement e : p.getAsJsonArray("amountList")) {
			String id = Js.s(e.getAsJsonObject(), "id");
			if (period == null && c.p("serviceDayId") == null || id.equals(c.p("serviceDayId"))) {
				period = e.getAsJsonObject();
			}
		}
		if (period == null) {
			throw c.fail("保障期限不存在");
		}
		int days = Integer.parseInt(Js.s(period, "serviceDay").replaceAll("\\D", ""));
		String amount = Js.s(period, groupId != null ? "discountInGroup" : "discount");
		int paid = 0;
		if (c.p("couponCode") != null) {
			JsonObject k = s.table("coupons", "couponCode").get(c.p("couponCode"));
			if (k == null || !c.uid().equals(Js.s(k, "uid")) || Js.i(coupon(s, k), "status") != 0
					|| !Js.s(p, "productNo").equals(Js.s(code(s, Js.s(k, "couponCode")), "productNo"))) {
				throw c.fail("优惠券不可用");
			}
			k.addProperty("status", 2);
			days = Js.i(code(s, Js.s(k, "couponCode")), "serviceDay");
			amount = "0";
			paid = 1;
		}
		JsonObject o = Js.o("channelOrderNo", "I" + s.newId(), "uid", c.uid(), "productNo", Js.s(p, "productNo"),
				"productName", Js.s(p, "productName"), "amount", amount, "paymentStatus", paid, "checkStatus", 1,
				"startTime", out.format(start), "endTime", out.format(new Date(start.getTime() + days * 86400000L - 1000)),
				"createdTime", ApiServer.now());
		for (String k : new String[] { "name", "idCard", "phoneNum", "relationId" }) {
			o.addProperty(k, c.need(k));
		}
		// the guardian's name, ID and phone come only for an insured person under 18; applicantEmail is the form's
		for (String k : new String[] { "applicantName", "applicantIdCard", "applicantPhoneNum", "applicantEmail" }) {
			Js.set(o, k, c.p(k));
		}
		Js.set(o, "groupId", groupId);
		if (paid == 1) {
			o.addProperty("policyNo", "P" + Js.s(o, "channelOrderNo"));
		}
		return s.table("insuranceOrders", "channelOrderNo").add(o);
	}

	/** InsuranceInfo keys the client reads; the product's service details come from insurance.json. */
	private static JsonObject view(ApiServer s, JsonObject o) {
		JsonObject v = Js.open(o);
		for (JsonObject p : data(s, "products")) {
			if (Js.s(p, "productNo").equals(Js.s(o, "productNo"))) {
				v.add("productInfo", Js.pick(p, "productName", "policyDetails"));
				Js.set(v, "servicePhoneNum", Js.s(p, "_servicePhoneNum"));
				Js.set(v, "insuranceCompanyLogoUrlInfo", p.get("_insuranceCompanyLogoUrlInfo"));
			}
		}
		return v;
	}
}
