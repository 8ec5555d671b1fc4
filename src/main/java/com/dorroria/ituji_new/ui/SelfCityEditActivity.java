/*
 * Lets the user pick a province and then one of its cities on two linked wheels, and returns the
 * choice to the caller. initData requests getAllProvinceInfo, and onFinish passes a successful
 * response to parseCityData, which builds the wheels only when at least one province came back.
 * Every wheel change calls setIds, which reads both wheels' current positions to refresh the
 * shared id and name fields. Tapping the right text returns those fields with result code 5002,
 * but only when both ids are set.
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

import com.dorroria.ituji_new.domain.ProvinceInfo;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.citywheel.AbstractWheelTextAdapter;
import com.dorroria.ituji_new.widget.citywheel.ArrayWheelAdapter;
import com.dorroria.ituji_new.widget.citywheel.CityWheelView;
import com.dorroria.ituji_new.widget.citywheel.OnWheelChangedListener;
import com.sysazo.qxzs.R;

import java.util.List;

public class SelfCityEditActivity extends BaseActivity implements View.OnClickListener,HttpCallback{
	private ImageView left_iv;
	private TextView right_text_tv;
	private CityWheelView province_view;
	private CityWheelView city_view;
	
	/**
	 * Taken from the launching intent's from extra, defaulting to 0 when it is absent.
	 */
	private int from = 0;
	private String proviceName;//省份
	private String cityName;//城市
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.selft_city_edit_layout);
	}

	@Override
	public void findView() {
		left_iv = (ImageView)findViewById(R.id.left_iv);
		right_text_tv = (TextView)findViewById(R.id.right_text_tv);
		province_view = (CityWheelView)findViewById(R.id.province_view);
		city_view = (CityWheelView)findViewById(R.id.city_view);
		
		left_iv.setOnClickListener(this);
		right_text_tv.setOnClickListener(this);
	}
	private IDialog iDialog;

	@Override
	public void initData() {
		from = getIntent().getIntExtra("from", 0);
		iDialog = new IDialog();
		request = HttpFactory.request(Type.getAllProvinceInfo, null, this);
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
		// The display text joins province and city with one space, e.g. province A with city B
		// gives "A B".
		String tempText = proviceName + " " + cityName;
		Intent intent = new Intent();
		intent.putExtra("extra", tempText);
		intent.putExtra("provinceId", provinceId);
		intent.putExtra("cityId", cityId);
		// The caller receives result code 5002 with the display text under extra and both ids as
		// strings.
		setResult(5002, intent);
		finish();
	}
	
	private String provinceId;
	private String cityId;
	
	/**
	 * Starts as true and becomes false only when both ids are non-empty; each empty case shows the
	 * same toast, so a province without cities blocks returning.
	 */
	public boolean isEmptyIds(){
		boolean flag = true;
		if(TextUtils.isEmpty(provinceId)){
			flag = true;
			Toast.makeText(getApplicationContext(), R.string.city_not_exist_notification,Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(cityId)){
			flag = true;
			Toast.makeText(getApplicationContext(), R.string.city_not_exist_notification,Toast.LENGTH_SHORT).show();
		}else if(!TextUtils.isEmpty(provinceId) && !TextUtils.isEmpty(cityId)){
			flag = false;
		}
		
		return flag;
	}

	@Override
	public void onFinish(boolean statu, String respond, String threadName) {
		// The dialog is dismissed before the outcome is checked, so it closes on both success and
		// failure.
		iDialog.cancelNewDialog();
		if(statu){
			Type type = Type.valueOf(threadName);
			switch (type) {
			case getAllProvinceInfo:
				parseCityData(respond);
				break;
			default:
				break;
			}
		}else{
			Toast.makeText(getApplicationContext(), R.string.neterr, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void parseCityData(String respond){
		ProvinceInfo info = ProvinceInfo.getProvinceInfo(respond);
		if(info != null && info.provinces != null && info.provinces.size() > 0){
			setWheelData(info);
		}
	}

	public void setWheelData(ProvinceInfo info){
		province_view.setVisibleItems(6);
		CountryAdapter countryAdapter = new CountryAdapter(this);
		countryAdapter.setData(info.provinces);
		province_view.setViewAdapter(countryAdapter);
		city_view.setVisibleItems(6);
		
		province_view.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(CityWheelView wheel, int oldValue, int newValue) {
				// The new wheel index selects that province's cities; updateCities resets the city
				// wheel to item 0 before setIds runs, so the city index read there falls within
				// the new province's list.
				List<ProvinceInfo.MCity> citys = info.provinces.get(newValue).cities;
				updateCities(city_view,StringUtil.CityListConvertToArray(citys));
				setIds(info);
			}
		});
		
		city_view.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(CityWheelView wheel, int oldValue, int newValue) {
				setIds(info);
			}
		});
		
		// The listeners are registered before these calls, and the first province's cities and ids
		// are then set directly, so the fields are filled whether or not moving to item 0 raises a
		// change event.
		province_view.setCurrentItem(0);
		city_view.setCurrentItem(0);
		List<ProvinceInfo.MCity> citys = info.provinces.get(0).cities;
		updateCities(city_view,StringUtil.CityListConvertToArray(citys));
		setIds(info);
	}
	
	public void setIds(ProvinceInfo info){
		ProvinceInfo.MProvince province = info.provinces.get(province_view.getCurrentItem());
		// Appending an empty string turns the numeric id into the String placed in the result
		// intent.
		provinceId = province.id + "";
		proviceName = province.name;
		// When a province has no cities, cityId and cityName are cleared.
		if(province.cities != null && province.cities.size() > 0){
			// The city index comes from the city wheel, which must already hold this province's
			// cities for the index to match.
			ProvinceInfo.MCity tempCity = province.cities.get(city_view.getCurrentItem());
			cityId = tempCity.id + "";
			cityName = tempCity.name;
		}else{
			cityId = null;
			cityName = null;
		}
	}
	
	private void updateCities(CityWheelView city,ProvinceInfo.MCity[] cities) {
    	ArrayWheelAdapter<ProvinceInfo.MCity> adapter =new ArrayWheelAdapter<ProvinceInfo.MCity>(this, cities);
        adapter.setTextSize(19);
        city.setViewAdapter(adapter);
        city.setCurrentItem(0);
    }
	
	/**
	 * Wheel adapter over the province list; its item count and text come from the list passed to
	 * setData, so setData must run before the adapter is attached to a wheel.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		private List<ProvinceInfo.MProvince> provinces;
		protected CountryAdapter(Context context) {
			super(context, R.layout.wheelcity_country_layout, 0);
			setItemTextResource(R.id.wheelcity_country_name);
		}
		public void setData(List<ProvinceInfo.MProvince> tempData){
			provinces = tempData;
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}	
		@Override
		public int getItemsCount() {
			return provinces.size();
		}
		@Override
		protected CharSequence getItemText(int index) {
			 return provinces.get(index).name;
		}
	}
}
