package com.dorroria.ituji_new.tool;

import android.app.Activity;
import android.content.Intent;

import com.dorroria.ituji_new.domain.ClassicRoute;
import com.dorroria.ituji_new.domain.GroupInfo;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * Share service with the Sina, QQ and WeChat SSO handlers set up as LoginActivity does; callers
 * hand SSO results to getController(). The shares themselves go out as text (title, description,
 * link) through the system share chooser.
 */
public class UmengShareUtil {

	private Activity mActivity;
	private UMSocialService mController;

	public UmengShareUtil(Activity activity) {
		mActivity = activity;
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
		new UMWXHandler(activity, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET").addToSocialSDK();
	}

	public UMSocialService getController() {
		return mController;
	}

	/**
	 * @param imageUrl the cover shown by the share panels; a text share carries only the link
	 */
	public void shareNewTrip(String des, String title, String url, String imageUrl) {
		StringBuilder text = new StringBuilder();
		for (String part : new String[] { title, des, url }) {
			if (part != null && part.trim().length() > 0) {
				text.append(text.length() > 0 ? "\n" : "").append(part.trim());
			}
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		mActivity.startActivity(Intent.createChooser(intent, "分享到"));
	}

	public void SSOShareClassicRoute(ClassicRoute route) {
		shareNewTrip(route.description, route.title, route.detailPageUrl, route.staticMapImgUrl);
	}

	public void SSOShareGroupInfo(GroupInfo groupInfo) {
		shareNewTrip(groupInfo.desc, groupInfo.title, groupInfo.detailPageUrl, groupInfo.coverImageUrl);
	}

	public void SSOSharePic(String picUrl) {
		shareNewTrip(null, null, picUrl, picUrl);
	}

	/**
	 * Recommends the app.
	 */
	public void SSOShareToFriends() {
		String appName = String.valueOf(mActivity.getApplicationInfo().loadLabel(mActivity.getPackageManager()));
		shareNewTrip("推荐你使用" + appName + "，记录每一次骑行。", appName, null, null);
	}
}
