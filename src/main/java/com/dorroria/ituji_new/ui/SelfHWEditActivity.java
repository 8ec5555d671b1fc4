/*
 * Lets the user pick a height or a weight from a single wheel and returns it to the caller.
 * initData reads the index extra to choose the height range or the weight range, reads the extra
 * value to preselect a position, then setWheelData attaches the list. Each wheel change stores the
 * selected entry in weightOrheight, which tapping the right text returns with result code 5002.
 */
package com.dorroria.ituji_new.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.widget.citywheel.AbstractWheelTextAdapter;
import com.dorroria.ituji_new.widget.citywheel.CityWheelView;
import com.dorroria.ituji_new.widget.citywheel.OnWheelChangedListener;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class SelfHWEditActivity extends BaseActivity implements View.OnClickListener{
	private ImageView left_iv;
	private TextView right_text_tv;
	private CityWheelView data_view;
	
	private String weightOrheight;
	/**
	 * The value 4, which is also the default when the extra is missing, selects height; any other
	 * value selects weight.
	 */
	private int wOrHIndex;
	
	private int selectionIndex = 0;
	/**
	 * The caller's current value; it stays 0 when the extra is empty or not an integer, and 0
	 * matches no entry, so selectionIndex stays 0.
	 */
	private int extraData = 0;
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.selft_h_w_edit_layout);
	}

	@Override
	public void findView() {
		left_iv = (ImageView)findViewById(R.id.left_iv);
		right_text_tv = (TextView)findViewById(R.id.right_text_tv);
		data_view = (CityWheelView)findViewById(R.id.province_view);
		
		left_iv.setOnClickListener(this);
		right_text_tv.setOnClickListener(this);
	}
	
	/** 获取110 - 220*/
	public List<String> getHeight(){
		// Builds 111 entries, and the offset of the matching value becomes the wheel position,
		// e.g. an extra of 175 gives selectionIndex 65.
		List<String> strings = new ArrayList<String>();
		for(int i = 110; i < 221;i++){
			strings.add(String.valueOf(i));
			if(extraData == i){
				selectionIndex = i - 110;
			}
		}
		return strings;
	}
	
	/** 获取30 - 200*/
	public List<String> getWeight(){
		// Builds 171 entries; an extra of 70 gives selectionIndex 40, and a value outside 30 to
		// 200 leaves the first entry selected.
		List<String> strings = new ArrayList<String>();
		for(int i = 30; i < 201;i++){
			strings.add(String.valueOf(i));
			if(extraData == i){
				selectionIndex = i - 30;
			}
		}
		return strings;
	}

	List<String> strings;
	
	@Override
	public void initData() {
		wOrHIndex = getIntent().getIntExtra("index", 4);
		String temp = getIntent().getStringExtra("extra");
		if(!TextUtils.isEmpty(temp)){
			try {
				extraData = Integer.parseInt(temp);
			} catch (Exception e) {
			}
		}
		if(wOrHIndex == 4){
			strings = getHeight();
		}else{
			strings = getWeight();
		}
		setWheelData(strings);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_text_tv:
			if(!isEmptyIds()){
				returnToLastPage();
			}
			break;
		default:
			break;
		}
	}
	
	public void returnToLastPage(){
		// The returned value is the bare number string, without the cm or kg suffix shown on the
		// wheel.
		String tempText = weightOrheight;
		Intent intent = new Intent();
		intent.putExtra("extra", tempText);
		setResult(5002, intent);
		finish();
	}
	
	public boolean isEmptyIds(){
		boolean flag = false;
		
		if(TextUtils.isEmpty(weightOrheight)){
			flag = true;
			Toast.makeText(getApplicationContext(), R.string.height_or_weight_not_exist_notification,Toast.LENGTH_SHORT).show();
		}
		
		return flag;
	}

	public void setWheelData(final List<String> info){
		data_view.setVisibleItems(6);
		CountryAdapter countryAdapter = new CountryAdapter(this);
		countryAdapter.setData(info);
		data_view.setViewAdapter(countryAdapter);
		
		data_view.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(CityWheelView wheel, int oldValue, int newValue) {
				setIds(info);
			}
		});
		// setIds is called directly after positioning, so weightOrheight holds the preselected
		// entry even if no change event fires.
		data_view.setCurrentItem(selectionIndex);
		setIds(info);
	}
	
	public void setIds(List<String> info){
		weightOrheight = info.get(data_view.getCurrentItem());
	}
	
	private class CountryAdapter extends AbstractWheelTextAdapter {
		private List<String> datas;
		protected CountryAdapter(Context context) {
			super(context, R.layout.wheelcity_country_layout, 0);
			setItemTextResource(R.id.wheelcity_country_name);
		}
		public void setData(List<String> tempData){
			datas = tempData;
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}	
		@Override
		public int getItemsCount() {
			return datas.size();
		}
		@Override
		protected CharSequence getItemText(int index) {
			 // The unit is chosen by the same wOrHIndex test that picked the list, so height
			 // entries show cm and weight entries show kg.
			 return wOrHIndex == 4 ? datas.get(index) + "cm" : datas.get(index) + "kg";
		}
	}
}
