/*
 * Shows the user's road books in a pull-to-refresh list, fetched from the server one page at a
 * time. initData starts the first fetch behind a progress dialog. A pull-to-refresh asks again
 * from offset 0 and replaces the adapter's data, while load-more asks from the current item count
 * and appends. The list callbacks set isRefresh, which tells the shared response handler which of
 * the two to do, and finishRefresh decides from the page size whether another page may be
 * requested.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.adapter.MyRoadBookListAdapter;
import com.dorroria.ituji_new.domain.RoadBook;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetMyRoadBooksRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyRoadBookListActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Every response path stops this list's indicators, so initListView must have run before
	 * getRoadBooks is called.
	 */
	private XListView hot_xlv;

	/**
	 * Stays null until the first non-empty successful page, so onLoadMore must check it before
	 * reading its count.
	 */
	private MyRoadBookListAdapter adapter;

	/**
	 * True after a pull-to-refresh and false after a load-more; it keeps its default false for the
	 * initial load, which is harmless because the adapter is still null then.
	 */
	private boolean isRefresh;

	@Override
	public void loadLayout() {
		setContentView(R.layout.hot_trip_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		initListView();
	}

	/**
	 * Both title bar icons route to onClick: the left one closes the screen and the right one
	 * opens the creation screen.
	 */
	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		ImageView right_iv = (ImageView) findViewById(R.id.right_iv);
		right_iv.setVisibility(View.VISIBLE);
		right_iv.setImageResource(R.drawable.create_road_book_icon);
		right_iv.setOnClickListener(this);
		title_tv.setText("我的路书");
		left_iv.setOnClickListener(this);
	}

	public void initListView() {
		hot_xlv = (XListView) findViewById(R.id.focus_xlv);
		hot_xlv.setPullRefreshEnable(true);
		hot_xlv.setPullLoadEnable(true);
		hot_xlv.setXListViewListener(this);
		hot_xlv.setFooterDividersEnabled(false);
		hot_xlv.setHeaderDividersEnabled(false);
		ImageCacheUtil.getInstance().setPauseOrScroll(hot_xlv);
	}

	@Override
	public void initData() {
		getRoadBooks(0, true);
	}

	/**
	 * from is an item offset into the user's list; isFirst only controls the blocking dialog,
	 * because refresh and load-more show the list's own spinners instead.
	 */
	public void getRoadBooks(int from, final boolean isFirst) {
		if (isFirst) {
			dialog.showNewDialog(this);
		}
		GetMyRoadBooksRequest request = new GetMyRoadBooksRequest();
		// The offset travels as a string: a refresh sends "0", and a load-more after 20 items
		// sends "20".
		request.setRequestParams(RequestParamUtil.getMyRoadBooksParam(uid,
				String.valueOf(from), String.valueOf(2)));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				// Only ret 1 counts as success; any other value ends loading with size 0, which
				// also turns load-more off.
				if (conJsonObject.optInt("ret") == 1) {
					List<RoadBook> mTrips = RoadBook
							.getRoadBooksFromJsonArray(conJsonObject);
					if (mTrips != null && mTrips.size() > 0) {
						// The adapter is created only on the first non-empty page, so until then
						// load-more asks again from offset 0.
						if (adapter == null) {
							adapter = new MyRoadBookListAdapter(
									MyRoadBookListActivity.this);
							adapter.setData(mTrips);
							hot_xlv.setAdapter(adapter);
						} else {
							// A refresh replaces the data so the list restarts at the first page,
							// while a load-more appends behind the items already shown.
							if (isRefresh) {
								adapter.setData(mTrips);
								adapter.notifyDataSetChanged();
							} else {
								adapter.addData(mTrips);
								adapter.notifyDataSetChanged();
							}
						}
						finishRefresh(mTrips.size());
					} else {
						// An empty page with ret 1 still stops the header and footer.
						finishRefresh(0);
					}

				} else {
					finishRefresh(0);
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				// On failure the dialog is closed and the list's refresh and load-more
				// indicators are stopped.
				dialog.cancelNewDialog();
				hot_xlv.stopRefresh();
				hot_xlv.stopLoadMore();
			}
		});
		request.startRequest();
	}

	/**
	 * A page of 10 or more items keeps the load-more footer enabled; a page of 7 disables it until
	 * the next refresh brings a full page.
	 */
	public void finishRefresh(int size) {
		hot_xlv.stopRefresh();
		hot_xlv.stopLoadMore();
		hot_xlv.setRefreshTime(TimeUtil.getdatatime());
		if (size >= 10) {
			hot_xlv.setPullLoadEnable(true);
		} else {
			hot_xlv.setPullLoadEnable(false);
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		getRoadBooks(0, false);
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		// The next offset is the number of items already held, for example 10 after one full page,
		// or 0 while no adapter exists.
		getRoadBooks(adapter != null ? adapter.getCount() : 0, false);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.left_iv:
				finish();
				break;
			case R.id.right_iv:
				Intent intent = new Intent(this, CreateRoadBookActivity.class);
				// The creation screen is started for a result under request code 5001.
				startActivityForResult(intent, 5001);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
