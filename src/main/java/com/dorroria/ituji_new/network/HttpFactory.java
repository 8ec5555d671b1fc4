/*
 * Builds query-parameter maps for the app's server endpoints and starts requests against them. A
 * caller usually builds a map with one of the get… helpers, then passes it with a Type to request
 * or delete. Those methods look up the endpoint path for the Type and append it to ServerHost.
 * request also switches some types to POST and adds account, signature and time fields for others,
 * then attaches the callback and starts the request.
 */
package com.dorroria.ituji_new.network;

import android.text.TextUtils;

import com.dorroria.ituji_new.tool.SceneryDigitalEncryption;

import java.util.HashMap;
import java.util.Map;

public final class HttpFactory {

	/**
	 * Read on every request and delete call, so reassigning it redirects only requests built after
	 * the change.
	 */
	public static String ServerHost = "http://interface.app.example";

	private HttpFactory() {

	}

	public static Map<String, String> getParamMapForTripDetail(String tripid) {

		Map<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("tripId", tripid);

		return paramsMap;
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so in either case the map stays empty and no
	 * uid key is sent.
	 */
	public static Map<String, String> getRiderRank(String uid) {

		Map<String, String> paramsMap = new HashMap<String, String>();

		if (!TextUtils.isEmpty(uid)) {

			paramsMap.put("uid", uid);

		}

		return paramsMap;
	}

	/**
	 * limit is fixed at "10" and from is sent as its decimal text, so from = 20 gives "20".
	 */
	public static Map<String, String> getTripParamForPinlun(String tripid, int from) {

		Map<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("tripId", tripid);

		paramsMap.put("from", String.valueOf(from));

		paramsMap.put("limit", "10");

		return paramsMap;
	}

	public static Map<String, String> getParamForMPinlun(String tripid, String mid) {

		Map<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("tripId", tripid);

		paramsMap.put("momentId", mid);

		return paramsMap;
	}

	/**
	 * 用户信息请求参数（带签名）
	 * **/
	public static Map<String, String> getUserInfoRequestParams(String uid){


		Map<String, String> params = new HashMap<String, String>();

		// A new SceneryDigitalEncryption is made per call, and requestTime is read from the same
		// instance that produced the signature, so the two fields stay paired.
		SceneryDigitalEncryption digitalEncryption = new SceneryDigitalEncryption();

		params.put("digitalSignature", digitalEncryption.getPersonInfodigitalSign());

		params.put("accountId", "YOUR_ACCOUNT_ID");

		params.put("requestTime", digitalEncryption.time);

		params.put("uid",uid);

		return  params;
	}
	/**
	 * 群组请求参数
	 * **/
	public static Map<String, String> getGroupRequestParams(String groupId){

		Map<String, String> params = new HashMap<String, String>();

		params.put("id", groupId);

		return  params;

	}


	public static Map<String, String> getParamForPhpMoment(String tripId,int from, boolean isIncludePath) {

		Map<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("tripId", tripId);

		paramsMap.put("from", ""+from);

		paramsMap.put("limit", "10");

		// The flag is sent as "1" or "0", not as "true" or "false".
		paramsMap.put("isIncludePath", String.valueOf(isIncludePath ? 1 : 0));
		return paramsMap;
	
	}

	/**
	 * 个人曲程接口的参数
	 * @param uid
	 * @param from
	 * @return
	 */

	public static Map<String, String> getParamForPhpPersonTrip(String uid,int from) {

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", uid);
		paramsMap.put("from", ""+from);

		paramsMap.put("limit", "10");
		// tag is always "0" here, and the paging fields follow the same fixed limit of "10" as the
		// other list helpers.
		paramsMap.put("tag", "0");

		SceneryDigitalEncryption digitalEncryption = new SceneryDigitalEncryption();
		paramsMap.put("accountId","YOUR_ACCOUNT_ID");
		// Unlike getUserInfoRequestParams, this signature is computed from the uid argument, so
		// the same instance must supply both it and requestTime.
		paramsMap.put("digitalSignature", digitalEncryption.getPhpPersonTripdigitalSign(uid));
		paramsMap.put("requestTime",digitalEncryption.time);

		return paramsMap;

	}

	public static Map<String, String> getParamForChangeCover(String tripId,String momentId) {

		Map<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("tripId", tripId);

		paramsMap.put("momentId", momentId);
	
		return paramsMap;
	
	}

	public static Map<String, String> getParamMapFans(String uid, String from) {

		Map<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("uid", uid);

		paramsMap.put("limit", "10");

		// from is a String here and is passed through unchanged, unlike the int-based helpers that
		// format it themselves.
		paramsMap.put("from", from);

		return paramsMap;
	}

	/**
	 * Returns the request object after start() has been called on it. String.valueOf on an enum
	 * gives the constant's name, so Type.JoinTeam is handed to HttpRequest as the label
	 * "JoinTeam".
	 */
	public static HttpRequest request(Type type,Map<String, String> paramsMap, HttpCallback httpCallback) {

		String url = "";

		// If getPath has no branch for the type, it returns "", and the URL becomes ServerHost
		// followed by "?".
		url = ServerHost + getPath(type) + "?";

		if(type == Type.PushMessage || type==Type.COMMENT || type==Type.COMMENTLIST || type==Type.COMMENTLIST1){

			url = ServerHost + getPath(type) + "?";

		}

		// The signing fields below are put into this same paramsMap after construction but before
		// start().
		HttpRequest http = new HttpRequest(String.valueOf(type), url, paramsMap);

		// Only these types call setPost(true); every other type leaves the flag as HttpRequest
		// sets it.
		if(type == Type.CreateGroup||type == Type.EditGroup||type == Type.CommentActivity||type == Type.JoinGroup||type == Type.ExitActivity|| type == Type.UpdateUserLocationInfo || type == Type.getWalkingRoute || type == Type.CreateTeam || type == Type.EditRiderTeam || type == Type.LOGIN || type == Type.SNSLOGIN || type == Type.JoinTeam || type == Type.disposeJoin){
		
			http.setPost(true);
		
		}

		// 需要签名的接口附加账号、签名与请求时间
		if(type==Type.getPhpUserInfo || type == Type.CreateTeam || type == Type.JoinTeam || type == Type.quitTeam || type == Type.EditRiderTeam || type == Type.disposeJoin || type ==Type.quitLogin){

			// These puts change the caller's map, and HashMap.put overwrites any accountId,
			// digitalSignature or requestTime already there. A null map throws
			// NullPointerException. quitTeam, quitLogin and getPhpUserInfo are signed even though
			// they are not switched to POST.
			SceneryDigitalEncryption digitalEncryption = new SceneryDigitalEncryption();

			paramsMap.put("accountId","YOUR_ACCOUNT_ID");
			paramsMap.put("digitalSignature", digitalEncryption.getPersonInfodigitalSign());
			paramsMap.put("requestTime",digitalEncryption.time);

		}
		// Uses the same three keys but a different signing method, so ActiveDevice must not be
		// added to the list above.
		if(type==Type.ActiveDevice){

			SceneryDigitalEncryption digitalEncryption = new SceneryDigitalEncryption();

			paramsMap.put("accountId","YOUR_ACCOUNT_ID");
			paramsMap.put("digitalSignature", digitalEncryption.getActiveDeviceInfodigitalSign());
			paramsMap.put("requestTime",digitalEncryption.time);
		}



		// The callback is attached before start() so the request already holds it when it runs.
		http.setHttpCallback(httpCallback);

		http.start();

		return http;

	}

	/**
	 * Builds the URL the same way as request but never sets POST or adds signing fields. Note that
	 * the argument order is map, type, callback, not type first.
	 */
	public static MHttpDelete delete(Map<String, String> paramsMap, Type type, HttpCallback httpCallback) {

		String url = "";

		url = ServerHost + getPath(type) + "?";

		MHttpDelete http = new MHttpDelete(String.valueOf(type), url, paramsMap);



		http.setHttpCallback(httpCallback);

		http.start();

		return http;

	}

	/**
	 * The checks are independent ifs, not else-if, so every comparison runs. Each Type has at most
	 * one branch, so the result is that branch's path. Types without a branch, such as PERSONAL,
	 * MESSAGE and nearbyGroup, return "".
	 */
	private static String getPath(Type par) {

		String rs = "";

		if (par == Type.CreateGroup) {

			rs = "/api/public/index.php/v4/group/createGroup";

		}

		if (par == Type.GetActivityDetail) {

			rs = "/api/public/index.php/v4/group/groupInfo";

		}

		if (par == Type.SurroundingActivity) {

			rs = "/api/public/index.php/v2/group/groupList";

		}
		if (par == Type.COMMENTLIST) {

			rs = "/api/public/index.php/v3/trip/viewMomentComment";

		}

		if (par == Type.COMMENTLIST1) {

			rs = "/api/public/index.php/v4/trip/viewTripComment";

		}

		if (par == Type.CommentActivity) {

			rs = "/api/public/index.php/v2/group/addComment";

		}

		if (par == Type.SNSLOGIN) {

			rs = "/api/public/index.php/userInfo/theThirdPartyLogin";

		}

		if (par == Type.EditGroup) {

			rs = "/api/public/index.php/v3/group/editGroup";

		}

		if (par == Type.LIKE) {

			rs = "/api/public/index.php/track/likeMoment";

		}

		if (par == Type.COMMENT) {

			rs = "/api/public/index.php/v3/trip/commentTrip";

		}

		if (par == Type.FANLIST) {

			rs = "/api/public/index.php/userInfo/fanList";

		}

		if (par == Type.JoinGroup) {

			rs = "/api/public/index.php/v2/group/joinGroup";

		}
		if (par == Type.LOGIN) {

			rs = "/api/public/index.php/v2/userinfo/userLogin";

		}

		if (par == Type.PersonalGroup) {

			rs = "/api/public/index.php/v2/group/personalGroup";

		}

		if (par == Type.FOLLOWLIST) {

			rs = "/api/public/index.php/userInfo/followList";

		}

		if (par == Type.COMMENTMOMENT) {

			rs = "/api/public/index.php/v3/trip/commentMoment";

		}


		if (par == Type.ExitActivity) {

			rs = "/api/public/index.php/v2/group/quitGroup";

		}

		if (par == Type.SEARCHTRIPBYTRIPID) {

			rs = "/api/public/index.php/trip/tripinfo";

		}

		if (par == Type.likeGroup) {

			rs = "/api/public/index.php/v3/group/likeGroup";

		}
		

		if (par == Type.NearbyTravelGuides) {

			rs = "/api/public/index.php/travelGuide/nearbyTravelGuides";

		}
		

		if (par == Type.NearbyUser) {

			rs = "/api/public/index.php/userInfo/nearbyUser";

		}
		if (par == Type.PushMessage) {

			rs = "/api/public/index.php/userInfo/push";

		}
		
		if (par == Type.UpdateUserLocationInfo) {
			
			rs = "/api/public/index.php/userInfo/update";
			
		}

		if (par == Type.ActiveDevice) {
			
			rs = "/api/public/index.php/userInfo/activeDevice";
			
		}

		if (par == Type.getRongYToken) {
			
			rs = "/api/public/index.php/message/token";
			
		}

	 if (par == Type.getRYFriends) {
			
			rs = "/api/public/index.php/follow";

		}

		if (par == Type.getWalkingRoute) {
			
			rs = "/api/public/index.php/travelGuide/walkingRoute";
			
		}

		if (par == Type.HomeRecommendInfo) {
			
			rs = "/api/public/index.php/recommendedInfo";
			
		}

		//推荐曲程列表接口
		if (par == Type.recommendTripList) {

			rs = "/api/public/index.php/track/recommendTripList";

		}

		//获取个人动态的接口
		if (par == Type.getDynamicInfo) {

			rs = "/api/public/index.php/userTrends";

		}

		//获取通知列表的接口
		if (par == Type.getNotificationInfo) {

			rs = "/api/public/index.php/inform";

		}
		if (par == Type.getPhpMomentList) {

			rs = "/api/public/index.php/v4/track/MomentList";

		}


		if (par == Type.getRiderRank) {

			rs = "/api/public/index.php/track/rank";

		}
		if (par == Type.getRiderTeamList) {

			rs = "/api/public/index.php/team/cyclingTeamList";

		}
		if (par == Type.getAllProvinceInfo) {

			rs = "/api/public/index.php/userInfo/provinces";

		}
		if (par == Type.CreateTeam) {

			rs = "/api/public/index.php/team/createTeam";

		}

		if (par == Type.GetRiderTeamDetail) {

			rs = "/api/public/index.php/v3/team/info";

		}
		if (par == Type.JoinTeam) {

			rs = "/api/public/index.php/v3/team/joinTeam";

		}
		if (par == Type.quitTeam) {

			rs = "/api/public/index.php/team/quit";

		}
		if (par == Type.EditRiderTeam) {

			rs = "/api/public/index.php/team/edit";

		}
		if (par == Type.disposeJoin) {

			rs = "/api/public/index.php/v3/team/disposeJoin";

		}

		if (par == Type.quitLogin) {

			rs = "/api/public/index.php/userInfo/quitLogin";

		}

		if (par == Type.getGroupChatInfo) {

			rs = "/api/public/index.php/track/GroupOrTeamInfo";

		}

		if (par == Type.getUserHistoryTravel) {

			rs = "/api/public/index.php/track/getUserHistoryTravel";

		}

		//获取用户曲程列表
		if (par == Type.getUserTravelGuides) {

			rs = "/api/public/index.php/userInfo/getUserTravelGuides";

		}

		//删除轨迹历史记录接口
		if (par == Type.deleteHistoryRecord) {

			rs = "/api/public/index.php/v2/track/deleteHistory";

		}

		//获取个人信息
		if (par == Type.getPhpUserInfo) {

			rs = "/api/public/index.php/userInfo/getPersonalInfo";

		}

		//车队查找
		if (par == Type.searchRiderTeam) {

			rs = "/api/public/index.php/searchTeam";

		}

		//用户所在车队
		if (par == Type.userCyclingTeam) {

			rs = "/api/public/index.php/userInfo/userCyclingTeam";

		}

		//个人轨迹
		if (par == Type.userHistoryTrackData) {

			rs = "/api/public/index.php/track/userHistoryTrackData";

		}

		//个人曲程
		if (par == Type.personalTripList) {

			rs = "/api/public/index.php/userInfo/personalTripList";

		}

		//关注
		if (par == Type.focusAction) {

			rs = "/api/public/index.php/userInfo/follow";

		}

		//回复曲程评论
		if (par == Type.replyTripComment) {

			rs = "/api/public/index.php/v3/trip/replyTripComment";

		}

		//回复瞬间评论
		if (par == Type.replyMomentComment) {

			rs = "/api/public/index.php/v3/trip/replyMomentComment";

		}

		//收藏的曲程
		if (par == Type.tripCollectionList) {

			rs = "/api/public/index.php/trip/tripCollectionList";

		}

		//选择轨迹封面
		if (par == Type.setTripCoverImg) {

			rs = "/api/public/index.php/track/setTripCoverImg";

		}

		//综合搜索
		if (par == Type.searchAllInfo) {

			rs = "/api/public/index.php/search";

		}

		//重设密码
		if (par == Type.sendResetPasswordLink) {

			rs = "/api/public/index.php/userInfo/sendResetPasswordLink";

		}

		//获取私聊用户信息
		if (par == Type.getChatPersonInfo) {

			// Same path as getPhpUserInfo, but getChatPersonInfo is not in request's signing list,
			// so it goes out without the signature fields unless the caller's map already has
			// them.
			rs = "/api/public/index.php/userInfo/getPersonalInfo";

		}
		//获取群聊信息
		if (par == Type.getChatGroupInfo) {

			// Same path as getGroupChatInfo.
			rs = "/api/public/index.php/track/GroupOrTeamInfo";

		}

		return rs;

	}
	
}
