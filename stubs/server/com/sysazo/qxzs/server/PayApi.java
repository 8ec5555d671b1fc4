// Part of the stand-in for the app's own backend (API server): payment. chargeInfo makes a charge object
// for an unpaid competition or insurance order from the posted bill; billing is a stand-in that never
// pays, so an order stays unpaid unless a test's own call to markPaid marks it paid.
package com.sysazo.qxzs.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class PayApi implements Handler {

	static void register(ApiServer s) {
		s.route(new PayApi(), "chargeInfo");
	}

	@Override
	public void handle(Call c) throws Exception {
		JsonObject bill;
		try {
			bill = Js.parse(new String(c.body, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (RuntimeException e) {
			throw c.fail("账单不正确");
		}
		String no = Js.s(bill, "order_no"), channel = Js.s(bill, "channel");
		JsonObject o = c.found(order(c.server, no), "订单不存在");
		if (Js.i(o, "paymentStatus") != 0) {
			throw c.fail("订单已支付");
		}
		if (Js.i(bill, "amount") != Js.i(o, "amount")) {
			throw c.fail("金额不正确");
		}
		if (channel == null) {
			throw c.fail("请选择支付方式");
		}
		String id = "ch_" + c.server.newId();
		o.addProperty("_chargeId", id);
		c.out = Js.o("id", id, "object", "charge", "paid", false, "channel", channel, "order_no", no, "amount",
				Js.i(o, "amount"));
	}

	/**
	 * For tests only, in place of the payment provider's notice: marks the competition enrolment or
	 * insurance order orderNo paid. Returns false when there is no such unpaid order.
	 */
	public static boolean markPaid(ApiServer s, String orderNo) {
		synchronized (s) {
			JsonObject o = order(s, orderNo);
			if (o == null || Js.i(o, "paymentStatus") != 0) {
				return false;
			}
			o.addProperty("paymentStatus", 1);
			if (o.has("channelOrderNo")) {
				o.addProperty("policyNo", "P" + orderNo);
			}
			return true;
		}
	}

	/** The enrolment (by orderNo) or insurance order (by channelOrderNo) of a bill. */
	private static JsonObject order(ApiServer s, String orderNo) {
		JsonObject o = s.table("enrollments", "enrollInfoId").first("orderNo", orderNo);
		return o != null ? o : s.table("insuranceOrders", "channelOrderNo").get(orderNo);
	}
}
