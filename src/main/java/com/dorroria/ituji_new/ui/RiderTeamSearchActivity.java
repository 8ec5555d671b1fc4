/*
 * Searches teams by name with a paged HTTP request and shows the results in a pull-to-refresh
 * XListView. The keyboard's search action, pull-down and pull-up all go through getTeamDataFromNet
 * with an offset. isRefresh records whether the reply replaces the list or is appended to it.
 * keyText keeps the last submitted query so that refresh and paging reuse it, and onFinish sends
 * searchRiderTeam replies on to parseData.
 */
package com.dorroria.ituji_new.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.RiderTeamAdapter;
import com.dorroria.ituji_new.domain.RiderTeamInfo;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 车队搜索
 *
 */
public class RiderTeamSearchActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,HttpCallback {

	private TextView cancel_tv; // 取消
	private EditText search_et; // 搜索框
	private XListView base_xlv;

	private RiderTeamAdapter riderTeamAdapter;

	/**
	 * Created in initData; the search action calls it, so initData has to run before any search.
	 */
	private IDialog iDialog;
	private String keyText;
	/**
	 * Set to true for a new search or a pull-down, which replace the list, and to false for
	 * load-more, which appends.
	 */
	private boolean isRefresh = false;

	@Override
	public void loadLayout() {
		setContentView(R.layout.rider_team_search_layout);
	}

	@Override
	public void findView() {
		cancel_tv = (TextView) findViewById(R.id.cancel_tv);
		search_et = (EditText) findViewById(R.id.search_et);
		setEditTextListener();
		initListView();
		cancel_tv.setOnClickListener(this);

	}

	public void setEditTextListener() {
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyText = search_et.getText().toString().trim();
					if (!TextUtils.isEmpty(keyText)) {
						iDialog.showNewDialog(RiderTeamSearchActivity.this);
						isRefresh = true;
						getTeamDataFromNet(0,keyText);
					} else {
						Toast.makeText(getApplicationContext(),
								"请输入车队名称", Toast.LENGTH_SHORT).show();
					}

				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
	}

	public void initListView() {
		base_xlv = (XListView) findViewById(R.id.base_xlv);
		base_xlv.setPullRefreshEnable(true);
		base_xlv.setPullLoadEnable(true);
		base_xlv.setXListViewListener(this);
		// 设置Footer分割线不可用
		base_xlv.setFooterDividersEnabled(false);
		base_xlv.setHeaderDividersEnabled(false);
	}

	@Override
	public void initData() {
		iDialog = new IDialog();

	}

	/* -------------------- 响应函数 -------------------- */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_tv:
			finish();
			break;

		default:
			break;
		}
	}

	public void getTeamDataFromNet(int from,String key){
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("key", key);
		// The page size of 10 matches the check in parseData that decides whether more pages
		// remain.
		paramsMap.put("limit", "10");
		// from is a row offset: after two full pages the adapter holds 20 rows, so the next page
		// asks for from 20.
		paramsMap.put("from", from + "");
		// The request handle is kept in request.
		request = HttpFactory.request(Type.searchRiderTeam, paramsMap, this);
	}

	@Override
	public void onFinish(boolean success, String respond,String threadName) {
		if(success){
			loadFinish();
			iDialog.cancelNewDialog();
			// threadName must name a Type constant, because valueOf throws
			// IllegalArgumentException for any other name.
			Type type = Type.valueOf(threadName);

			switch(type){
				case searchRiderTeam:
					parseData(respond);
					break;
			}
		}else{
			loadFinish();
			iDialog.cancelNewDialog();
			Toast.makeText(getApplicationContext(),"请检查您的网络",Toast.LENGTH_SHORT).show();
		}
	}

	public void parseData(String respond){
		RiderTeamInfo riderTeamInfo = RiderTeamInfo.getRiderTeamInfo(respond);
		// The first reply that contains teams creates the adapter. Until then it stays null, so
		// onLoadMore sends no request.
		if(riderTeamAdapter == null){
			if(riderTeamInfo != null && riderTeamInfo.team != null){
				riderTeamAdapter = new RiderTeamAdapter(getApplicationContext());
				riderTeamAdapter.setData(riderTeamInfo.team);
				base_xlv.setAdapter(riderTeamAdapter);
			}else{
				Toast.makeText(getApplicationContext(),"对不起，无搜索结果",Toast.LENGTH_SHORT).show();
			}
		}else{
			if(riderTeamInfo != null && riderTeamInfo.team != null){
				if(isRefresh){
					riderTeamAdapter.setData(riderTeamInfo.team);
					riderTeamAdapter.notifyDataSetChanged();
					base_xlv.setPullLoadEnable(true);
				}else{
					riderTeamAdapter.addData(riderTeamInfo.team);
					riderTeamAdapter.notifyDataSetChanged();
				}

				// A short page means the last page: 7 teams turns load-more off. Exactly 10 leaves
				// it on, so the next pull may return nothing and, when appending, changes nothing.
				if(riderTeamInfo.team.size() < 10){
					base_xlv.setPullLoadEnable(false);
				}
			}else if(isRefresh){
				// The list is cleared only for a refresh that finds no teams; an empty load-more
				// keeps the rows already shown.
				riderTeamAdapter.setData(null);
				riderTeamAdapter.notifyDataSetChanged();
				base_xlv.setPullLoadEnable(false);
				Toast.makeText(getApplicationContext(),"对不起，无搜索结果",Toast.LENGTH_SHORT).show();
			}
		}
		loadFinish();
	}

	public void loadFinish(){
		base_xlv.stopRefresh();
		base_xlv.stopLoadMore();
		base_xlv.setRefreshTime(TimeUtil.getRefreshTime());
	}


	/**
	 * 下拉刷新
	 */
	public void onRefresh() {
		isRefresh = true;
		// Without a submitted query there is nothing to search again, so no request is sent.
		if (!TextUtils.isEmpty(keyText)) {
			getTeamDataFromNet(0, keyText);
		}
	}

	/**
	 * 上拉加载
	 */
	public void onLoadMore() {
		isRefresh = false;
		if (!TextUtils.isEmpty(keyText) && riderTeamAdapter != null) {
			// The number of rows already shown is used as the offset of the next page.
			int from = riderTeamAdapter.getCount();
			getTeamDataFromNet(from, keyText);
		}

	}

	@Override
	protected void onDestroy() {
		// Any pending request is cancelled before the base class tears the activity down.
		cancelRequest();
		super.onDestroy();
	}
}
