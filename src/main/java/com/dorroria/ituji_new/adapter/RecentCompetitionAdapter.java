/*
 * Lists competitions as rows with a cover image, a status label, the name and the start time. Each
 * row uses one of two modes chosen by from: 0 for recent competitions and 1 for past ones. The
 * mode picks the row layout and whether the status label and weekday are shown. It also sets the
 * "from" extra sent when a row is tapped, which opens CompetitionDetailActivity with the
 * competition's id. setInfos must be called before the list is shown, since getCount and addData
 * use the list it installs.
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
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.ui.CompetitionDetailActivity;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class RecentCompetitionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CompetitionInfo> infos ;
	private Context mContext;
	/**
	 * Read on every bind and click, but the layout is chosen only when a row is first inflated, so
	 * setFrom should run before the first getView.
	 */
	private int from;

	public void setInfos(List<CompetitionInfo> data){
		if(data != null){
			infos = data;
		}else{
			// A null argument installs an empty list; a non-null one is kept by reference, not
			// copied.
			infos= new ArrayList<>();
		}
	}

	public void addData(List<CompetitionInfo> data){
		if(data != null){
			infos.addAll(data);
		}
	}

	public void setFrom(int data){
		this.from = data;
	}

	public RecentCompetitionAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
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
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			// Both layouts must provide pic_iv, label_tv, title_tv and time_tv, since the same
			// lookups follow for either one.
			if(from == 0){
				convertView = inflater.inflate(R.layout.recent_competition_lv_item_layout,null);
			}else{
				convertView = inflater.inflate(R.layout.histroy_competition_lv_item_layout,null);
			}

			holder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);
			holder.label_tv = (TextView) convertView.findViewById(R.id.label_tv);
			holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.competition_time_tv = (TextView)convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final CompetitionInfo info = infos.get(position);
		// Null entries skip binding, so their row keeps whatever a recycled view showed. The click
		// listener below ignores taps on them.
		if(info != null ) {
			setImage(info, holder.pic_iv);
			setLabel(info.competitionStartTime, holder.label_tv);
			setTitle(info, holder.title_tv);
			setStarTime(info, holder.competition_time_tv);
		}


		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (info == null) {
					return;
				}
				Intent intent = new Intent(mContext, CompetitionDetailActivity.class);
				// The detail screen receives 1 for recent and 2 for history; any other from value
				// sends no "from" extra.
				if (from == 0) {//来自最近的比赛
					intent.putExtra("from",1);
				}else if(from == 1){//来自历史 的比赛
					intent.putExtra("from",2);
				}
				// The competition id tells the detail screen which row was tapped; the cast that
				// follows requires the adapter to have been built with an Activity context.
				intent.putExtra("competitionId",info.competitionId);
				((Activity)mContext).startActivity(intent);
			}
		});
		return convertView;
	}



	public void setImage(CompetitionInfo info,ImageView iv){
		// Rows without a cover or with an empty URL skip loading, so the image view keeps its
		// current content; otherwise the URL is rewritten with the screen width and 85.
		if(info.coverImage != null && !TextUtils.isEmpty(info.coverImage.imageUrl)){
			String lastPath = info.coverImage.imageUrl;
			lastPath = StringUtil.getNewPicUrl(lastPath, MApplication.screenWidth, 85);
			ImageCacheUtil.getInstance().displayImage(lastPath,iv);
		}
	}

	public void setLabel(String startTime ,TextView tv){
		// For history rows the label is left untouched, so its visibility is whatever the history
		// layout sets.
		if(from == 0){
			tv.setVisibility(View.VISIBLE);
			int result = TimeUtil.compareTime(startTime,"yyyy-MM-dd HH:mm");//小于0表示比赛已开始
			// Per the comment above, a negative result means the start time has passed: zero or
			// more shows "即将开赛" (starting soon), below zero shows "比赛进行中" (in progress).
			if(result >= 0 ){
				tv.setText("即将开赛");
			}else{
				tv.setText("比赛进行中");
			}
		}
	}

	public void setTitle(CompetitionInfo info , TextView tv){
		tv.setText(info.competitionName);
	}

	public void setStarTime(CompetitionInfo info,TextView time_tv){
		String prefix = TimeUtil.getCompetitionTime(info.competitionStartTime,"yyyy-MM-dd HH:mm");
		// Past competitions show only the formatted time; recent ones append the weekday after two
		// spaces.
		if(from == 1){//历史比赛不显示星期
			time_tv.setText(prefix);
		}else{
			String week = TimeUtil.getWeek(TimeUtil.StringToDate(info.competitionStartTime));
			if(!TextUtils.isEmpty(week)){
				time_tv.setText(prefix+"  "+week);
			}else{
				// If no weekday could be derived, the raw start time string is shown instead of
				// the formatted one.
				time_tv.setText(info.competitionStartTime);
			}
		}

		
	}


	public class ViewHolder{
		ImageView pic_iv;
		TextView label_tv,title_tv,competition_time_tv;

	}
}
