/*
 * Shows a grid of competitions of list type 2 in a PullToRefreshLayout. The view is inflated once,
 * and onCreateView marks the fragment prepared without fetching. lazyLoad fetches offset 0 only
 * when the fragment is prepared, visible and not yet loaded. A pull-down refreshes from offset 0
 * and replaces the rows, while a pull-up loads from the current row count and appends. The
 * isRefresh field chooses replace or append in handleParseData, and getData's two flags choose
 * which gesture to mark finished.
 */
package com.dorroria.ituji_new.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dorroria.ituji_new.adapter.RecentCompetitionAdapter;
import com.dorroria.ituji_new.domain.CompetitionInfo;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.PullToRefreshLayout;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.CompetitionApplyRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class HistoryCompetitionFragment extends BaseLazyLoadFragment implements PullToRefreshLayout.OnRefreshListener {

	private View view;
	private PullToRefreshLayout refreshLayout;
	private GridView gridView;

	private IDialog iDialog;
	private RecentCompetitionAdapter adapter;

	private boolean isOnResume;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Inside getData's callback the final parameter of the same name shadows this field.
	 * handleParseData, however, reads this field.
	 */
	private boolean isRefresh = true;
	private boolean isPrepared;
	private boolean mHasLoadedOnce;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.histroy_competition_fragment_layout, null);
			initUI(view);
			initData();
			// No fetch happens here: the first data arrives only through lazyLoad.
			isPrepared = true;
		}
		return view;
	}

	@Override
	public void initUI(View view) {
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		gridView = (GridView) view.findViewById(R.id.content_view);
		refreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void initData() {
		iDialog = new IDialog();
		adapter = new RecentCompetitionAdapter(getActivity());
		adapter.setFrom(1);
		adapter.setInfos(null);
		gridView.setAdapter(adapter);
	}

	/**
	 * @param type 列表类型
	 * @param isRefresh 是否结束下拉刷新
	 * @param isLoadMore 是否结束上拉加载
	 */
	public void getData(int from, int type, final boolean isRefresh, final boolean isLoadMore) {
		CompetitionApplyRequest request = new CompetitionApplyRequest();
		request.setRequestParams(RequestParamUtil.getCompetitionApplyListParam(from, type));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				iDialog.cancelNewDialog();
				handleParseData(conJsonObject);
				// The flags come from the caller, not the field. Lazy loading passes false/false
				// because no pull gesture is showing. On failure the same flags decide what is finished.
				if (isRefresh) {
					refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
				if (isLoadMore) {
					refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				iDialog.cancelNewDialog();
				if (isRefresh) {
					refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				}
				if (isLoadMore) {
					refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				}
			}
		});
		request.startRequest();
	}

	public void handleParseData(JSONObject conJsonObject) {
		List<CompetitionInfo> infos = CompetitionInfo.getCompetitionInfos(conJsonObject);
		// A null list leaves the grid unchanged and mHasLoadedOnce false, so a later lazyLoad
		// tries again.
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
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		isRefresh = true;
		// Offset 0 with type 2, finishing only the refresh gesture.
		getData(0, 2, true, false);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		isRefresh = false;
		// The offset is the number of items already shown. With 20 items, the next request starts
		// at 20 and its results are appended.
		int currentCount = adapter.getCount();
		getData(currentCount, 2, false, true);
	}

	/**
	 * 设置懒加载
	 */
	@Override
	protected void lazyLoad() {
		// All three conditions must pass. Once any response parses to a list, this never fetches
		// again.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		} else {
			// 显示链接状态的圆圈
			iDialog.showNewDialog(getActivity());

			// 获取数据
			getData(0, 2, false,false);
		}
	}
}
