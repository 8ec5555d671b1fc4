/*
 * Registers the signed-in user's device id with the server for pushes; it does nothing when no
 * user is stored.
 */
package com.dorroria.ituji_new.push;

import android.content.Context;
import android.text.TextUtils;

import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.AndroidDeviceUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the server which device the signed-in user gets pushes on (userInfo/push: uid, deviceId).
 */
public class PushUtil {

	public static void sendMessageToServer(Context context, SharedPreferenceUtil preferenceUtil) {
		String uid = preferenceUtil.getUserID();
		// No uid means no one is signed in, so no request is sent.
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("deviceId", AndroidDeviceUtil.getDeviceIMEI(context));
		// The null callback means the reply is ignored.
		HttpFactory.request(Type.PushMessage, params, null);
	}
}
