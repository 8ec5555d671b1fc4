/*
 * Feeds a personal-center list whose first row is a summary header and whose later rows are ride
 * tracks. getChildView builds both kinds, using inflater, mContext, dataList and getItem from
 * MBaseAdapter. The header draws on phpUserInfo, mDetail and the first team and club names given
 * through the setters, and is filled only once phpUserInfo is set. Its two panels open the club
 * and competition-team lists for that user's uid. Track rows use the list position minus one as
 * their index into dataList and open NewRiderHistoryDetailActivity.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.MyCompetitionTeamDetail;
import com.dorroria.ituji_new.domain.PhpUserInfo;
import com.dorroria.ituji_new.domain.Track;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.ui.MyCompetitionTeamListActivity;
import com.dorroria.ituji_new.ui.NewRiderHistoryDetailActivity;
import com.dorroria.ituji_new.ui.OtherPersonClubListActivity;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

/***
 * 个人中心
 */
public class NewPersonCenterTrackAdapter extends MBaseAdapter {

	/**
	 * Shown in the header only when non-empty; otherwise the layout's own text stays.
	 */
	private String firstCompetitionTeamName;
	private String firstClubName;

	private PhpUserInfo phpUserInfo;
	private MyCompetitionTeamDetail mDetail;

	/**
	 * Type ids 1 and 2 both lie below this count of 3, as the framework's view recycling needs
	 * view types from 0 to count minus one.
	 */
	private static final int itemViewCount = 3;
	public static final int itemType1 = 1;
	public static final int itemType2 = 2;

	public NewPersonCenterTrackAdapter(Context mContext) {
		super(mContext);
	}

	public void setFirstClubName(String firstClubName) {
		this.firstClubName = firstClubName;
	}

	public void setFirstCompetitionTeamName(String firstCompetitionTeamName) {
		this.firstCompetitionTeamName = firstCompetitionTeamName;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	public class ViewHolder2 {
		ImageView pic_iv;
		TextView time_tv;
		TextView distance_tv;
		TextView during_tv;
	}

	public class ViewHolder1 {
		TextView total_time_tv;
		TextView total_distance_tv;
		TextView total_count_tv;
		TextView total_consu_tv;
		TextView competition_count_tv;
		TextView award_tv;
		TextView name_content_tv;
		TextView club_content_tv;
		RelativeLayout competition_rl;
		RelativeLayout club_rl;
	}

	public void setPhpInfo(PhpUserInfo phpUserInfo) {
		this.phpUserInfo = phpUserInfo;
	}

	public void setCompetitionDetail(MyCompetitionTeamDetail mDetail) {
		this.mDetail = mDetail;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the header, type 1, and every other position is a track row, type 2.
		int type = 2;
		if (position == 0) {
			type = 1;
		} else {
			type = 2;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return itemViewCount;
	}

	@Override
	public View getChildView(int position, View contentView, ViewGroup parent) {
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		// The type is decided before inflation so a recycled view is cast back to the holder class
		// of its own type. The framework only hands back views that were created for the same
		// type.
		int type = this.getItemViewType(position);
		if (contentView == null) {
			switch (type) {
			case 1:
				contentView = inflater.inflate(R.layout.person_center_first_track_item_layout, null);
				holder1 = new ViewHolder1();
				holder1.total_time_tv = (TextView) contentView.findViewById(R.id.total_time_tv);
				holder1.total_distance_tv = (TextView) contentView.findViewById(R.id.total_distance_tv);
				holder1.total_count_tv = (TextView) contentView.findViewById(R.id.total_count_tv);
				holder1.total_consu_tv = (TextView) contentView.findViewById(R.id.total_consu_tv);
				holder1.competition_count_tv = (TextView) contentView.findViewById(R.id.competition_count_tv);
				holder1.award_tv = (TextView) contentView.findViewById(R.id.award_tv);
				holder1.name_content_tv = (TextView) contentView.findViewById(R.id.name_content_tv);
				holder1.club_content_tv = (TextView) contentView.findViewById(R.id.club_content_tv);
				holder1.competition_rl = (RelativeLayout) contentView.findViewById(R.id.competition_rl);
				holder1.club_rl = (RelativeLayout) contentView.findViewById(R.id.club_rl);
				contentView.setTag(holder1);
				break;
			case 2:
				holder2 = new ViewHolder2();
				contentView = inflater.inflate(R.layout.rider_history_lv_item_layout, null);
				holder2.time_tv = (TextView) contentView.findViewById(R.id.time_tv);
				holder2.distance_tv = (TextView) contentView.findViewById(R.id.distance_tv);
				holder2.during_tv = (TextView) contentView.findViewById(R.id.during_tv);
				holder2.pic_iv = (ImageView) contentView.findViewById(R.id.pic_iv);
				contentView.setTag(holder2);
				break;
			}
		} else {
			switch (type) {
			case 1:
				holder1 = (ViewHolder1) contentView.getTag();
				break;
			case 2:
				holder2 = (ViewHolder2) contentView.getTag();
				break;
			}
		}

		if (type == 1) {

			// Without user info the header keeps its inflated or last-bound content. Totals,
			// competition details, names and listeners are applied only after setPhpInfo.
			if (phpUserInfo != null) {

				setTotalDistance(phpUserInfo.trackLength, holder1.total_distance_tv);
				setKcal(phpUserInfo.totalCalorie, holder1.total_consu_tv);
				holder1.total_count_tv.setText(String.valueOf(phpUserInfo.trackNum) + "次");

				// mDetail may still be null here; setCompetitionInfo returns early in that case.
				setCompetitionInfo(mDetail, holder1);

				if (!TextUtils.isEmpty(firstCompetitionTeamName)) {
					holder1.name_content_tv.setText(firstCompetitionTeamName);
				}

				if (!TextUtils.isEmpty(firstClubName)) {
					holder1.club_content_tv.setText(firstClubName);
				}

				setDuring(holder1.total_time_tv,phpUserInfo.totalTrackTime);
				
				// The listener reads phpUserInfo.uid at tap time, so it uses whichever info is set
				// then.
				holder1.club_rl.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(mContext,OtherPersonClubListActivity.class);
						intent.putExtra("uid", phpUserInfo.uid);
						mContext.startActivity(intent);
					}
				});
				
				holder1.competition_rl.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(mContext,MyCompetitionTeamListActivity.class);
						intent.putExtra("uid", phpUserInfo.uid);
						mContext.startActivity(intent);
					}
				});
			}

		} else if (type == 2) {

			// Shifts past the header, so list position 1 reads dataList index 0. The range check
			// leaves the row unbound if the index falls outside dataList.
			int dataIndex = position - 1;
			if (dataIndex >= 0 && dataIndex < dataList.size()) {

				// getItem takes the data index here, not the list position.
				final Track track = (Track) getItem(dataIndex);
				setIamgeView(track, holder2.pic_iv);
				setDistance(track, holder2.distance_tv);
				setTextTime(holder2.time_tv, track);
				setDuring(holder2.during_tv, track);

				contentView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Records a Umeng analytics event before opening the detail screen.
						MobclickAgent.onEvent(mContext, "personalMainPageClickTrack");

						Intent intent = new Intent(mContext, NewRiderHistoryDetailActivity.class);
						// The track reaches the detail screen through the static Configs.track
						// rather than an intent extra, so it is set before startActivity.
						Configs.track = track;
						mContext.startActivity(intent);
					}
				});
			}
		}
		return contentView;
	}

	/**
	 * 设置参赛信息
	 * 
	 * @param mDetail
	 * @param holder
	 */
	public void setCompetitionInfo(MyCompetitionTeamDetail mDetail, ViewHolder1 holder) {

		// A missing detail or a missing archievementInfo leaves both counters as they were.
		if (mDetail == null) {
			return;
		}
		if (mDetail.archievementInfo == null) {
			return;
		}

		holder.competition_count_tv.setText("参赛次数：" + String.valueOf(mDetail.archievementInfo.archievementCount));
		holder.award_tv.setText("奖金：" + mDetail.archievementInfo.totalBonus + "元");
	}

	/**
	 * 设置卡路里
	 * 
	 * @param content
	 * @param textView
	 */
	public void setKcal(double content, TextView textView) {
		// The cast truncates toward zero, so 123.9 becomes 123Kcal.
		int kcal = (int) content;
		String content2 = kcal + "Kcal";
		textView.setText(content2);
	}

	/**
	 * 设置总距离
	 * 
	 * @param content
	 * @param textView
	 */
	public void setTotalDistance(double content, TextView textView) {
		// Divides metres by 1000 and keeps one decimal, and the #0.0 pattern forces a leading
		// zero: 1500 reads 1.5km and 500 reads 0.5km.
		double kilo = content / 1000.0;
		String str = new DecimalFormat("#0.0").format(kilo);
		String content2 = str + "km";
		textView.setText(content2);
	}

	/**
	 * 设置时长
	 * 
	 * @param during_tv
	 * @param trackTime
	 */
	public void setDuring(TextView during_tv, String trackTime) {

		try {
			// Keeps only the whole part before any dot, so "3600.5" parses as 3600, and an empty
			// or null value parses as 0. If parsing or formatting throws, the text view is left
			// unchanged.
			String sl = "0";
			if (!TextUtils.isEmpty(trackTime)) {
				if (trackTime.contains(".")) {
					sl = trackTime.substring(0, trackTime.indexOf("."));
				}else{
					sl = trackTime;
				}
			}
			int during = Integer.parseInt(sl);
			String content = TimeUtil.gettriptime(during);
			during_tv.setText(content);
		} catch (Exception e) {

		}

	}

	/**
	 * 设置图片
	 * 
	 * @param track
	 */
	public void setIamgeView(Track track, ImageView iv) {

		String path = StringUtil.getNewPicUrl(track.staticImageUrl, MApplication.screenWidth, 75);
		ImageCacheUtil.getInstance().displayImage(path, iv);
	}

	/**
	 * 设置距离
	 * 
	 * @param track
	 * @param distance_view
	 */
	public void setDistance(Track track, TextView distance_view) {

		// Same conversion as setTotalDistance, applied to one track's length, so 12000 reads
		// 12.0km.
		double kilo = track.trackLength / 1000.0;
		String str = new DecimalFormat("#0.0").format(kilo);
		String content = str + "km";
		distance_view.setText(content);
	}

	/**
	 * 设置标题时间
	 * 
	 * @param time_tv
	 * @param track
	 */
	public void setTextTime(TextView time_tv, Track track) {

		String titleTime = null;
		// Without a createTime the title view keeps its earlier text; otherwise the formatted time
		// is followed by 骑行.
		if (!TextUtils.isEmpty(track.createTime)) {
			titleTime = TimeUtil.getHistoryTrackTitleTime(track.createTime);
			titleTime += "骑行";
			time_tv.setText(titleTime);
		}
	}

	/**
	 * 设置时长
	 * 
	 * @param tv
	 * @param info
	 */
	public void setDuring(TextView tv, Track info) {

		// Same parsing as the String overload, but a failed parse falls back to 0, and the
		// formatting runs outside the try, so the view is still set.
		int during = 0;
		String sl = "0";
		try {
			String trackTime = info.trackTime;
			if (!TextUtils.isEmpty(trackTime)) {
				if (trackTime.contains(".")) {
					sl = trackTime.substring(0, trackTime.indexOf("."));
				} else {
					sl = trackTime;
				}
			}
			during = Integer.parseInt(sl);
		} catch (Exception e) {
			during = 0;
		}

		String duringStr = TimeUtil.gettriptime(during);
		tv.setText(duringStr);
	}
}
