// Part of the stand-in for the app's own backend (API server).
package com.sysazo.qxzs.server;

final class UserApi implements Handler {
	static void register(ApiServer s) {
	}

	@Override
	public void handle(Call c) throws Exception {
	}
}
