package com.dorroria.ituji_new.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorroria.ituji_new.adapter.FansAdapter;
import com.dorroria.ituji_new.chat.ChatHelper;
import com.dorroria.ituji_new.domain.FanInfo;
import com.dorroria.ituji_new.domain.RecommandInfo;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

import io.rong.imkit.RongIM;

/**
 * 私信 tab of the message centre: the riders the user follows; tapping one opens the private
 * chat with them.
 */
public class MessageChatFragment extends BaseFragment implements XListView.IXListViewListener,
		HttpCallback, AdapterView.OnItemClickListener {

	private XListView base_xlv;
	private FansAdapter fansAdapter;
	private HttpRequest request;
	private String uid;
	private boolean isRefresh = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_item_base_fragment_layout, null);
		base_xlv = (XListView) view.findViewById(R.id.base_xlv);
		base_xlv.setPullRefreshEnable(true);
		base_xlv.setPullLoadEnable(true);
		base_xlv.setXListViewListener(this);
		base_xlv.setOnItemClickListener(this);
		fansAdapter = new FansAdapter(getActivity());
		base_xlv.setAdapter(fansAdapter);
		uid = new SharedPreferenceUtil(getActivity()).getUserID();
		loadFollows(0);
		return view;
	}

	public void loadFollows(int from) {
		request = HttpFactory.request(Type.FOLLOWLIST, HttpFactory.getParamMapFans(uid, String.valueOf(from)), this);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		base_xlv.stopRefresh();
		base_xlv.stopLoadMore();
		base_xlv.setRefreshTime(TimeUtil.getRefreshTime());
		if (success && Type.valueOf(threadName) == Type.FOLLOWLIST) {
			RecommandInfo info = RecommandInfo.getInfo(respond);
			if (info != null && info.followInfo != null) {
				if (isRefresh) {
					fansAdapter.setData(info.followInfo);
				} else {
					fansAdapter.addData(info.followInfo);
				}
				fansAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		loadFollows(0);
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		loadFollows(fansAdapter.getCount());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the XListView header.
		position = position - 1;
		if (position >= 0 && position < fansAdapter.getCount()) {
			FanInfo info = (FanInfo) fansAdapter.getItem(position);
			// Chat is set up at start only with READ_PHONE_STATE; without it, connect instead, as
			// the rider page's chat button does.
			if (RongIM.getInstance() != null) {
				RongIM.getInstance().startPrivateChat(getActivity(), info.uid, info.userName);
			} else {
				ChatHelper.sendMessageToServer(getActivity(), new SharedPreferenceUtil(getActivity()));
			}
		}
	}

	@Override
	public void onDestroyView() {
		if (request != null) {
			request.cancel();
		}
		super.onDestroyView();
	}
}
