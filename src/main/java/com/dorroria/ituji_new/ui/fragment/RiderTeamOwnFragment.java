/*
 * Lists the clubs of the signed-in user through userCyclingTeam, with a progress dialog on the
 * first load. A pull refresh and the list-update broadcast both reload from 0 and replace the
 * rows. Loading more asks from the current row count and appends.
 */
package com.dorroria.ituji_new.ui.fragment;

import android.widget.Toast;

import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的车队列表fragment: the clubs the signed-in user belongs to.
 */
public class RiderTeamOwnFragment extends RiderTeamListBaseFragment {

	/**
	 * Tells parseData whether the reply replaces or appends the rows; it is set just before each
	 * paging request.
	 */
	private boolean isRefresh = false;

	@Override
	public void initData() {
		iDialog.showNewDialog(getActivity());
		getMyTeamDataFromNet(0);
	}

	public void getMyTeamDataFromNet(int from) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", uid);
		paramsMap.put("limit", "10");
		paramsMap.put("from", String.valueOf(from));
		request = HttpFactory.request(Type.userCyclingTeam, paramsMap, this);
	}

	@Override
	public void onFinish(boolean isSuccess, String respond, String threadName) {
		iDialog.cancelNewDialog();
		loadFinish();
		if (isSuccess) {
			if (Type.valueOf(threadName) == Type.userCyclingTeam) {
				parseData(respond, isRefresh);
			}
		} else if (getActivity() != null) {
			Toast.makeText(getActivity(), "请检查您的网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		getMyTeamDataFromNet(0);
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		if (riderTeamAdapter != null) {
			// With 20 rows shown, the next page starts at from=20.
			getMyTeamDataFromNet(riderTeamAdapter.getCount());
		}
	}

	@Override
	public void broadcastCallback() {
		onRefresh();
	}
}
