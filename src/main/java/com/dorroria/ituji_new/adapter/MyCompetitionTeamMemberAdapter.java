/*
 * Lists team members in a row layout that also carries a check mark, which is hidden here. A
 * tapped member is sent to CompetitionEditPInfoActivity for editing. setInfos must be called
 * before the list is drawn. getView reuses rows through a ViewHolder in the view tag, then fills
 * name, gender and one ID number through the three setters.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.CompetitorInfo;
import com.dorroria.ituji_new.ui.CompetitionEditPInfoActivity;
import com.sysazo.qxzs.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCompetitionTeamMemberAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CompetitorInfo> infos;

	private Context mContext;

	public MyCompetitionTeamMemberAdapter(Context ctx) {
		this.inflater = LayoutInflater.from(ctx);
		mContext = ctx;
	}

	/**
	 * A null list becomes an empty one, so getCount returns 0.
	 */
	public void setInfos(List<CompetitorInfo> data) {
		if (data != null) {
			this.infos = data;
		} else {
			this.infos = new ArrayList<CompetitorInfo>();
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.competition_contact_lv_item_layout, null);
			holder.check_iv = (ImageView) convertView.findViewById(R.id.check_iv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
			holder.gender_tv = (TextView) convertView.findViewById(R.id.gender_tv);
			holder.contact_ll = (LinearLayout) convertView.findViewById(R.id.contact_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CompetitorInfo info = infos.get(position);
		setName(info, holder.name_tv);
		setGender(info, holder.gender_tv);
		setIDNumber(info, holder.phone_tv);
		// The check mark in this layout is hidden for every row of this list.
		holder.check_iv.setVisibility(View.GONE);

		/* 点击跳转到车队成员修改界面 */
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mContext must be an Activity, since the launch goes through
				// startActivityForResult with request code 5001, whose result returns to that
				// activity.
				Intent intent = new Intent(mContext, CompetitionEditPInfoActivity.class);
				// The cast needs CompetitorInfo to implement Serializable. The edit screen
				// receives the member together with skipTag 2.
				intent.putExtra("info", (Serializable) info);
				intent.putExtra("skipTag", 2);
				((Activity) mContext).startActivityForResult(intent, 5001);
			}
		});

		return convertView;
	}

	/**
	 * 设置证件号码信息
	 * 
	 * @param info
	 * @param tv
	 */
	public void setIDNumber(CompetitorInfo info, TextView tv) {

		// Shows the first non-empty ID in the order idCard, officerId, passportId, so a member
		// with only a passport number shows that number. When all three are empty the view keeps
		// whatever text it already had.
		if (!TextUtils.isEmpty(info.idCard)) {
			tv.setText(info.idCard);
		} else if (!TextUtils.isEmpty(info.officerId)) {
			tv.setText(info.officerId);
		} else if (!TextUtils.isEmpty(info.passportId)) {
			tv.setText(info.passportId);
		}
	}

	/**
	 * 设置性别信息
	 * 
	 * @param hold
	 * @param tv
	 */
	public void setGender(CompetitorInfo hold, TextView tv) {

		String gender = hold.gender;
		// Only "m" and "f" are mapped, and any other value leaves the text unchanged. Calling
		// equals on the constant keeps a null gender from throwing.
		if ("m".equals(gender)) {
			tv.setText("男");
		} else if ("f".equals(gender)) {
			tv.setText("女");
		}
	}

	/**
	 * 设置中文名信息
	 * 
	 * @param hold
	 * @param tv
	 */
	public void setName(CompetitorInfo hold, TextView tv) {

		String name = hold.name;
		tv.setText(name);
	}

	public class ViewHolder {
		ImageView check_iv;
		TextView name_tv;
		TextView phone_tv;
		TextView gender_tv;
		LinearLayout contact_ll;
	}

}
