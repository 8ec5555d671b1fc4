// Part of the stand-in for the app's own backend (API server): one area's route handler.
package com.sysazo.qxzs.server;

/** Answers the routes it was registered for; c.path tells which one. */
public interface Handler {
	void handle(Call c) throws Exception;
}
