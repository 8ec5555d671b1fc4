package com.dorroria.ituji_new.tool;

import android.app.Activity;

import com.dorroria.ituji_new.domain.ClassicRoute;
import com.dorroria.ituji_new.domain.GroupInfo;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * UMeng share service with the Sina, QQ and WeChat SSO handlers set up as LoginActivity does;
 * callers hand SSO results to getController(). A share carries the title, description and link as
 * its text and the cover as its picture, and opens the share board.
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

	public void shareNewTrip(String des, String title, String url, String imageUrl) {
		StringBuilder text = new StringBuilder();
		// Order is title, description, link. Null or blank parts are skipped and the rest joined
		// by newlines. Title "A", description null, url "u" gives "A\nu".
		for (String part : new String[] { title, des, url }) {
			if (part != null && part.trim().length() > 0) {
				text.append(text.length() > 0 ? "\n" : "").append(part.trim());
			}
		}
		// The controller is kept in the field and reused. Text and media are set again on every
		// share.
		mController.setShareContent(text.toString());
		mController.setShareMedia(imageUrl == null ? null : new UMImage(mActivity, imageUrl));
		mController.openShare(mActivity, false);
	}

	public void SSOShareClassicRoute(ClassicRoute route) {
		shareNewTrip(route.description, route.title, route.detailPageUrl, route.staticMapImgUrl);
	}

	public void SSOShareGroupInfo(GroupInfo groupInfo) {
		shareNewTrip(groupInfo.desc, groupInfo.title, groupInfo.detailPageUrl, groupInfo.coverImageUrl);
	}

	public void SSOSharePic(String picUrl) {
		// The picture URL is both the text and the image.
		shareNewTrip(null, null, picUrl, picUrl);
	}

	/**
	 * Recommends the app.
	 */
	public void SSOShareToFriends() {
		// The label the package manager loads for the installed app.
		String appName = String.valueOf(mActivity.getApplicationInfo().loadLabel(mActivity.getPackageManager()));
		// No link and no picture.
		shareNewTrip("推荐你使用" + appName + "，记录每一次骑行。", appName, null, null);
	}
}
