/*
 * Runs a keyword search from the soft keyboard's search action and shows the results in one list
 * controlled by a tab group. getSearchDataFromNet sends a searchAllInfo request. onFinish
 * dismisses the progress dialog and hands a successful response to parseData, which stores the
 * parsed SearthData, passes the three list sizes to m_group and selects its first item. The tab
 * callbacks read that shared searthData and swap the list adapter to routes, riders or trips. The
 * pending request is cancelled in onDestroy.
 */
package com.dorroria.ituji_new.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.ClassicRouteAdpter;
import com.dorroria.ituji_new.adapter.HotTripAdater;
import com.dorroria.ituji_new.adapter.SurroundMoreRiderAdapter;
import com.dorroria.ituji_new.domain.SearthData;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.MSearchRadioGroup;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener,HttpCallback,MSearchRadioGroup.OnMSearchRadioGroupItemClick{
	private EditText search_et;
	private XListView base_xlv;
	private MSearchRadioGroup m_group;
	
	private IDialog iDialog;
	/**
	 * Latest parsed search result, replaced on each successful search and read by the three tab
	 * callbacks.
	 */
	private SearthData searthData;
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.search_layout);
	}

	@Override
	public void findView() {
		search_et = (EditText)findViewById(R.id.search_et);
		initMGroupView();
		setEditTextListener();
		initListView();
	}
	public void initMGroupView(){
		m_group = (MSearchRadioGroup)findViewById(R.id.m_group);
		m_group.setGroupItemClick(this);
	}
	public void setEditTextListener(){
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					// Input of only whitespace trims to empty, so it gets the toast instead of a
					// request.
					keyText = search_et.getText().toString().trim();
					if(!TextUtils.isEmpty(keyText)){
						iDialog.showNewDialog(SearchActivity.this);
						getSearchDataFromNet(keyText);
					}else{
						Toast.makeText(getApplicationContext(), R.string.please_enter_search_key, Toast.LENGTH_SHORT).show();
					}
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
	}
	public void initListView(){
		base_xlv = (XListView)findViewById(R.id.base_xlv);
		// With both pull gestures disabled, the empty onRefresh and onLoadMore have no work to do.
		base_xlv.setPullRefreshEnable(false);
		base_xlv.setPullLoadEnable(false);
		base_xlv.setXListViewListener(this);
		base_xlv.setFooterDividersEnabled(false);
		base_xlv.setHeaderDividersEnabled(false);
	}
	
	private String keyText;
	
	@Override
	public void initData() {
		iDialog = new IDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	public void getSearchDataFromNet(String key){
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("key", key);
		// Fixed offset 0 and limit 10, so each search asks for one batch starting at the beginning
		// of the results.
		paramsMap.put("from", "0");
		paramsMap.put("limit", "10");
		request = HttpFactory.request(Type.searchAllInfo, paramsMap, this);
	}

	@Override
	public void onFinish(boolean statu, String respond, String threadName) {
		if(statu){
			iDialog.cancelNewDialog();
			// The callback's thread name is mapped back to the request Type; Type.valueOf throws
			// IllegalArgumentException for a name that is not one of its constants.
			Type type = Type.valueOf(threadName);
			switch (type) {
			case searchAllInfo:
				parseData(respond);
				break;
			default:
				break;
			}
		}else{
			iDialog.cancelNewDialog();
			Toast.makeText(getApplicationContext(), R.string.neterr, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void parseData(String respond){
		searthData = SearthData.getSearchData(respond);
		if(searthData != null){
			// A missing list counts as 0, so the group still gets a count for every category.
			int rCount = 0, fCount = 0, tCount = 0;
			if(searthData.travelGuides != null)
				rCount= searthData.travelGuides.size();
			if(searthData.users != null)
				fCount= searthData.users.size();
			if(searthData.trips != null)
				tCount= searthData.trips.size();
			m_group.setInitTextInfo(rCount, fCount, tCount,false);
			// Selecting item 0 after each search resets the view to the first category with the
			// fresh data.
			m_group.onClickEvent(0);
		}
	}

	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		
	}

	@Override
	protected void onDestroy() {
		cancelRequest();
		super.onDestroy();
	}

	@Override
	public void onRouteClick() {
		// Each tab builds a new adapter from the current searthData; when there is no result or
		// the matching list is null, the list keeps its previous adapter.
		if(searthData != null && searthData.travelGuides != null){
			ClassicRouteAdpter cAdapter = new ClassicRouteAdpter(this);
			cAdapter.setData(searthData.travelGuides);
			base_xlv.setAdapter(cAdapter);
		}
	}

	@Override
	public void onRiderFriendClick() {
		if(searthData != null && searthData.users != null){
			SurroundMoreRiderAdapter uAdapter = new SurroundMoreRiderAdapter(this);
			uAdapter.setData(searthData.users);
			base_xlv.setAdapter(uAdapter);
		}
	}
	@Override
	public void onTripClick() {
		if(searthData != null && searthData.trips != null){
			HotTripAdater tAdapter = new HotTripAdater(this);
			tAdapter.setData(searthData.trips);
			base_xlv.setAdapter(tAdapter);
		}
	}
}
