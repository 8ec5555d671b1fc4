/*
 * Drives the competition list: each row shows the cover image, a tag label, the title, city,
 * competitor count, the start–end time, and either a countdown to enrollment end or the enrollment
 * window. Tapping a row opens CompetitionDetailActivity with from=0 and the competitionId. The
 * apply button checks the stored user id. If it is non-empty, it puts the competition into the
 * static Configs.info and opens CompetitionChooseGroupActivity; otherwise it opens LoginActivity.
 * The context must be an Activity because the click handlers cast it to one.
 */
package com.dorroria.ituji_new.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.CompetitionInfo;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.ui.CompetitionChooseGroupActivity;
import com.dorroria.ituji_new.ui.CompetitionDetailActivity;
import com.dorroria.ituji_new.ui.LoginActivity;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class CompetitionApplyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Stays null until setInfos runs. addData and getCount read it without a null check, so
	 * setInfos has to come first.
	 */
	private List<CompetitionInfo> infos;
	private Context mContext;

	/**
	 * Keeps the caller's list rather than a copy, and turns null into an empty list. It does not
	 * refresh the view.
	 */
	public void setInfos(List<CompetitionInfo> data) {
		if (data!=null) {
			this.infos = data;
		}else {
			this.infos = new ArrayList<CompetitionInfo>();
		}
	}

	/**
	 * Appends in place to the list given to setInfos, so the caller's list grows too. Null input
	 * is ignored, and the caller must call notifyDataSetChanged.
	 */
	public void addData(List<CompetitionInfo> data) {
		if (data!=null) {
			this.infos.addAll(data);
		}
	}

	public CompetitionApplyAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.competition_apply_lv_item_layout, null);

			holder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);
			holder.label_iv = (ImageView) convertView
					.findViewById(R.id.label_iv);
			holder.title_tv = (TextView) convertView
					.findViewById(R.id.title_tv);
			holder.location_tv = (TextView) convertView
					.findViewById(R.id.location_tv);
			holder.person_count_tv = (TextView) convertView
					.findViewById(R.id.person_count_tv);
			holder.competition_time_tv = (TextView) convertView
					.findViewById(R.id.competition_time_tv);
			holder.competition_end_time_tv = (TextView) convertView
					.findViewById(R.id.competition_end_time_tv);

			holder.competition_apply_button_tv = (TextView) convertView
					.findViewById(R.id.competition_apply_button_tv);
			holder.competition_end_text_tv = (TextView) convertView
					.findViewById(R.id.competition_end_text_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CompetitionInfo info = infos.get(position);
		
		// A null entry skips all binding and listener setup for this row.
		if (info!=null) {
			setImage(info,holder.pic_iv);
			setLabel(info, holder.label_iv);
			setTitle(info, holder.title_tv);
			setLP(info, holder.location_tv, holder.person_count_tv);
			setStarTimeAndDistanceTime(info, holder.competition_time_tv,holder.competition_end_time_tv,holder.competition_end_text_tv);
			
			// mContext is cast to Activity here, so a context that is not an Activity throws
			// ClassCastException on click.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
		
					Intent intent = new Intent(mContext,CompetitionDetailActivity.class);
					intent.putExtra("from", 0);
					intent.putExtra("competitionId", info.competitionId);
					((Activity)mContext).startActivity(intent);
				}
			});
			
			holder.competition_apply_button_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					SharedPreferenceUtil spUtil = new SharedPreferenceUtil(mContext);
					String uid = spUtil.getUserID();
					// A non-empty stored user id counts as logged in.
					if (!TextUtils.isEmpty(uid)) {
						Intent intent = new Intent(mContext,CompetitionChooseGroupActivity.class);
						// The chosen competition is passed through the static Configs.info field
						// instead of an Intent extra, so it is set before the activity starts.
						Configs.info = infos.get(position);
						((Activity)mContext).startActivity(intent);
					}else {
						((Activity)mContext).startActivity(new Intent(mContext, LoginActivity.class));
					}
				} 
			});
		}

		return convertView;
	}

	/**
	 * description:异步获取赛事的封面图
	 */
	public void setImage(CompetitionInfo info,ImageView iv) {
		
		// Loading is skipped when the cover or its URL is missing.
		if (info.coverImage!=null && !TextUtils.isEmpty(info.coverImage.imageUrl)) {
			
			StringUtil.getNewPicUrl(info.coverImage.imageUrl, MApplication.screenWidth, 85);
			ImageCacheUtil.getInstance().displayImage(info.coverImage.imageUrl, iv);
		}
	}

	/**
	 * description:异步获取推荐图片
	 */
	public void setLabel(CompetitionInfo info,ImageView iv) {

		// Builds a sized URL from the tag image using the screen width and 85, then hands it to
		// ImageCacheUtil to load.
		if (info.competitionTag != null
				&& !TextUtils.isEmpty(info.competitionTag.img)) {
			String lastPath = StringUtil.getNewPicUrl(info.competitionTag.img, MApplication.screenWidth, 85);
			ImageCacheUtil.getInstance().displayImage(lastPath, iv);
		}

	}

	/**
	 * description:设置标题
	 */
	public void setTitle(CompetitionInfo info,TextView tv) {
		tv.setText(info.competitionName);
	}

	/**
	 * description:设置地址和和报名人数
	 */
	public void setLP(CompetitionInfo info,TextView loc_tv, TextView person_tv) {
		// String.valueOf lets the numeric competitor count go into the text view as a string.
		loc_tv.setText(String.valueOf(info.cityName));
		person_tv.setText(String.valueOf(info.competitorCount));
	}

	/**
	 * description:设置开赛时间和距离报名截止时间
	 */
	public void setStarTimeAndDistanceTime(CompetitionInfo info,TextView time_tv,TextView left_time_content_tv,TextView left_time_title_tv) {
		
		// Both times are formatted with the same pattern. The range is set only when both results
		// are non-empty, and they are joined with "-".
		String startTime = TimeUtil.getCompetitionTime(info.competitionStartTime, "yyyy-MM-dd HH:mm");
		String endTime = TimeUtil.getCompetitionTime(info.competitionEndTime, "yyyy-MM-dd HH:mm");
		if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
			time_tv.setText(startTime+"-"+endTime);
		}
		
		boolean isTop = info.isTop;//是否已经置顶
		// Pinned (isTop) rows show a countdown to enrollEndTime from TimeUtil.getTimeDistance.
		// Other rows show the enrollment start–end range, formatted like the competition time.
		if (isTop) {
			left_time_title_tv.setText("距离报名结束:");
			String distanceTime = TimeUtil.getTimeDistance(mContext, info.enrollEndTime);
			left_time_content_tv.setText(distanceTime);
		}else {
			left_time_title_tv.setText("报名时间:");
			
			String applyStartTime = TimeUtil.getCompetitionTime(info.enrollStartTime, "yyyy-MM-dd HH:mm");
			String applyEndTime = TimeUtil.getCompetitionTime(info.enrollEndTime, "yyyy-MM-dd HH:mm");
			if (!TextUtils.isEmpty(applyStartTime) && !TextUtils.isEmpty(applyEndTime)) {
				left_time_content_tv.setText(applyStartTime+"-"+applyEndTime);
			}
			
		}
	}

	public class ViewHolder {

		ImageView pic_iv;
		ImageView label_iv;
		TextView title_tv;
		TextView location_tv;
		TextView person_count_tv;
		TextView competition_time_tv;
		TextView competition_end_time_tv;
		TextView competition_apply_button_tv;
		TextView competition_end_text_tv;
	}
}
