/*
 * Final step of creating a rider team, which collects the team name and description from intent
 * extras and a province and city from two linked wheels. initData requests every province with its
 * cities. Once that is parsed, the province wheel drives the city wheel, and each change rewrites
 * provinceId and cityId. The confirm text posts all four values, plus uid when present. On ret 1
 * with a parsable team, it broadcasts a list refresh, opens the new team's detail page, broadcasts
 * FINISH_ACTIVITY and closes itself.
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
import com.dorroria.ituji_new.domain.RiderTeamInfo;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.widget.citywheel.AbstractWheelTextAdapter;
import com.dorroria.ituji_new.widget.citywheel.ArrayWheelAdapter;
import com.dorroria.ituji_new.widget.citywheel.CityWheelView;
import com.dorroria.ituji_new.widget.citywheel.OnWheelChangedListener;
import com.sysazo.qxzs.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChooseRiderAreaActivity extends BaseActivity implements View.OnClickListener, HttpCallback {

	private ImageView left_iv;
	private TextView right_text_tv;
	private CityWheelView province_view;
	private CityWheelView city_view;
	/**
	 * Both ids hold the selection as strings and stay null until province data arrives, so a
	 * confirm tap before then is refused by isEmptyIds.
	 */
	private String provinceId;
	private String cityId;
	private String teamName;
	private String description;
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.choose_rider_area_layout);
	}

	@Override
	public void findView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		right_text_tv = (TextView) findViewById(R.id.right_text_tv);
		
		province_view = (CityWheelView) findViewById(R.id.province_view);
		city_view = (CityWheelView) findViewById(R.id.city_view);

		left_iv.setOnClickListener(this);
		right_text_tv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		teamName = getIntent().getStringExtra("teamName");
		description = getIntent().getStringExtra("description");
		// Requested with no parameters; the answer fills the wheels through parseCityData.
		request = HttpFactory.request(Type.getAllProvinceInfo, null, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_text_tv:
			createTeam();
			break;
		default:
			break;
		}
	}

	/**
	 * 判断是否城市和县级单位
	 * @return
	 */
	public boolean isEmptyIds(){
		// Returns true with a toast when either id is empty; cityId is null for a province without
		// cities, so such a province cannot be submitted.
		if(TextUtils.isEmpty(provinceId)){
			Toast.makeText(getApplicationContext(), "请选择其他的城市", Toast.LENGTH_SHORT).show() ;
			return true ;
		}
		if(TextUtils.isEmpty(cityId)){
			Toast.makeText(getApplicationContext(), "请选择其他的城市", Toast.LENGTH_SHORT).show() ;
			return true ;
		}
		if(TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId)){
			return true ;
		}
		return false ;
	}
	
	/**
	 * 创建车队
	 */
	public void createTeam() {
		if(isEmptyIds()){
			return ;
		}
		// Shown only after validation passes; onFinish cancels it for every response, including
		// the province load.
		dialog.showNewDialog(this);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("cityId", cityId);
		paramsMap.put("provinceId", provinceId);
		paramsMap.put("teamName", teamName);
		paramsMap.put("description", description);
		// uid is left out of the map when empty rather than sent as a blank value.
		if (!TextUtils.isEmpty(uid)) {
			paramsMap.put("uid", uid);
		}
		request = HttpFactory.request(Type.CreateTeam, paramsMap, this);
	}
	
	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		dialog.cancelNewDialog();
		if (success) {
			Type type = Type.valueOf(threadName);
			switch (type) {
			case getAllProvinceInfo:
				parseCityData(respond);
				break;
			case CreateTeam:
				parseTeamData(respond);
				break;
			default:
				break;
			}
		} else {
			Toast.makeText(getApplicationContext(), "请检查您的网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 解析创建好的车队
	 * @param respond
	 */
	public void parseTeamData(String respond){
		try {
			JSONObject object = new JSONObject(respond);
			if(object.optInt("ret")==1){
				// If "team" is missing, toString on the null result throws and the empty catch
				// ends the method without any toast.
				String teamJson = object.optJSONObject("team").toString();
				RiderTeamInfo.RiderTeam riderTeam = RiderTeamInfo.getSingleRiderTeam(teamJson);
				if(riderTeam!=null){
					// The list refresh goes out before the detail page starts, and FINISH_ACTIVITY
					// follows for any receiver listening for it.
					sendBroadcast(new Intent("UPDATE_RIDER_TEAM_LIST"));
					Intent intent = new Intent(this,RiderClubDetailActivity.class);
					intent.putExtra("teamId", riderTeam.teamId);
					startActivity(intent);
					sendBroadcast(new Intent("FINISH_ACTIVITY"));
					finish();
				}else{
					Toast.makeText(getApplicationContext(), "创建车队失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), "创建车队失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 解析城市数据
	 * @param respond
	 */
	public void parseCityData(String respond) {
		ProvinceInfo info = ProvinceInfo.getProvinceInfo(respond);
		// An empty or unparsable province list leaves both wheels blank and both ids null.
		if (info == null || info.provinces == null || info.provinces.size() <= 0) {
			return;
		}
		setWheelData(info);
	}

	public void setWheelData(final ProvinceInfo info) {
		// Both wheels show six rows at a time.
		province_view.setVisibleItems(6);
		CountryAdapter countryAdapter = new CountryAdapter(this);
		countryAdapter.setData(info.provinces);
		province_view.setViewAdapter(countryAdapter);
		city_view.setVisibleItems(6);
		province_view.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(CityWheelView wheel, int oldValue, int newValue) {
				// newValue is the new province index; its cities replace the city wheel, which
				// updateCities resets to row 0 before setIds reads it.
				List<ProvinceInfo.MCity> citys = info.provinces.get(newValue).cities;
				updateCities(city_view, StringUtil.CityListConvertToArray(citys)) ;
				setIds(info) ;
			}
		});
		city_view.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(CityWheelView wheel, int oldValue, int newValue) {
				setIds(info) ;
			}
		});
		province_view.setCurrentItem(0);
		city_view.setCurrentItem(0);
		// The first province's cities and the ids are filled explicitly here, so they are set even
		// if no change event fires for the initial item.
		List<ProvinceInfo.MCity> citys = info.provinces.get(0).cities;
		updateCities(city_view, StringUtil.CityListConvertToArray(citys));
		setIds(info);
	}
	


	/**
	 * 得到选中的省市级别的Id并赋值给地区Id和具体某个市或者区的Id
	 */
	public void setIds(final ProvinceInfo info) {
		// Reads both wheels' current rows; for example, province row 2 with city row 0 yields the
		// ids of the third province and its first city, turned into strings by concatenation.
		int pCurrent = province_view.getCurrentItem();
		ProvinceInfo.MProvince province = info.provinces.get(pCurrent);
		provinceId = province.id + "";

		// A null or empty city list clears cityId, which isEmptyIds then rejects.
		if (province.cities != null && province.cities.size() > 0) {
			int cityCurrent = city_view.getCurrentItem();
			cityId = province.cities.get(cityCurrent).id + "";
		} else {
			cityId = null;
		}
	}

	/**
	 * Updates the city wheel
	 */
	private void updateCities(CityWheelView city, ProvinceInfo.MCity[] cities) {
		ArrayWheelAdapter<ProvinceInfo.MCity> adapter = new ArrayWheelAdapter<ProvinceInfo.MCity>(this, cities);
		// Size 19 applies to city rows only; province rows take their look from the layout
		// resource.
		adapter.setTextSize(19);
		city.setViewAdapter(adapter);
		// Resetting to the first row keeps the index inside the new list, since setIds calls get
		// with this index.
		city.setCurrentItem(0);
	}

	/**
	 * 显示省级别
	 *
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		private List<ProvinceInfo.MProvince> provinces;

		protected CountryAdapter(Context context) {
			// Each row inflates wheelcity_country_layout and writes the province name into its
			// wheelcity_country_name text view.
			super(context, R.layout.wheelcity_country_layout, NO_RESOURCE);
			setItemTextResource(R.id.wheelcity_country_name);
		}

		public void setData(List<ProvinceInfo.MProvince> tempData) {
			this.provinces = tempData;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// setData must run before the wheel asks for a count, or provinces is null;
			// setWheelData calls it before setViewAdapter.
			return provinces.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return provinces.get(index).name;
		}
	}
}
