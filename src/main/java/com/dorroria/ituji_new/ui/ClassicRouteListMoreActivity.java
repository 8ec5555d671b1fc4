/*
 * Lists nearby classic routes in an XListView with pull-to-refresh and load-more. Each load sends
 * the NearbyTravelGuides request with the device IMEI, the comma-joined ids already shown, and the
 * stored location when there is one. onFinish passes the reply through parseClassicData to
 * setAdapterData, which appends to the adapter and stops the header and footer. classicRoutes
 * mirrors the adapter's data so the next request can list those ids, and a refresh empties it
 * first.
 */
package com.dorroria.ituji_new.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.ClassicRouteAdpter;
import com.dorroria.ituji_new.domain.ClassicRoute;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.AndroidDeviceUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassicRouteListMoreActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener, HttpCallback{
	private ClassicRouteAdpter adpter;
	private XListView classic_xlv;
	/**
	 * Set to the adapter's data after each non-empty append; while it is null or empty,
	 * getLocalIds sends an empty string.
	 */
	private List<ClassicRoute> classicRoutes;
	private IDialog iDialog;
	private SharedPreferenceUtil preferenceUtil;
	private HttpRequest request;
	@Override
	public void loadLayout() {
		setContentView(R.layout.classic_rotue_list_more_layout);
	}

	@Override
	public void findView() {
		initTitleBar();
		initListView();
	}
	
	public void initTitleBar(){
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("经典路线");
		left_iv.setOnClickListener(this);
	}
	
	public void initListView(){
		classic_xlv = (XListView) findViewById(R.id.classic_xlv);
		classic_xlv.setPullRefreshEnable(true);
		classic_xlv.setPullLoadEnable(true);
		classic_xlv.setXListViewListener(this);
		classic_xlv.setFooterDividersEnabled(false);
		classic_xlv.setHeaderDividersEnabled(false);
	}
	
	@Override
	public void initData() {
		iDialog = new IDialog();
		preferenceUtil = new SharedPreferenceUtil(getApplicationContext());
		adpter = new ClassicRouteAdpter(this);
		adpter.setData(null);
		classic_xlv.setAdapter(adpter);
		// The blocking dialog accompanies only this first load; refresh and load-more rely on the
		// list's own header and footer.
		iDialog.showNewDialog(this);
		getNetClassicData();
	}
	
	public void getNetClassicData(){
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("deviceId", AndroidDeviceUtil.getDeviceIMEI(this));
		paramsMap.put("localIds", getLocalIds());
		String location = getLocationString();
		if(!TextUtils.isEmpty(location)){
			paramsMap.put("location", location);
		}
		request = HttpFactory.request(Type.NearbyTravelGuides, paramsMap, this);
	}
	
	/**获得经纬度信息*/
	public String getLocationString(){
		double[] tempDate = preferenceUtil.getMBDInfo();
		// Element 1 goes before element 0, so {30.5, 114.3} becomes "114.3,30.5". A null array
		// leaves the location parameter out of the request.
		return tempDate == null ? null :  tempDate[1] + "," + tempDate[0]; 
	}
	
	public String getLocalIds(){
		String localIds = "";
		if(classicRoutes != null && classicRoutes.size() > 0){
			StringBuffer buffer = new StringBuffer();
			for(int i = 0; i < classicRoutes.size(); i++){
				String localId = classicRoutes.get(i).id + ",";
				buffer.append(localId);
			}
			String tempIds = buffer.toString();
			// Drops the trailing comma: ids 3 and 7 build "3,7,", which is trimmed to "3,7". A
			// null or empty list gives an empty string.
			localIds = tempIds.substring(0, tempIds.length() - 1);
		}
		return localIds;
	}

	@Override
	public void onRefresh() {
		// Clearing both the adapter and classicRoutes before the request makes getLocalIds send an
		// empty string, and the new results then fill an empty list. If the adapter is null,
		// classicRoutes is left as it is.
		if(adpter != null){
			adpter.clearData();
			if(classicRoutes != null){
				classicRoutes.clear();
			}
		}
		getNetClassicData();
	}

	@Override
	public void onLoadMore() {
		getNetClassicData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		// The dialog is dismissed on failure too; the pull header and footer stop through
		// setAdapterData after a successful parse, or directly when the request fails.
		iDialog.cancelNewDialog();
		if(success){
			// valueOf throws IllegalArgumentException if threadName is not the name of a Type
			// constant.
			Type type=Type.valueOf(threadName);
			switch (type) {
			case NearbyTravelGuides:
				parseClassicData(respond);
				break;
			default:
				break;
			}
		} else {
			loadFinish();
		}
	}
	
	/**加载结束*/
	public void loadFinish() {
		classic_xlv.stopRefresh();
		classic_xlv.stopLoadMore();
		classic_xlv.setRefreshTime(TimeUtil.getRefreshTime());
	}
	
	public void parseClassicData(String respond){
		try {
			JSONObject object = new JSONObject(respond);
			// When ret is not 1, or the JSON fails to parse, setAdapterData is never reached, so
			// loadFinish is not called on this path.
			if(object.optInt("ret") == 1){
				List<ClassicRoute> tempData = ClassicRoute.getRoutes(object.getJSONArray("travelGuides").toString());
				setAdapterData(tempData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setAdapterData(List<ClassicRoute> tempData){
		// A null or empty page leaves the list untouched and shows a no-more-data toast; in both
		// cases loadFinish below stops the header and footer.
		if(tempData != null && tempData.size() > 0){
			adpter.addData(tempData);
			classicRoutes = adpter.getAllData();
			adpter.notifyDataSetChanged();
		} else {
			Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
		}
		loadFinish();
	}
	
	@Override
	public void onDestroy() {
		// Cancels the last request started and closes the dialog, in case the activity closes
		// during a load.
		if(request != null){
			request.cancel();
		}
		iDialog.cancelNewDialog();
		super.onDestroy();
	}
}
