/*
 * Backs a single-choice list of three fixed certificate kinds, each pairing a display label with a
 * numeric type code. The constructor builds the list through initData, and setType can preselect
 * the first entry whose code matches. A row tap moves the selection and redraws, so only that row
 * shows its check mark. getSelectedData then returns the chosen entry, or null while nothing is
 * selected.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class CertificatesAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<CertificateDomain> datas;

	/**
	 * -1 means no row is selected; getSelectedData and getView both test against it.
	 */
	private int selectedPosition = -1;

	public CertificatesAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		initData();
	}

	public CertificateDomain getSelectedData() {
		if (selectedPosition != -1) {
			return datas.get(selectedPosition);
		} else {
			return null;
		}
	}

	/**
	 * Scans in list order and stops at the first match, so an unknown code leaves the previous
	 * selection unchanged. For example, code 2 selects index 2, the third entry.
	 */
	public void setType(int tempType) {
		for (int i = 0; i < datas.size(); i++) {
			int type = datas.get(i).type;
			if (type == tempType) {
				selectedPosition = i;
				break;
			}
		}
	}

	/**
	 * The order added here (codes 1, 3, 2) fixes the row positions that selectedPosition refers
	 * to.
	 */
	public void initData() {
		CertificateDomain id_card = new CertificateDomain();
		id_card.name = "身份证";
		id_card.type = 1;

		CertificateDomain army_card = new CertificateDomain();
		army_card.name = "军官证";
		army_card.type = 3;

		CertificateDomain passport = new CertificateDomain();
		passport.name = "护照";
		passport.type = 2;

		datas = new ArrayList<>();
		datas.add(id_card);
		datas.add(army_card);
		datas.add(passport);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflates a fresh row on every call instead of reusing convertView, and the click
		// listener captures this row's final position.
		View itemView = inflater.inflate(R.layout.certificate_item_layout, null);
		ImageView choose_iv = (ImageView) itemView.findViewById(R.id.choose_iv);
		TextView name_tv = (TextView) itemView.findViewById(R.id.name_tv);
		CertificateDomain domain = datas.get(position);
		name_tv.setText(domain.name);
		if (position == selectedPosition) {
			choose_iv.setVisibility(View.VISIBLE);
		} else {
			choose_iv.setVisibility(View.GONE);
		}
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition = position;
				notifyDataSetChanged();
			}
		});
		return itemView;
	}

	public class CertificateDomain {

		public String name;
		public int type;
	}
}
