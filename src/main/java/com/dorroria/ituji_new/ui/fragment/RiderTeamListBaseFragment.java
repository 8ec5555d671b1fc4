/*
 * Shared plumbing for the club list tabs. onCreateView sets up the pull list, reads the user id,
 * registers the list-update receiver and then calls the subclass's initData. Subclasses send
 * requests through getTeamDataFromNet or their own method, keep the handle in request, and pass
 * replies to parseData together with whether the request was a refresh. loadFinish ends the pull
 * animations. The receiver forwards to broadcastCallback, and onDestroyView unregisters it and
 * cancels the last request.
 */
package com.dorroria.ituji_new.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorroria.ituji_new.adapter.RiderTeamAdapter;
import com.dorroria.ituji_new.domain.RiderTeamInfo;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the club list tabs: a pull list of clubs, paged 10 at a time, reloaded when a club is
 * created or dissolved (UPDATE_RIDER_TEAM_LIST). Subclasses start the first load in initData and
 * handle the replies in onFinish.
 */
public abstract class RiderTeamListBaseFragment extends BaseFragment implements HttpCallback,
		XListView.IXListViewListener {

	/**
	 * Loading more starts off; parseData turns it on once a full page arrives.
	 */
	public XListView base_xlv;
	protected RiderTeamAdapter riderTeamAdapter;
	protected IDialog iDialog;
	protected HttpRequest request;
	/**
	 * May be empty when nobody is signed in; getTeamDataFromNet then leaves out uid.
	 */
	protected String uid;
	/**
	 * Guards unregisterReceiver, which throws for a receiver that is not registered.
	 */
	private boolean isBroadcastOn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rider_team_list_base_fragment_layout, null);
		base_xlv = (XListView) view.findViewById(R.id.base_xlv);
		base_xlv.setPullRefreshEnable(true);
		base_xlv.setPullLoadEnable(false);
		base_xlv.setXListViewListener(this);
		base_xlv.setFooterDividersEnabled(false);
		base_xlv.setHeaderDividersEnabled(false);
		iDialog = new IDialog();
		uid = new SharedPreferenceUtil(getActivity()).getUserID();
		// getActivity must be non-null here, because the receiver is registered on the activity.
		startBroadcast();
		initData();
		return view;
	}

	/**
	 * Requests one page of clubs; scope 0 is nationwide, 1 the user's own city.
	 */
	public void getTeamDataFromNet(int from, int scope) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("from", String.valueOf(from));
		// Page size; it must match the 10 in parseData's end-of-paging test.
		paramsMap.put("limit", "10");
		paramsMap.put("type", String.valueOf(scope));
		if (!TextUtils.isEmpty(uid)) {
			paramsMap.put("uid", uid);
		}
		request = HttpFactory.request(Type.getRiderTeamList, paramsMap, this);
	}

	public void loadFinish() {
		base_xlv.stopRefresh();
		base_xlv.stopLoadMore();
		base_xlv.setRefreshTime(TimeUtil.getRefreshTime());
	}

	/**
	 * A refresh replaces the rows, any other reply appends them; a page shorter than 10 ends
	 * paging.
	 */
	public void parseData(String respond, boolean isRefresh) {
		RiderTeamInfo riderTeamInfo = RiderTeamInfo.getRiderTeamInfo(respond);
		// Also stops once the fragment is detached, since building the adapter needs the activity.
		if (riderTeamInfo == null || riderTeamInfo.team == null || getActivity() == null) {
			return;
		}
		// The first reply builds the adapter whatever isRefresh says, so the initial load needs no
		// flag.
		if (riderTeamAdapter == null) {
			riderTeamAdapter = new RiderTeamAdapter(getActivity());
			riderTeamAdapter.setData(riderTeamInfo.team);
			base_xlv.setAdapter(riderTeamAdapter);
		} else if (isRefresh) {
			riderTeamAdapter.setData(riderTeamInfo.team);
			riderTeamAdapter.notifyDataSetChanged();
		} else {
			riderTeamAdapter.addData(riderTeamInfo.team);
			riderTeamAdapter.notifyDataSetChanged();
		}
		// A page of 10 rows leaves paging on; 7 rows turn it off until a later reply brings a full
		// page.
		base_xlv.setPullLoadEnable(riderTeamInfo.team.size() >= 10);
	}

	public void startBroadcast() {
		IntentFilter filter = new IntentFilter(Configs.UPDATE_RIDER_TEAM_LIST);
		getActivity().registerReceiver(broadcastReceiver, filter);
		isBroadcastOn = true;
	}

	public void stopBroadcast() {
		// A second call, or one made after detach, does nothing.
		if (isBroadcastOn && getActivity() != null) {
			getActivity().unregisterReceiver(broadcastReceiver);
			isBroadcastOn = false;
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			broadcastCallback();
		}
	};

	@Override
	public void onDestroyView() {
		stopBroadcast();
		// Only the last request is held, so only that one is cancelled.
		if (request != null) {
			request.cancel();
		}
		super.onDestroyView();
	}

	public abstract void initData();

	public abstract void broadcastCallback();
}
