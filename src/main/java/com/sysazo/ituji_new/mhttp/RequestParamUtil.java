/*
 * Builds the form parameters for the app's HTTP calls, with one static builder per server request.
 * Each builder returns a new loopj RequestParams and keeps no state between calls. Required keys
 * are put unconditionally, while optional ones are added only when TextUtils.isEmpty is false, so
 * null and "" both leave a key out. Local file paths become multipart file parts; if put throws
 * FileNotFoundException, the stack trace is printed and the rest of the request is still returned.
 * Four builders (profile edit, user info, trip delete, club create) also add an accountId, a
 * signature and a requestTime from a fresh SceneryDigitalEncryption.
 */
package com.sysazo.ituji_new.mhttp;

import android.text.TextUtils;

import com.dorroria.ituji_new.domain.MPHPMoment;
import com.dorroria.ituji_new.domain.Moment;
import com.dorroria.ituji_new.domain.Trip;
import com.dorroria.ituji_new.tool.SceneryDigitalEncryption;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Only static builders and no fields, so each call yields an independent RequestParams that the
 * caller owns and can extend before sending.
 */
public class RequestParamUtil {

	/**
	 * Signed profile update. uid is always sent, and every other profile field only when
	 * non-empty, so passing null or "" for a field leaves that key out of the request entirely.
	 */
	public static RequestParams getEditSelfRequestParams(String uid,
			String userName, String gender, String headIcon, String birthday,
			String cityId, String provinceId, String weight, String height) {
		RequestParams params = new RequestParams();
		// The signature and requestTime below are both read from this single instance, so the pair
		// always comes from the same object.
		SceneryDigitalEncryption en = new SceneryDigitalEncryption();
		params.put("digitalSignature", en.getPersonInfodigitalSign());
		params.put("accountId", "YOUR_ACCOUNT_ID");
		params.put("requestTime", en.time);
		params.put("uid", uid);
		if (!TextUtils.isEmpty(userName)) {
			params.put("userName", userName);
		}
		if (!TextUtils.isEmpty(gender)) {
			params.put("gender", gender);
		}

		if (!TextUtils.isEmpty(birthday)) {
			params.put("birthday", birthday);
		}

		if (!TextUtils.isEmpty(cityId)) {
			params.put("cityId", cityId);
		}

		if (!TextUtils.isEmpty(provinceId)) {
			params.put("provinceId", provinceId);
		}

		if (!TextUtils.isEmpty(weight)) {
			params.put("weight", weight);
		}
		if (!TextUtils.isEmpty(height)) {
			params.put("height", height);
		}
		// headIcon is a local path. The file part is added only if put accepts the file; on
		// FileNotFoundException the trace is printed and the profile fields are still returned
		// without an icon.
		if (!TextUtils.isEmpty(headIcon)) {
			try {
				params.put("headIcon", new File(headIcon));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	/**
	 * Email registration uses capitalised keys (NickName, Email, PassWord, HeadIcon), unlike the
	 * camel-case keys elsewhere in this class. Only the icon is optional; it is attached as a file
	 * when the path is non-empty.
	 */
	public static RequestParams getRegistRequestParams(String nickname,
			String email, String PassWord, String headIcon) {
		RequestParams params = new RequestParams();
		params.put("NickName", nickname);
		params.put("Email", email);
		params.put("PassWord", PassWord);
		if (!TextUtils.isEmpty(headIcon)) {
			try {
				params.put("HeadIcon", new File(headIcon));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	/**
	 * Phone registration sends all three values unconditionally, with no signature and no optional
	 * fields.
	 */
	public static RequestParams getPhoneRegistRequestParams(String phoneNumber,
			String userName, String password) {
		RequestParams params = new RequestParams();
		params.put("phoneNumber", phoneNumber);
		params.put("userName", userName);
		params.put("password", password);
		return params;
	}

	/**
	 * uid and trackId are always sent. The GPX file at filePath is attached as gpxFile only when
	 * the path is non-empty and the file can be opened.
	 */
	public static RequestParams getUploadHisGpxRequestParams(String uid,
			String trackId, String filePath) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("trackId", trackId);
		if (!TextUtils.isEmpty(filePath)) {
			try {
				params.put("gpxFile", new File(filePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	/**
	 * Reads the id, title and description from the Trip. The same tripid value is sent under both
	 * tripId and trackId, and title and describe go out as title and desc only when non-empty.
	 */
	public static RequestParams getUploadTripInfoRequestParams(String uid,
			Trip trip, String filePath) {
		String trackId = trip.tripid;
		String title = trip.title;
		String des = trip.describe;
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("tripId", trackId);
		params.put("trackId", trackId);
		if (!TextUtils.isEmpty(title)) {
			params.put("title", title);
		}
		if (!TextUtils.isEmpty(des)) {
			params.put("desc", des);
		}

		return params;
	}

	/**
	 * uid and tripId identify the trip. Only the non-empty ones of title and des are sent, so a
	 * call can carry the title, the description, both or neither.
	 */
	public static RequestParams getEditTripInfoRequestParams(String uid,
			String tripId, String title, String des) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("tripId", tripId);
		if (!TextUtils.isEmpty(title)) {
			params.put("title", title);
		}
		if (!TextUtils.isEmpty(des)) {
			params.put("desc", des);
		}
		return params;
	}

	/**
	 * Built from an MPHPMoment. momentId, createTime and tripId are always put, describe becomes
	 * desc when non-empty, and imageUrl is opened as a local file path and sent as imageFile.
	 */
	public static RequestParams editMomentsRequestParams(MPHPMoment moment,
			String tripId) {
		RequestParams params = new RequestParams();
		params.put("momentId", moment.momentId);
		params.put("tripId", tripId);
		params.put("createTime", moment.createTime);
		if (!TextUtils.isEmpty(moment.describe)) {
			params.put("desc", moment.describe);
		}
		if (!TextUtils.isEmpty(moment.imageUrl)) {
			try {
				params.put("imageFile", new File(moment.imageUrl));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	/**
	 * Identifies the moment to delete by momentId together with its tripId; both are always sent.
	 */
	public static RequestParams getDeleteMomentsRequestParams(String momentId,
			String tripId) {
		RequestParams params = new RequestParams();
		params.put("momentId", momentId);
		params.put("tripId", tripId);
		return params;
	}

	/**
	 * Moment fields are lower case while the keys are camel case (momentid → momentId, createtime
	 * → createTime, linkedplace → linkedPlace). The picture path in pic is attached as imageFile.
	 */
	public static RequestParams getUploadMomentsRequestParams(Moment moment,
			String tripId) {
		RequestParams params = new RequestParams();
		params.put("momentId", moment.momentid);
		params.put("tripId", tripId);
		params.put("createTime", moment.createtime);
		if (!TextUtils.isEmpty(moment.describe)) {
			params.put("desc", moment.describe);
		}
		if (!TextUtils.isEmpty(moment.linkedplace)) {
			params.put("linkedPlace", moment.linkedplace);
		}

		// Only emptiness is checked here. The value put is the trimmed result of
		// getPicLocationInfo, not the raw coordinate string.
		if (!TextUtils.isEmpty(moment.coordinate)) {
			params.put("coordinate", getPicLocationInfo(moment));
		}

		if (!TextUtils.isEmpty(moment.pic)) {
			try {
				params.put("imageFile", new File(moment.pic));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		return params;
	}

	// 获取图片地理信息
	public static String getPicLocationInfo(Moment data) {
		// Keeps the first two comma-separated parts of data.coordinate. For example,
		// "30.5,120.1,15" gives "30.5,120.1". The result starts as null and stays null when data
		// is null.
		String finalString = null;

		if (data != null) {
			try {
				String[] tempString = data.coordinate.split(",");

				// The length check only rules out an empty array. A single-part value such as
				// "30.5" still reaches tempString[1], throws, and falls into the empty catch, so
				// null is returned. A null coordinate throws at split and ends the same way.
				if (tempString.length > 0) {
					finalString = tempString[0] + "," + tempString[1];
				}
			} catch (Exception e) {
			}
		}
		return finalString;
	}

	/**
	 * Trip deletion is one of the signed calls. Besides tripId and uid, it carries accountId, a
	 * signature and the requestTime, all taken from one encryption instance.
	 */
	public static RequestParams getDeleteTripRequestParams(String uid,
			String tripId) {
		RequestParams params = new RequestParams();
		params.put("tripId", tripId);
		params.put("uid", uid);
		SceneryDigitalEncryption en = new SceneryDigitalEncryption();
		params.put("accountId", "YOUR_ACCOUNT_ID");
		params.put("digitalSignature", en.getPersonInfodigitalSign());
		params.put("requestTime", en.time);
		return params;
	}

	/**
	 * Uses upper-case keys TripID, UID and HostUID, and Tag is always the literal "0" from this
	 * builder.
	 */
	public static RequestParams getCollectTripRequestParams(String uid,
			String tripId, String HostUid) {
		RequestParams params = new RequestParams();
		params.put("TripID", tripId);
		params.put("UID", uid);
		params.put("HostUID", HostUid);
		params.put("Tag", "0");
		return params;
	}

	/**
	 * Signed lookup of one user: only uid plus the accountId, signature and requestTime fields.
	 */
	public static RequestParams getUserInfoRequestParams(String uid) {
		RequestParams params = new RequestParams();
		SceneryDigitalEncryption en = new SceneryDigitalEncryption();
		params.put("digitalSignature", en.getPersonInfodigitalSign());
		params.put("accountId", "YOUR_ACCOUNT_ID");
		params.put("requestTime", en.time);
		params.put("uid", uid);
		return params;
	}

	/**
	 * groupId is sent under the bare key id.
	 */
	public static RequestParams getGroupRequestParams(String groupId) {
		RequestParams params = new RequestParams();
		params.put("id", groupId);
		return params;
	}

	/**
	 * uid and groupId are required. desc and the image file at imgPath are each added only when
	 * non-empty, and the image goes out under the key image.
	 */
	public static RequestParams getUploadActivityPicRequestParams(String uid,
			String groupId, String desc, String imgPath) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("groupId", groupId);
		if (!TextUtils.isEmpty(desc)) {
			params.put("desc", desc);
		}
		if (!TextUtils.isEmpty(imgPath)) {
			try {
				params.put("image", new File(imgPath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	/**
	 * Sends only uid.
	 */
	public static RequestParams getMJoinedTeamParam(String uid) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		return params;
	}

	/**
	 * teamIds is passed through as one string. Any joining of several ids has to happen in the
	 * caller.
	 */
	public static RequestParams getMJoinedTeamsMemberParam(String teamIds) {
		RequestParams params = new RequestParams();
		params.put("teamIds", teamIds);
		return params;
	}

	/**
	 * Asks for a verification code by phoneNumber. The code is later sent back as validateNum by
	 * getCheckAutuNumberParam and getResetPwdParam.
	 */
	public static RequestParams getAutuNumberParam(String phoneNumber) {
		RequestParams params = new RequestParams();
		params.put("phoneNumber", phoneNumber);
		return params;
	}

	public static RequestParams getCheckAutuNumberParam(String phoneNumber,
			String autuNumber) {
		RequestParams params = new RequestParams();
		params.put("phoneNumber", phoneNumber);
		params.put("validateNum", autuNumber);
		return params;
	}

	/**
	 * The new password goes out under password, next to the phone number and the validateNum code.
	 */
	public static RequestParams getResetPwdParam(String phoneNumber,
			String pwd, String validNumber) {
		RequestParams params = new RequestParams();
		params.put("phoneNumber", phoneNumber);
		params.put("password", pwd);
		params.put("validateNum", validNumber);
		return params;
	}

	/**
	 * Page size is fixed at "10", and the ints are converted with String.valueOf. For example,
	 * from=20 and type=1 give from="20", limit="10", type="1".
	 */
	public static RequestParams getCompetitionApplyListParam(int from, int type) {
		RequestParams params = new RequestParams();
		params.put("from", String.valueOf(from));
		params.put("limit", "10");
		params.put("type", String.valueOf(type));
		return params;
	}

	/**
	 * Every personal and backup-contact field is put unconditionally. Only the id number's key
	 * depends on credentialTag.
	 */
	public static RequestParams getCommitCompetitorInfoParam(String ptel,
			String age, String name, String addr, String btname, String btel,
			String uid, int credentialTag, String CNum, String gender) {
		RequestParams params = new RequestParams();
		params.put("phoneNumber", ptel);
		params.put("age", age);
		params.put("name", name);
		params.put("gender", gender);
		params.put("addr", addr);
		params.put("backupName", btname);
		params.put("backupPhoneNumber", btel);
		params.put("uid", uid);
		// The tag selects the key for CNum. For example, credentialTag 2 sends passportId=CNum.
		// Tags 1 and 3 map to IDCard and officerId.
		if (credentialTag == 1) {
			params.put("IDCard", CNum);
		} else if (credentialTag == 2) {
			params.put("passportId", CNum);
		} else if (credentialTag == 3) {
			params.put("officerId", CNum);
		}
		// idType is sent for every tag. An unlisted tag such as 0 sends idType="0" with no id
		// number key at all.
		params.put("idType", String.valueOf(credentialTag));
		return params;
	}

	public static RequestParams getCompetitionPInfosRequest(String uid) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		return params;
	}

	/**
	 * conpetitorIds is forwarded unchanged as competitorIds. The team variant below adds teamId.
	 */
	public static RequestParams getCompetitionEnrollRequest(String competitionId, String uid, String competitionType,
			String conpetitorIds) {
		RequestParams params = new RequestParams();
		params.put("competitionId", competitionId);
		params.put("uid", uid);
		params.put("competitionType", competitionType);
		params.put("competitorIds", conpetitorIds);
		return params;
	}

	public static RequestParams getCompetitionTeamEnrollRequest(String competitionId, String uid, String competitionType,
			String conpetitorIds, String teamId) {
		RequestParams params = new RequestParams();
		params.put("competitionId", competitionId);
		params.put("uid", uid);
		params.put("teamId", teamId);
		params.put("competitionType", competitionType);
		params.put("competitorIds", conpetitorIds);
		return params;
	}

	/**
	 * Identifies the enrolment to order by enrollInfoId for the given uid.
	 */
	public static RequestParams getCompetitionOrderRequest(String uid, String enrollInfoId) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("enrollInfoId", enrollInfoId);
		return params;
	}

	/**
	 * from is converted with String.valueOf. The int parameter named type is sent under limit, and
	 * the String parameter named limit is sent as paymentStatus, only when non-empty. For example,
	 * (u, 0, 10, "1") gives from="0", limit="10", paymentStatus="1".
	 */
	public static RequestParams getEnrolledAllInfoRequest(String uid, int from, int type, String limit) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("from", String.valueOf(from));
		params.put("limit", String.valueOf(type));
		if (!TextUtils.isEmpty(limit)) {
			params.put("paymentStatus", limit);
		}
		return params;
	}

	/**
	 * orderId goes out as enrollInfoId, the same key getCompetitionOrderRequest uses.
	 */
	public static RequestParams getOrderDetail(String uid, String orderId) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("enrollInfoId", orderId);
		return params;
	}

	public static RequestParams getDeleteContactParam(String uid, String competitorId) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("competitorId", competitorId);
		return params;
	}

	public static RequestParams getCreateCompetitionTeamRequest(String uid, String teamName) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("teamName", teamName);
		return params;
	}

	/**
	 * Like team creation but adds secretCode alongside teamName.
	 */
	public static RequestParams getClaimCompetitionTeamRequest(String uid, String teamName, String secretCode) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("teamName", teamName);
		params.put("secretCode", secretCode);
		return params;
	}

	public static RequestParams getCompetitionTeamCompetitorsRequest(String uid, String teamId) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("teamId", teamId);
		return params;
	}

	/**
	 * cid is sent under the key uuid.
	 */
	public static RequestParams getAddTeamCompetitorsRequest(String uid, String cid, String teamId) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("teamId", teamId);
		params.put("uuid", cid);
		return params;
	}

	/**
	 * num is already a string and is sent unchanged as from, with a fixed limit of "10".
	 */
	public static RequestParams getCompetitionCommentsRequest(String competitionId, String num) {
		RequestParams params = new RequestParams();
		params.put("competitionId", competitionId);
		params.put("from", num);
		params.put("limit", "10");
		return params;
	}

	/**
	 * tripId is sent as competitionId. piids and vids are both optional and both go under the same
	 * imageIds key, with vids put after piids.
	 */
	public static RequestParams commitCompetitionCommentsRequest(String uid, String tripId, String content, String piids, String vids) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("competitionId", tripId);
		params.put("content", content);
		if (!TextUtils.isEmpty(piids)) {
			params.put("imageIds", piids);
		}
		if (!TextUtils.isEmpty(vids)) {
			params.put("imageIds", vids);
		}
		return params;
	}

	/**
	 * piids here is a local file path, attached as imageFile, and tripId is sent as competitionId.
	 */
	public static RequestParams commitCompetitionPicRequest(String uid, String tripId, String piids) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("competitionId", tripId);
		if (!TextUtils.isEmpty(piids)) {
			try {
				params.put("imageFile", new File(piids));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	/**
	 * Identifies the comment to laud by commentId for the given uid.
	 */
	public static RequestParams laudCompetitionCommentsRequest(String uid, String commentId) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("commentId", commentId);
		return params;
	}

	/**
	 * replyId becomes originalReplyId only when non-empty. Image ids follow the same imageIds
	 * handling as commitCompetitionCommentsRequest, with vids put last.
	 */
	public static RequestParams commitCompetitionCommentsReplyRequest(String uid, String commentId, String content, String piids, String vids,
			String replyId) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("commentId", commentId);
		params.put("content", content);
		if (!TextUtils.isEmpty(replyId)) {
			params.put("originalReplyId", replyId);
		}
		if (!TextUtils.isEmpty(piids)) {
			params.put("imageIds", piids);
		}
		if (!TextUtils.isEmpty(vids)) {
			params.put("imageIds", vids);
		}
		return params;
	}

	public static RequestParams getCompetitionAuthNumberParam(String phoneNumber) {
		RequestParams params = new RequestParams();
		params.put("phoneNumber", phoneNumber);
		return params;
	}

	// 验证验证码是否有效
	public static RequestParams getCompetitionCheckAuthNumberParam(String phoneNumber, String verificationNumber) {
		RequestParams params = new RequestParams();
		params.put("phoneNumber", phoneNumber);
		params.put("verificationCode", verificationNumber);
		return params;
	}

	public static RequestParams getCompetitionInfoDetailParam(String competitionId) {
		RequestParams params = new RequestParams();
		params.put("competitionId", competitionId);
		return params;
	}

	/**
	 * teamId is required and uid is optional, so team detail can be requested without a user id.
	 */
	public static RequestParams getMyCompetitionTeamDetailParam(String uid, String teamId) {
		RequestParams params = new RequestParams();
		params.put("teamId", teamId);
		if (!TextUtils.isEmpty(uid)) {
			params.put("uid", uid);
		}
		return params;
	}

	/**
	 * Sends teamId and uid, both unconditionally.
	 */
	public static RequestParams getFocusCompetitionTeamParam(String uid, String teamId) {
		RequestParams params = new RequestParams();
		params.put("teamId", teamId);
		params.put("uid", uid);
		return params;
	}

	/**
	 * notice is sent as given, with no emptiness check, so an empty notice is still put.
	 */
	public static RequestParams getUpdateCompetitionTeamNotieParam(String uid, String teamId, String notice) {
		RequestParams params = new RequestParams();
		params.put("teamId", teamId);
		params.put("uid", uid);
		params.put("notice", notice);
		return params;
	}

	/**
	 * The image at path is attached as imageFile when non-empty and openable; uid is always sent.
	 */
	public static RequestParams getUploadMediaPicParam(String uid, String path) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		if (!TextUtils.isEmpty(path)) {
			try {
				params.put("imageFile", new File(path));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	/**
	 * Sends the image id under imageId, while getClubPortraitParam sends it as avatarImageId.
	 */
	public static RequestParams getMTeamPortraitParam(String uid, String iid, String teamId) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("teamId", teamId);
		params.put("imageId", iid);
		return params;
	}

	/**
	 * palt is sent as plat, and imageSize as size only when non-empty.
	 */
	public static RequestParams getBannerParam(String palt, String imageSize) {
		RequestParams params = new RequestParams();
		params.put("plat", palt);
		if (!TextUtils.isEmpty(imageSize)) {
			params.put("size", imageSize);
		}
		return params;
	}

	public static RequestParams getClubPortraitParam(String uid, String teamId, String iid) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("teamId", teamId);
		params.put("avatarImageId", iid);
		return params;
	}

	/**
	 * Signed club creation. user and phone map to adminName and adminPhoneNum, and avatarImageId
	 * is added only when iid is non-empty. The accountId, signature and requestTime come last from
	 * one encryption instance.
	 */
	public static RequestParams getCreateClubParam(String user, String phone, String iid, String uid, String provid, String cityid, String teamName) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("provinceId", provid);
		params.put("cityId", cityid);
		params.put("teamName", teamName);
		params.put("adminName", user);
		params.put("adminPhoneNum", phone);
		if (!TextUtils.isEmpty(iid)) {
			params.put("avatarImageId", iid);
		}
		SceneryDigitalEncryption en = new SceneryDigitalEncryption();
		params.put("accountId", "YOUR_ACCOUNT_ID");
		params.put("digitalSignature", en.getPersonInfodigitalSign());
		params.put("requestTime", en.time);
		return params;
	}

	/**
	 * content is sent under description.
	 */
	public static RequestParams getEditClubDesParam(String uid, String teamId, String content, String iid) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("teamId", teamId);
		params.put("description", content);
		return params;
	}

	public static RequestParams getPublishClubAParam(String uid, String teamId, String content) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("teamId", teamId);
		params.put("content", content);
		return params;
	}

	/**
	 * from and size are forwarded as strings, with size under the key limit.
	 */
	public static RequestParams getClubActivityListAParam(String uid, String teamId, String from, String size) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("teamId", teamId);
		params.put("from", from);
		params.put("limit", size);
		return params;
	}

	/**
	 * Always asks for the first page: from "0" with limit "100".
	 */
	public static RequestParams getSelfAchievementParam(String uid) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("from", "0");
		params.put("limit", "100");
		return params;
	}

	public static RequestParams getCompetitionTeamFansParam(String teamId) {
		RequestParams params = new RequestParams();
		params.put("teamId", teamId);
		return params;
	}

	/**
	 * Every argument is put unconditionally.
	 */
	public static RequestParams getBuyInsuranceParam(String activityId, String applictIt, String appliceuntName, String phoneNum, String danbaoId, String startTime, String uid) {
		RequestParams params = new RequestParams();
		params.put("groupId", activityId);// 活动的id
		params.put("idCard", applictIt);// 申请人的身份证号
		params.put("name", appliceuntName);// 申请人的名字
		params.put("phoneNum", phoneNum);// 申请人的电话号码
		params.put("productNo", danbaoId);// 选择担保的id
		params.put("startTime", startTime);// 活动开始时间的时间戳
		params.put("uid", uid);// 用户的uid

		return params;
	}

	/**
	 * Applicant details go under applicant* keys, while the insured person uses idCard, name and
	 * phoneNum. couponCode, groupId and serviceDayId are optional, and the rest are always put.
	 */
	public static RequestParams getNewBuyInsuranceParam(String applictEmail, String applictIt, String appliceuntName, String applictPhone, String applictNo, String activityId, String cid, String insuranceName, String insuranceTel, String danbaoId, String relation,
			String startTime, String uid, String serviceType) {
		RequestParams params = new RequestParams();
		params.put("applicantEmail", applictEmail);
		params.put("applicantIdCard", applictIt);
		params.put("applicantName", appliceuntName);
		params.put("applicantPhoneNum", applictPhone);
		if (!TextUtils.isEmpty(applictNo)) {
			params.put("couponCode", applictNo);// 优惠券码
		}
		if (!TextUtils.isEmpty(activityId)) {
			params.put("groupId", activityId);// 活动的id

		}
		params.put("idCard", cid);// 被保人的身份证号
		params.put("name", insuranceName);// 被保人的名字
		params.put("phoneNum", insuranceTel);// 被保人的电话号码
		params.put("relationId", relation);// 申请人与被保人的关系id
		params.put("productNo", danbaoId);// 选择担保的id,这个是字符串
		params.put("startTime", startTime);// 活动开始时间的时间戳
		params.put("uid", uid);// 用户的uid
		if (!TextUtils.isEmpty(serviceType)) {
			params.put("serviceDayId", serviceType);// 保险选择的服务类型id
		}
		return params;
	}

	/**
	 * rankNum is sent as channelOrderNo.
	 */
	public static RequestParams getInsuranceDetailParam(String rankNum, String uid) {
		RequestParams params = new RequestParams();
		params.put("channelOrderNo", rankNum);
		params.put("uid", uid);// 用户的uid
		return params;
	}

	/**
	 * tripId is sent under trackId and content under reason.
	 */
	public static RequestParams getComplainTrackDataParam(String uid, String tripId, String content) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);// 用户的uid
		params.put("trackId", tripId);
		params.put("reason", content);
		return params;
	}

	// 上传攻略轨迹文件
	public static RequestParams getUploadRouteGpxRequestParams(String uid,
															   String createTime, String linkCameraId, String filePath) {
		// uid is sent as ownerId and linkCameraId as travelGuideSource. The GPX at filePath goes
		// under travelGuidefile when the path is non-empty and the file opens.
		RequestParams params = new RequestParams();
		params.put("ownerId", uid);
		params.put("createTime", createTime);
		params.put("travelGuideSource", linkCameraId);
		if (!TextUtils.isEmpty(filePath)) {
			try {
				params.put("travelGuidefile", new File(filePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return params;
	}
	// 创建路书
	public static RequestParams getCreateRoadBookGpxRequestParams(String uid,
																  String createTime, String linkCameraId, String filePath,String dest,String originStr,
																  String indiNum,String title) {
		// Same base fields as the route upload, plus title, origin and destination. indiNum is
		// sent under the key spelled indermediateStop, and all of these are put unconditionally.
		RequestParams params = new RequestParams();
		params.put("ownerId", uid);
		params.put("createTime", createTime);
		params.put("title", title);
		params.put("travelGuideSource", linkCameraId);
		params.put("origin", originStr);
		params.put("destination", dest);
		params.put("indermediateStop", indiNum);
		if (!TextUtils.isEmpty(filePath)) {
			try {
				params.put("travelGuidefile", new File(filePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	// 行程记录
	public static RequestParams getUploadTripLogRequestParams(String subStr,
															  String content) {
		// subStr is sent as tripId, and content is a file path attached under the key file when
		// non-empty.
		RequestParams params = new RequestParams();
		params.put("tripId", subStr);
		if (!TextUtils.isEmpty(content)) {
			try {
				params.put("file", new File(content));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	public static RequestParams getInsuranceCouponParam(String uid, String code) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);// 用户的uid
		params.put("couponCode", code);
		return params;
	}

	/**
	 * productId is sent as productNo, the key the insurance purchase builders use for the product.
	 */
	public static RequestParams getInsuranceProductDetail(String productId) {
		RequestParams params = new RequestParams();
		params.put("productNo", productId);
		return params;
	}

	public static RequestParams getSplashInfoParam(String plat) {
		RequestParams params = new RequestParams();
		params.put("plat", plat);
		return params;
	}
	
	/**
	 * The single argument is sent as travelGuideId.
	 */
	public static RequestParams getClassicDetailParam(String plat) {
		RequestParams params = new RequestParams();
		params.put("travelGuideId", plat);
		return params;
	}

	/**
	 * The argument is forwarded unchanged under context; payInsuranceMoneyParam builds the same
	 * shape.
	 */
	public static RequestParams getInsuranceProductsParam(String plat) {
		RequestParams params = new RequestParams();
		params.put("context", plat);
		return params;
	}

	public static RequestParams payInsuranceMoneyParam(String plat) {
		RequestParams params = new RequestParams();
		params.put("context", plat);
		return params;
	}

	/**
	 * The argument is sent as bannerId.
	 */
	public static RequestParams getBannerDetailParam(String plat) {
		RequestParams params = new RequestParams();
		params.put("bannerId", plat);
		return params;
	}
	
	/**
	 * plat is sent as requestTime alongside uid.
	 */
	public static RequestParams getAllMessageInfoParam(String uid, String plat) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("requestTime", plat);
		return params;
	}

	/**
	 * teamId is sent under the key type, from is forwarded unchanged, and limit is fixed at "10".
	 */
	public static RequestParams getMyRoadBooksParam(String uid, String from, String teamId) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("from", from);
		params.put("limit", "10");
		params.put("type", teamId);
		return params;
	}

}
