/*
 * Shows a pull-to-refresh list of recommended trips, fetched ten at a time with the
 * recommendTripList request. Creating the view shows a loading dialog and asks for the first page.
 * Pull-down sets isRefresh and reloads from offset 0, while pull-up clears it and asks from the
 * current item count. onFinish closes the dialog and the list animations. It then either parses
 * the reply into the shared adapter, replacing or appending by isRefresh, or, when the request
 * failed, falls back to the last reply saved in ACache under "HotTripInfo".
 */
package com.dorroria.ituji_new.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.HotTripAdater;
import com.dorroria.ituji_new.domain.MTripInfo;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.ui.SearchActivity;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HotTripFragment extends BaseFragment implements XListView.IXListViewListener,HttpCallback, AdapterView.OnItemClickListener{

	private HotTripAdater adater = null;
	
	private ImageView search_iv;
	private XListView recommend_xlv;
	
	private HttpRequest request = null;
	
	/**
	 * Set before each request so the reply handler knows whether to replace the adapter's data or
	 * append to it.
	 */
	private boolean isRefresh = true;
	
	/**
	 * Set in onDestroy; onFinish checks it before touching iDialog and the list, since a reply can
	 * arrive after the fragment is gone.
	 */
	private boolean isDestory = false;
	private IDialog iDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.home_recommend_layout,null);
		initUI(view);
		// The dialog is created before getNetData is called, so it exists before any reply can
		// reach onFinish.
		iDialog = new IDialog();
		iDialog.showNewDialog(getActivity());
		getNetData(0);
		return view;
	}
	
	@Override
	public void initUI(View view) {
		recommend_xlv=(XListView) view.findViewById(R.id.recommend_xlv);
		
		search_iv = (ImageView) view.findViewById(R.id.search_iv);
		search_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "hotTripSearch");
				Intent intent = new Intent(getActivity(),SearchActivity.class);
				startActivity(intent);
			}
		});
		
		initListView();
		
		ImageCacheUtil.getInstance().setPauseOrScroll(recommend_xlv);
	}
	public void initListView(){
		
		// 设置下拉刷新和上拉加载是否可用
		recommend_xlv.setPullRefreshEnable(true);
		recommend_xlv.setPullLoadEnable(true);

		// 设置监听器
		recommend_xlv.setXListViewListener(this);
		recommend_xlv.setFooterDividersEnabled(false);
		recommend_xlv.setHeaderDividersEnabled(false);
	}

	public void getNetData(int position) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// from is the item offset and limit is the page size; for example, after two pages the
		// next call sends from=20 and limit=10.
		paramsMap.put("from", ""+position);
		paramsMap.put("limit", String.valueOf(10));
		// The returned handle is kept only so cancelRequest can stop it; each call overwrites the
		// previous one.
		request = HttpFactory.request(Type.recommendTripList,paramsMap, this);
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		
		getNetData(0);
	}

	@Override
	public void onLoadMore() {
		// With no adapter, no page has been shown yet, so there is no offset to continue from and
		// the pull is ignored.
		if(adater != null){
			isRefresh = false;
			
			// The offset is the number of items already shown; for example, after the first page
			// it is 10, so the next request starts at item 10.
			int position = adater.getCount();
			getNetData(position);
		}
	}
	public void loadFinish(){
		recommend_xlv.stopRefresh();
		recommend_xlv.stopLoadMore();
		recommend_xlv.setRefreshTime(TimeUtil.getRefreshTime());
	}

	@Override
	public void onFinish(boolean isResponse, String Respond, String threadName) {
		// The dialog and list views are only touched while the fragment is alive; the parsing
		// below still runs either way.
		if(!isDestory){
			iDialog.cancelNewDialog();
			
			loadFinish();
		}
		if(isResponse){
			// threadName must be the name of a Type constant, because Type.valueOf throws
			// IllegalArgumentException for any other string.
			Type tp = Type.valueOf(threadName);
			switch (tp) {
			case recommendTripList:
				handleParseData(Respond);
				break;
			default:
				break;
			}
		} else {
			// On failure the cached reply fills an empty list, and the toast is shown only while
			// an activity is still attached to supply its context.
			getCache();
			if(getActivity() != null){
				Toast.makeText(getActivity().getApplicationContext(), "请检查您的网络链接", Toast.LENGTH_SHORT).show();
			}
		}
	}
	public void handleParseData(String Respond){
		MTripInfo mTripInfo = MTripInfo.getTripList(Respond);
		if(mTripInfo != null && mTripInfo.tripinfo != null){
			// The first good reply builds the adapter whatever isRefresh says, and only that reply
			// is written to the cache.
			if(adater == null){
				adater = new HotTripAdater(getActivity());
				adater.setData(mTripInfo.tripinfo);
				recommend_xlv.setAdapter(adater);
				
				setCacheData(Respond);
			}else {
				if(isRefresh){
					adater.setData(mTripInfo.tripinfo);
					adater.notifyDataSetChanged();
					
				}else if(!isRefresh){
					adater.addData(mTripInfo.tripinfo);
					adater.notifyDataSetChanged();
				}
			}
		}
	}
	public void setCacheData(String Respond){
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(Respond);
			int ret = jsonObject.optInt("ret");
			// Only replies whose ret field is 1 are cached; a body that is not valid JSON throws,
			// is ignored here, and leaves the old cache in place.
			if(ret == 1){
				ACache.get(getActivity().getApplicationContext()).put("HotTripInfo", Respond);
			}
			
		} catch (Exception e) {
		}
	}
	public void getCache(){
		String Json = ACache.get(getActivity().getApplicationContext()).getAsString("HotTripInfo");
		if(!TextUtils.isEmpty(Json)){
			MTripInfo mTripInfo = MTripInfo.getTripList(Json);
			// With no adapter yet, the cache creates one; with an adapter, the cache fills it only
			// when it holds zero items, so data already on screen is not replaced by older cached
			// data.
			if(adater == null){
				if(mTripInfo != null && mTripInfo.tripinfo != null){
					adater = new HotTripAdater(getActivity());
					adater.setData(mTripInfo.tripinfo);
					recommend_xlv.setAdapter(adater);
				}
			}else {
				if(adater.getCount() == 0){
					adater.setData(mTripInfo.tripinfo);
					adater.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onDestroy() {
		// The flag is set before the request is cancelled, so a reply that races the cancel still
		// skips the view work in onFinish.
		isDestory = true;
		cancelRequest();
		iDialog.cancelNewDialog();
		super.onDestroy();
	}
	public void cancelRequest() {
	     if (request != null)
	     {
	       request.cancel();
	       
	     }
	}
}
