/*
 * Lists insurance options for single selection, each row showing a description, a per-person price
 * and a selection icon. setData supplies the list, and setSelectedPosition can preselect a row. A
 * row tap stores its index, redraws every row so only that row shows the selected icon, and calls
 * the InsuranceChangeCallback. The caller then reads getSelectedPosition.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.ui.RiderChooseInsuranceActivity;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseInsuranceTypeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<RiderChooseInsuranceActivity.TempInsurance> insurances;
	/**
	 * -1 means nothing is selected, since no row index matches it.
	 */
	private int selectedPosition = -1;
	private InsuranceChangeCallback changeCallback;

	public ChooseInsuranceTypeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setChangeCallback(InsuranceChangeCallback changeCallback) {
		this.changeCallback = changeCallback;
	}

	public void setData(List<RiderChooseInsuranceActivity.TempInsurance> tempData) {
		if (tempData != null) {
			this.insurances = tempData;
		} else {
			this.insurances = new ArrayList<>();
		}
	}

	/**
	 * Stores the value without checking it against the list size. It takes effect on the next
	 * redraw, so if the list is already showing, notifyDataSetChanged is needed.
	 */
	public void setSelectedPosition(int tempSelectPosition) {
		this.selectedPosition = tempSelectPosition;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public int getCount() {
		return insurances.size();
	}

	@Override
	public Object getItem(int i) {
		return insurances.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.choose_insurance_type_lv_item_layout, null);
			holder.check_iv = (ImageView) convertView.findViewById(R.id.check_iv);
			holder.insurance_des_tv = (TextView) convertView.findViewById(R.id.insurance_des_tv);
			holder.money_tv = (TextView) convertView.findViewById(R.id.money_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RiderChooseInsuranceActivity.TempInsurance insurance = insurances.get(i);
		holder.insurance_des_tv.setText(insurance.des);
		// The price is written only when money is positive, so 30 gives "30元/人"; otherwise
		// money_tv keeps whatever text it already held.
		if (insurance.money > 0) {
			holder.money_tv.setText(insurance.money + "元/人");
		}
		setSelectedState(holder.check_iv, i);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedPosition = i;
				notifyDataSetChanged();
				// Called after selectedPosition is updated, so the callback can read the new
				// choice.
				changeCallback.onChange();
			}
		});

		return convertView;
	}

	public void setSelectedState(ImageView iv, int position) {
		if (position == selectedPosition) {
			iv.setImageResource(R.drawable.competition_group_lv_item_selected_icon);
		} else {
			iv.setImageResource(R.drawable.competition_group_disclaimer_lv_item_normal_icon);
		}
	}

	public interface InsuranceChangeCallback {
		void onChange();
	}

	public class ViewHolder {
		ImageView check_iv;
		TextView insurance_des_tv;
		TextView money_tv;
	}
}
