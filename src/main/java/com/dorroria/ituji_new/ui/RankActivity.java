/*
 * Shows a rider leaderboard with week, month and total tabs. The data is fetched once through
 * HttpFactory, parsed into rankInfo in parseData, and later tab switches only swap the adapter
 * between rankInfo.week, month and all. When a user id is stored, a list header shows that user's
 * avatar, name, distance and rank for the chosen period. The header is removed when the response
 * has no own week entry. While rankInfo is null, any tab selection starts the download, and a
 * finished download always shows the week data.
 */
package com.dorroria.ituji_new.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.RiderRankAdapter;
import com.dorroria.ituji_new.domain.RiderRankInfo;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.MRankRadioGroup;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

/**
 * 
 * @类名称: RankActivity
 * @类描述:排行榜
 */
public class RankActivity extends FragmentActivity implements View.OnClickListener,
		MRankRadioGroup.OnMRankRadioGroupItemClick, XListView.IXListViewListener, HttpCallback {

	private XListView base_xlv;
	private RiderRankAdapter adapter;
	private IDialog iDialog;
	private TextView distance_tv, rank_tv, name_tv;
	private String uid;
	private RiderRankInfo rankInfo;
	private MRankRadioGroup mRankRadioGroup;
	private HttpRequest httpRequest;
	private View view;
	private TextView distance_unit, rank_unit;
	private ImageView pic_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature must be called before setContentView, or the framework throws. The
		// views are set up before super.onCreate here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rank_layout);
		// An empty user id means the personal header is never added.
		uid = new SharedPreferenceUtil(getApplicationContext()).getUserID();
		setTitleBar();
		findView();
		initListView();
		initData();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 
	 * findView:(找到View). <br/>
	 * 
	 */
	public void findView() {

		base_xlv = (XListView) findViewById(R.id.base_xlv);
		mRankRadioGroup = (MRankRadioGroup) findViewById(R.id.rank_Rg);
		mRankRadioGroup.setGroupItemClick(this);
	}

	/**
	 * 
	 * setTitleBar:(设置标题栏). <br/>
	 * 
	 */
	public void setTitleBar() {

		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("排行榜");
		left_iv.setOnClickListener(this);
	}

	/**
	 * 
	 * initListView:(初始化ListView). <br/>
	 * 
	 */
	public void initListView() {

		base_xlv.setPullRefreshEnable(false);
		base_xlv.setPullLoadEnable(false);
		base_xlv.setXListViewListener(this);
		base_xlv.setFooterDividersEnabled(false);
		base_xlv.setHeaderDividersEnabled(false);
		initXlvHeadView();
	}

	/**
	 * 
	 * initXlvHeadView:(初始化ListView的头部试图). <br/>
	 * 
	 */
	public void initXlvHeadView() {

		view = LayoutInflater.from(this).inflate(R.layout.rank_lv_head_layout,
				null);
		pic_iv = (ImageView) view.findViewById(R.id.pic_iv);
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		distance_tv = (TextView) view.findViewById(R.id.distance_tv);
		distance_unit = (TextView) view.findViewById(R.id.distance_unit);
		rank_tv = (TextView) view.findViewById(R.id.rank_tv);
		rank_unit = (TextView) view.findViewById(R.id.rank_unit);
		// The unit labels stay hidden until real values are filled in by setRank and
		// setTotalTrackLength.
		if (!TextUtils.isEmpty(uid)) {
			base_xlv.addHeaderView(view);
			rank_unit.setVisibility(View.GONE);
			distance_unit.setVisibility(View.GONE);
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	/**
	 * 
	 * initData:(初始化数据). <br/>
	 * 
	 */
	public void initData() {

		iDialog = new IDialog();
		adapter = new RiderRankAdapter(this);
		// An empty adapter is attached first, so the list exists before any data arrives.
		adapter.setData(null);
		base_xlv.setAdapter(adapter);
		mRankRadioGroup.onClickEvent();
	}

	/**
	 * 
	 * getRiderRank:(获取骑手排行榜数据). <br/>
	 * 
	 */
	public void getRiderRank() {

		// The dialog is closed in onFinish. The request handle is kept so onDestroy can cancel it.
		iDialog.showNewDialog(this);
		httpRequest = HttpFactory.request(Type.getRiderRank,
				HttpFactory.getRiderRank(uid), this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * setDataByType:(根据本周，本月，合计设置数据). <br/>
	 * 
	 * @param type
	 *            void
	 */
	public void setDataByType(int type) {
		if (rankInfo == null) {
			getRiderRank();
		} else {
			// Types 0, 1 and 2 select week, month and total; any other value only refreshes the
			// current data.
			if (type == 0) {
				adapter.setData(rankInfo.week);
				setHeadViewData(0);
			} else if (type == 1) {
				adapter.setData(rankInfo.month);
				setHeadViewData(1);
			} else if (type == 2) {
				adapter.setData(rankInfo.all);
				setHeadViewData(2);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * setHeadViewData:(设置头部试图). <br/>
	 * 
	 * @param type
	 *            void
	 */
	public void setHeadViewData(int type) {
		// Without the user's own data, the header view is hidden rather than left showing stale
		// values.
		if (rankInfo != null && rankInfo.own != null) {
			if (type == 0) {
				setHeadDetailData(rankInfo.own.week);
			} else if (type == 1) {
				setHeadDetailData(rankInfo.own.month);
			} else if (type == 2) {
				setHeadDetailData(rankInfo.own.all);
			}
		} else if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * setHeadDetailData:(设置头部试图的详细数据). <br/>
	 * 
	 * @param rank
	 *            void
	 */
	public void setHeadDetailData(RiderRankInfo.RiderRank rank) {
		if (rank != null) {
			ImageCacheUtil.getInstance().displayImage(rank.headIconUrl, pic_iv);
			name_tv.setText(rank.userName + "");
			setTotalTrackLength(rank, distance_tv);
			setRank(rank, rank_tv);
		}

	}

	/**
	 * 
	 * setRank:(设置排名). <br/>
	 * 
	 * @param rank2
	 * @param tv
	 *            void
	 */
	public void setRank(RiderRankInfo.RiderRank rank2, TextView tv) {
		// A rank of -1 shows the encouragement text in place of a number and hides the unit label.
		if (rank2.rank == -1) {
			tv.setText("您的排名靠后，再接再厉哦！");
			rank_unit.setVisibility(View.GONE);
		} else {
			tv.setText(rank2.rank + "");
			rank_unit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 
	 * setTotalTrackLength:(设置轨迹总长度). <br/>
	 * 
	 * @param rank
	 * @param tv
	 *            void
	 */
	public void setTotalTrackLength(RiderRankInfo.RiderRank rank, TextView tv) {
		// Below 3 km the text is "<3"; otherwise it is formatted with one decimal, so 12.34 km
		// shows "12.3".
		double tempKM = rank.trackLength / 1000;
		if (tempKM < 3) {
			tv.setText("<3");
		} else {
			String str = new DecimalFormat("#0.0").format(tempKM);
			tv.setText(str);
		}
		distance_unit.setVisibility(View.VISIBLE);

	}

	@Override
	public void onWeekClick() {
		setDataByType(0);

	}

	@Override
	public void onMonthClick() {
		setDataByType(1);

	}

	@Override
	public void onTotalClick() {
		setDataByType(2);

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {

		// The dialog is closed on both success and failure. valueOf needs threadName to match a
		// Type constant exactly, or it throws IllegalArgumentException.
		iDialog.cancelNewDialog();
		if (success) {
			Type type = Type.valueOf(threadName);
			switch (type) {
			case getRiderRank:
				parseData(respond);
				break;

			default:
				break;
			}
		} else {
			Toast.makeText(getApplicationContext(), "请检查您的网络～～",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * parseData:(解析网络数据). <br/>
	 * 
	 * @param respond
	 *            void
	 */
	public void parseData(String respond) {
		// The list always switches to the week data. The header is filled only when an own week
		// entry exists, and removed otherwise.
		rankInfo = RiderRankInfo.getRiderRankInfo(respond);
		if (rankInfo != null) {
			adapter.setData(rankInfo.week);
			adapter.notifyDataSetChanged();
			if (rankInfo.own != null && rankInfo.own.week != null) {
				setHeadViewData(0);
			} else {
				removeCurrentHeadView();
			}
		} else {
			removeCurrentHeadView();
		}
	}

	/**
	 * 
	 * removeCurrentHeadView:(移走当前头部试图). <br/>
	 * 
	 * void
	 */
	public void removeCurrentHeadView() {
		// The header is removed only if it was added, which needs a non-empty uid, and not already
		// removed. Nulling view makes later calls no-ops and keeps setHeadViewData from hiding it.
		if (!TextUtils.isEmpty(uid) && view != null) {
			base_xlv.removeHeaderView(view);
			view = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog and cancelling a pending request keeps onFinish from running against
		// a finished activity's views.
		iDialog.cancelNewDialog();
		if (httpRequest != null) {
			httpRequest.cancel();
		}
		super.onDestroy();
	}

}
