/*
 * Renders ranking rows: a medal image for places one to three, a plain number for other places,
 * and the avatar, name, city and distance. Tapping a row always logs an analytics event, then
 * opens that rider's profile only when a uid is present. setData must run before the list is
 * shown, because mRanks starts as null.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.RiderRankInfo.RiderRank;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.ui.NewRiderOtherPersonCenterActivity;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 骑行-->排行榜 Adapter
 * 
 */
public class RiderRankAdapter extends BaseAdapter {
	private List<RiderRank> mRanks;

	private LayoutInflater inflater;

	public void setData(List<RiderRank> mRanks) {
		// A null input becomes an empty list. A non-null list is kept by reference.
		if (mRanks == null) {
			this.mRanks = new ArrayList<RiderRank>();
		} else {
			this.mRanks = mRanks;
		}
	}

	public RiderRankAdapter(Context context) {
		super();
		inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mRanks.size();
	}

	@Override
	public RiderRank getItem(int position) {
		return mRanks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.rider_rank_lv_item_layout,
					null);
			holder.rank_tv = (TextView) convertView.findViewById(R.id.rank_tv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.city_tv = (TextView) convertView.findViewById(R.id.city_tv);
			holder.distance_tv = (TextView) convertView
					.findViewById(R.id.distance_tv);
			holder.rank_iv = (ImageView) convertView.findViewById(R.id.rank_iv);
			holder.userimg = (CircleImageView) convertView
					.findViewById(R.id.userimg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RiderRank rank = getItem(position);
		// Each bind sets the rank, avatar, distance, city and name again, so a recycled row does
		// not keep old text.
		setRankInfo(rank, holder);
		ImageCacheUtil.getInstance().displayHeaderImage1(rank.headIconUrl,
				holder.userimg);
		setTotalTrackLength(rank, holder.distance_tv);
		setCity(rank, holder.city_tv);
		setName(rank, holder.name_tv);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(mContext, "rankListClickPortrait");
				Intent intent = new Intent(mContext,
						NewRiderOtherPersonCenterActivity.class);
				String uid = rank.uid;
				// An empty uid skips navigation, but the analytics event above has already been
				// sent.
				if (!TextUtils.isEmpty(uid)) {
					intent.putExtra("uid", uid);
					mContext.startActivity(intent);
				}

			}
		});
		return convertView;
	}

	private Context mContext;

	public void setName(RiderRank mRank, TextView tv) {
		if (!TextUtils.isEmpty(mRank.userName)) {
			tv.setText(mRank.userName);
		} else {
			tv.setText("未知");
		}
	}

	public void setCity(RiderRank mRank, TextView tv) {
		if (!TextUtils.isEmpty(mRank.city)) {
			// The view is made visible again explicitly, because a recycled row may have been
			// hidden by an earlier item with no city.
			tv.setVisibility(View.VISIBLE);
			tv.setText(mRank.city);
		} else {
			tv.setVisibility(View.GONE);
		}

	}

	public void setRankInfo(RiderRank mRank, ViewHolder holder) {
		// A rank above 3 shows as text. Otherwise the image is used, and a value below 1 matches
		// no drawable, so the image keeps what it last showed.
		if (mRank.rank > 3) {
			holder.rank_iv.setVisibility(View.GONE);
			holder.rank_tv.setVisibility(View.VISIBLE);
			holder.rank_tv.setText(mRank.rank + "");
		} else {
			holder.rank_iv.setVisibility(View.VISIBLE);
			holder.rank_tv.setVisibility(View.GONE);
			if (mRank.rank == 1) {
				holder.rank_iv.setImageResource(R.drawable.rank_1);
			} else if (mRank.rank == 2) {
				holder.rank_iv.setImageResource(R.drawable.rank_2);
			} else if (mRank.rank == 3) {
				holder.rank_iv.setImageResource(R.drawable.rank_3);
			}
		}
	}

	public void setTotalTrackLength(RiderRank rider, TextView tv) {
		// Divides by 1000.00 so the result keeps its fraction. For example, 2500 gives 2.5, which
		// shows "<3", and 15000 gives 15.0, which shows "15.0".
		double tempKM = rider.trackLength / 1000.00;
		if (tempKM < 3.0) {
			tv.setText("<3");
		} else {
			// "#0.0" always prints one decimal place and at least one whole digit.
			DecimalFormat df = new DecimalFormat("#0.0");
			String str = df.format(tempKM);
			tv.setText(str);
		}

	}

	public class ViewHolder {
		TextView rank_tv, name_tv, city_tv, distance_tv;
		ImageView rank_iv;
		CircleImageView userimg;

	}
}
