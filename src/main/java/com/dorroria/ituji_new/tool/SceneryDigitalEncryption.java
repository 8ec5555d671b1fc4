package com.dorroria.ituji_new.tool;

import java.security.MessageDigest;

/**
 * Request signatures. Each sign call sets time (yyyy-MM-dd HH:mm:ss, sent as requestTime) and
 * returns the lowercase hex MD5 of the UTF-8 string:
 * getPersonInfodigitalSign() and getActiveDeviceInfodigitalSign(): time;
 * getPhpPersonTripdigitalSign(uid): time + uid;
 * getDeleteTrackdigitalSign(trackId): time + trackId.
 */
public class SceneryDigitalEncryption {

	/**
	 * Overwritten by each sign call. Send it with the signature from the same call.
	 */
	public String time;

	public String getPersonInfodigitalSign() {
		return sign("");
	}

	public String getActiveDeviceInfodigitalSign() {
		return sign("");
	}

	public String getPhpPersonTripdigitalSign(String uid) {
		return sign(uid);
	}

	public String getDeleteTrackdigitalSign(String trackId) {
		return sign(trackId);
	}

	private String sign(String value) {
		time = TimeUtil.gettime();
		StringBuilder sb = new StringBuilder();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((time + value).getBytes("UTF-8"));
			for (byte b : digest) {
				// Two hex digits per byte, so the 16-byte MD5 gives 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
		} catch (Exception e) {
		}
		return sb.toString();
	}
}
