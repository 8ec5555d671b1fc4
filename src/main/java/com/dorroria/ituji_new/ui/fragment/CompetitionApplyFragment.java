/*
 * Shows a paged list of competitions of list type 1 in a pull-to-refresh XListView. The view is
 * inflated once and reused, and onCreateView builds the list and adapter, marks the fragment
 * prepared and then calls lazyLoad, which fetches only when prepared, visible and not yet loaded.
 * A refresh asks for offset 0 and replaces the adapter's rows, while a load-more asks from the
 * current row count and appends them. The isRefresh field, set just before each request, is read
 * when the response arrives to choose between the two. Every parsed response ends in loadFinish.
 */
package com.dorroria.ituji_new.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorroria.ituji_new.adapter.CompetitionApplyAdapter;
import com.dorroria.ituji_new.domain.CompetitionInfo;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.CompetitionApplyRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CompetitionApplyFragment extends BaseLazyLoadFragment implements XListView.IXListViewListener {

	private View view;
	public XListView base_xlv;

	private IDialog iDialog;
	private CompetitionApplyAdapter adapter;
	/**
	 * Starts true so the first, lazy load replaces the rows rather than appending to them.
	 */
	private boolean isRefresh = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Set only after the list and adapter exist, so lazyLoad never reaches base_xlv or the adapter
	 * before they are built.
	 */
	private boolean isPrepared;
	/**
	 * Set only when a response parses to a non-null list, so a failed first load lets lazyLoad try
	 * again on a later call.
	 */
	private boolean mHasLoadedOnce;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeping the inflated view means a recreated view hierarchy reuses the same list, adapter
		// and rows instead of fetching again.
		if (view == null) {
			view = inflater.inflate(R.layout.competition_apply_frament_layout, null);
			initView(view);
			initData();
		
			isPrepared = true;
			lazyLoad();
		}
		return view;
	}

	public void initView(View view) {
		iDialog = new IDialog();
		base_xlv = (XListView) view.findViewById(R.id.base_xlv);
		base_xlv.setPullRefreshEnable(true);
		base_xlv.setPullLoadEnable(true);
		base_xlv.setXListViewListener(this);
		base_xlv.setFooterDividersEnabled(false);
		base_xlv.setHeaderDividersEnabled(false);
		ImageCacheUtil.getInstance().setPauseOrScroll(base_xlv);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void initData() {
		iDialog = new IDialog();
		adapter = new CompetitionApplyAdapter(getActivity());
		adapter.setInfos(null);
		base_xlv.setAdapter(adapter);
	}

	/**
	 * 获取列表
	 * @param from 起始位置
	 * @param type 列表类型
	 */
	public void getData(final int from, int type) {
		CompetitionApplyRequest request = new CompetitionApplyRequest();
		// from is an item offset, not a page number: onRefresh passes 0 and onLoadMore passes the
		// adapter's current count.
		request.setRequestParams(RequestParamUtil.getCompetitionApplyListParam(from, type));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				iDialog.cancelNewDialog();
				handleParseData(conJsonObject);
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				// On failure both indicators are stopped, and neither the rows nor mHasLoadedOnce
				// change.
				iDialog.cancelNewDialog();
				base_xlv.stopRefresh();
				base_xlv.stopLoadMore();
			}
		});
		request.startRequest();
	}

	public void handleParseData(JSONObject conJsonObject) {
		List<CompetitionInfo> infos = CompetitionInfo.getCompetitionInfos(conJsonObject);
		// A null list leaves the rows as they are, but loadFinish still runs so the pull
		// indicators stop.
		if (infos != null) {
			mHasLoadedOnce = true;
			if (isRefresh) {
				adapter.setInfos(infos);
				adapter.notifyDataSetChanged();
			} else {
				adapter.addData(infos);
				adapter.notifyDataSetChanged();
			}
		}
		loadFinish();
	}

	public void loadFinish() {
		base_xlv.stopRefresh();
		base_xlv.stopLoadMore();
		base_xlv.setRefreshTime(TimeUtil.getRefreshTime());
		// This checks the total row count, not the size of the last page. A first page of 7 rows
		// gives 7 < 10 and disables load-more, while 10 or more rows keep it on.
		if (adapter.getCount() < 10) {
			base_xlv.setPullLoadEnable(false);
		} else {
			base_xlv.setPullLoadEnable(true);
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		getData(0, 1);
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		int currentCount = adapter.getCount();
		getData(currentCount, 1);
	}

	/**
	 * 设置懒加载
	 */
	@Override
	protected void lazyLoad() {
		// lazyLoad runs from onCreateView here, so the isVisible check decides whether that first
		// call fetches anything.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}else {
			//显示链接状态的圆圈
			iDialog.showNewDialog(getActivity());
			
			//获取数据
			getData(0, 1);
		}
	}
}
