/*
 * Competitor entry for a competition, carrying identity, contact and emergency-contact data. It
 * passes between Android components as a Parcelable: writeToParcel and the Parcel constructor
 * handle the same sixteen fields in one fixed order. It is also Serializable. Two static parsers
 * build lists from JSON, one from a competitorInfos array and one from the detailInfo object of
 * each entry in a teams array.
 */
package com.dorroria.ituji_new.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @explain 竞赛参赛者的信息
 * 
 */
public class CompetitorInfo extends JsonParseObject implements Serializable, Parcelable {
	
	//region 变量
	public String phoneNumber;//手机号,仅用于领队替众人报名
	public String idCard;//证件号码
	public String gender;//性别
	public int age;//年龄
	public String name;//参赛人姓名（注意不是用户环信名称）
	public String orderNo;//订单号
	public String extraInfo;//自定义字段
	public String qxzsuid;
	public String backupName;       //紧急联系人姓名
	public String backupPhoneNumber;//紧急联系人电话
	public String addr;//地址
	public String uuid;//用户id
	public String portraitUrl;//头像地址
	public int idType; // 证件类型
	
	public String officerId; //军官证
	public String passportId;//护照
	//endregion

	public static final Parcelable.Creator<CompetitorInfo> CREATOR = new Parcelable.Creator<CompetitorInfo>(){
		@Override
		public CompetitorInfo createFromParcel(Parcel source) {
			return new CompetitorInfo(source);
		}

		@Override
		public CompetitorInfo[] newArray(int size) {
			return new CompetitorInfo[size];
		}
	};
	@Override
	public int describeContents() {
		// Zero, because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each value must be read back in exactly this sequence of fourteen strings and two ints,
		// or later fields shift into the wrong slots.
		dest.writeString(this.phoneNumber);
		dest.writeString(this.idCard);
        dest.writeString(this.gender);
		dest.writeInt(this.age);
		dest.writeString(this.name);
		dest.writeString(this.orderNo);
		dest.writeString(this.extraInfo);
		dest.writeString(this.qxzsuid);
		dest.writeString(this.backupName);
		dest.writeString(this.backupPhoneNumber);
		dest.writeString(this.addr);
		dest.writeString(this.uuid);
		dest.writeString(this.portraitUrl);
		dest.writeInt(this.idType);
		dest.writeString(this.officerId);
		dest.writeString(this.passportId);
	}

	/**
	 * Needed because declaring the Parcel constructor removes the implicit no-argument one.
	 */
	public CompetitorInfo() {
	}

	/**
	 * Mirrors writeToParcel field for field, so adding a field means changing both at the same
	 * position.
	 */
	protected CompetitorInfo(Parcel in) {
		this.phoneNumber = in.readString();
		this.idCard = in.readString();
		this.gender = in.readString();
		this.age = in.readInt();
		this.name = in.readString();
		this.orderNo = in.readString();
		this.extraInfo = in.readString();
		this.qxzsuid = in.readString();
		this.backupName = in.readString();
		this.backupPhoneNumber = in.readString();
		this.addr = in.readString();
		this.uuid = in.readString();
		this.portraitUrl = in.readString();
		this.idType = in.readInt();
		this.officerId = in.readString();
		this.passportId = in.readString();
	}
	
	/**
	 * @explain 获取历史参赛者
	 * @param json
	 * @return
	 */
	public static List<CompetitorInfo> getHistroyCompetitors(JSONObject json){
		List<CompetitorInfo> competitorInfos = null;
		if(json != null){
			// optJSONArray returns null for a missing key, so the method returns null instead of
			// throwing.
			JSONArray array = json.optJSONArray("competitorInfos");
			if(array != null && array.length() > 0){
				competitorInfos = new ArrayList<CompetitorInfo>();
				for(int i = 0; i < array.length(); i++){
					// The try wraps each element, so one bad entry is skipped and the rest are
					// kept.
					try {
						CompetitorInfo competitorInfo = (CompetitorInfo) newObjectFromJson(array.getJSONObject(i).toString(), CompetitorInfo.class);
						competitorInfos.add(competitorInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return competitorInfos;
	}

	/**
	 * @explain 获取车队参赛者
	 * @param json
	 * @return
	 */
	public static List<CompetitorInfo> getTeamCompetitors(JSONObject json){
		List<CompetitorInfo> competitorInfos = null;
		if(json != null){
			JSONArray array = json.optJSONArray("teams");
			if(array != null && array.length() > 0){
				competitorInfos = new ArrayList<CompetitorInfo>();
				for(int i = 0; i < array.length(); i++){
					try {
						// An entry without a detailInfo object makes toString fail; the exception
						// is caught and that entry is skipped, so three teams with one missing
						// detailInfo give two competitors.
						CompetitorInfo competitorInfo = (CompetitorInfo) newObjectFromJson(array.optJSONObject(i).optJSONObject("detailInfo").toString(), CompetitorInfo.class);
						competitorInfos.add(competitorInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return competitorInfos;
	}

}
