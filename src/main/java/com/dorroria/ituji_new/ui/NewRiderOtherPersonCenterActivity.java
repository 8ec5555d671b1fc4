/*
 * Shows another user's profile page: a header with their details, a two-tab category bar and one
 * list that shows either their rides or their trip notes. Loading runs as a chain in which each
 * step starts from the previous step's callback: competition achievements first, then the profile,
 * then the first page of rides, then their competition teams, and finally their first club.
 * Responses from HttpFactory come back through onFinish, which dispatches on the request type. The
 * two list adapters are kept in adapters by tab index and swapped onto the same list when the tab
 * changes. Rides are requested 10 at a time, and any page shorter than 10 turns load-more off.
 */
package com.dorroria.ituji_new.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.MBaseAdapter;
import com.dorroria.ituji_new.adapter.NewPersonCenterTrackAdapter;
import com.dorroria.ituji_new.adapter.PersonCenterPhpTripAdater;
import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.CompetitionTeam;
import com.dorroria.ituji_new.domain.MTrip;
import com.dorroria.ituji_new.domain.MTripInfo;
import com.dorroria.ituji_new.domain.MyCompetitionTeamDetail;
import com.dorroria.ituji_new.domain.PhpUserInfo;
import com.dorroria.ituji_new.domain.RiderHistoryInfo;
import com.dorroria.ituji_new.domain.RiderTeamInfo;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.widget.OtherHeadCategoryView;
import com.dorroria.ituji_new.widget.OtherPersonCenterHeadView;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetSelfCompetitionArchievmentsRequest;
import com.sysazo.ituji_new.mhttp.GetUserCreateCompetitionTeamsRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 其他人主页
 */
public class NewRiderOtherPersonCenterActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener, HttpCallback {

	private ImageView left_iv;// title_bar左侧图标
	private TextView title_tv;// title_bar文字
	private RelativeLayout title_bar_rl;
	private XListView trip_lv;// 用户行程
	private OtherPersonCenterHeadView otherPersonCenterHeadView;// 个人中心头部控件

	private HttpRequest request1;// 主页请求
	private HttpRequest request2;// 数据请求
	private HttpRequest request3;// 游记请求

	private int currentType = 0;// 0:骑行 1:游记

	/**
	 * Index matches the tab index (0 rides, 1 trips). Each slot stays null until that tab's first
	 * page is parsed, and that null check is how the code tells a first load from a load-more.
	 */
	private MBaseAdapter[] adapters;// 骑行/游记

	private String uid;// 用户id

	/**
	 * Filled by parseUserData before the ride request is sent, so the ride adapter built
	 * afterwards receives it.
	 */
	private PhpUserInfo phpUserInfo;
	
	/**
	 * Stays null when the achievements request fails or returns a ret other than 1. It is handed
	 * to the ride adapter only when that adapter is first built.
	 */
	private MyCompetitionTeamDetail detail;//竞赛成绩
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.other_person_center_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		initListView();
	}

	public void setTitleBar() {
		title_bar_rl = (RelativeLayout) findViewById(R.id.title_bar_rl);
		title_bar_rl.setBackgroundResource(R.color.transparent);
		left_iv = (ImageView) findViewById(R.id.left_iv);
		title_tv = (TextView) findViewById(R.id.title_tv);

		left_iv.setOnClickListener(this);
	}

	public void initListView() {
		trip_lv = (XListView) findViewById(R.id.person_center_id);
		// 设置下拉刷新
		trip_lv.setPullRefreshEnable(false);
		// 是否设置上拉加载
		trip_lv.setPullLoadEnable(true);
		trip_lv.setXListViewListener(this);
		trip_lv.setFooterDividersEnabled(false);
		trip_lv.setHeaderDividersEnabled(false);
		addView();// 添加头部控件
		// 设置滚动监听事件
		setXLvScrollListener();
	}

	// 添加头部view
	public void addView() {
		addotherCenterHeadView();// 个人中心头部控件
		addCategoryView();// 添加分类控件
	}

	// 个人中心头部滚动控件
	public void addotherCenterHeadView() {
		otherPersonCenterHeadView = new OtherPersonCenterHeadView(this);
		trip_lv.addHeaderView(otherPersonCenterHeadView);
	}

	public void setXLvScrollListener() {
		trip_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Only positions 1 and 2 change the title bar. Any other first visible position
				// leaves the bar as it was last set, so scrolling further down keeps it blue.
				if (firstVisibleItem == 1) {
					title_bar_rl.setBackgroundResource(R.color.transparent);
					title_tv.setText("");
				} else if (firstVisibleItem == 2) {
					title_bar_rl.setBackgroundResource(R.color.title_bar_blue);
					title_tv.setText("个人中心");

				}
			}
		});
	}

	// 添加分类控件
	public void addCategoryView() {
		// 导航条数据
		List<String> strings = new ArrayList<String>();
		strings.add("骑行");
		strings.add("游记");
		OtherHeadCategoryView categoryView = new OtherHeadCategoryView(this,
				strings, new OtherHeadCategoryView.CategotyTabCallBack() {

					@Override
					public void onTabClick(int position) {
						// currentType is updated before loading so that onLoadMore pages the tab
						// that is now shown.
						currentType = position;
						setDataWithType(position);
					}
				});
		// 设置默认选择项
		categoryView.setDefaultSelectedPosition(0);
		// 添加头部数据
		trip_lv.addHeaderView(categoryView);
	}

	@Override
	public void initData() {
		adapters = new MBaseAdapter[2];
		uid = getIntent().getStringExtra("uid");
		// Without a "uid" extra nothing is requested and the list stays empty.
		if (uid != null) {
			// The dialog is closed by the first onFinish call, which is the profile response,
			// because the achievements request does not go through onFinish.
			dialog.showNewDialog(this);
			getCompetitionAchieve(uid);//获取竞赛比赛成绩  （该请求提前，以便后面骑行列表展示时使用比赛成绩前端判断数据已返回）
		}
	}

	
	/**
	 * 获取个人参加竞赛成绩
	 * @param uid
	 */
	public void getCompetitionAchieve(String uid) {
		GetSelfCompetitionArchievmentsRequest request = new GetSelfCompetitionArchievmentsRequest();
		request.setRequestParams(RequestParamUtil.getSelfAchievementParam(uid));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				// Only ret == 1 fills detail; any other value leaves it null, but the chain still
				// continues.
				if (conJsonObject.optInt("ret") == 1) {
					detail = MyCompetitionTeamDetail.getMyCompetitionDetail(conJsonObject.toString());
				}
				// Both callbacks continue to the profile request, so the page still loads when the
				// achievements call fails.
				getPhpUserData();//获取主页个人信息及轨迹数据
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				getPhpUserData();//获取主页个人信息及轨迹数据
			}
		});
		request.startRequest();
	}
	
	/**
	 * 获取用户游记数据
	 */
	public void getNetTrip(int from, boolean isShowIdialog) {
		// The dialog is shown only for the first trip load from a tab click; load-more passes
		// false.
		if (isShowIdialog)
			dialog.showNewDialog(this);
		Map<String, String> paramsMap = HttpFactory.getParamForPhpPersonTrip(
				uid, from);
		// The handle is kept in request3 so that cancelAllRequest can cancel it.
		request3 = HttpFactory.request(Type.personalTripList, paramsMap, this);
	}

	/**
	 * 获取个人骑行动态数据
	 * 
	 * @param from
	 */
	public void getTrackData(int from) {
		Map<String, String> paramsMap = new HashMap<String, String>();

		// uid is left out when empty. "from" is a row offset, and limit 10 matches the threshold
		// in setLvState.
		if (!TextUtils.isEmpty(uid))
			paramsMap.put("uid", "" + uid);
		paramsMap.put("from", "" + from);
		paramsMap.put("limit", "10");

		request2 = HttpFactory.request(Type.getUserHistoryTravel, paramsMap,
				this);
	}

	/**
	 * 获取个人信息
	 */
	public void getPhpUserData() {
		SharedPreferenceUtil spu = new SharedPreferenceUtil(
				getApplicationContext());
		String ownId = spu.getUserID();
		Map<String, String> paramsMap = new HashMap<String, String>();

		// hostUid is the signed-in user's id from shared preferences and is left out when none is
		// stored; uid is the owner of the profile being viewed.
		if (!TextUtils.isEmpty(ownId))
			paramsMap.put("hostUid", ownId);
		paramsMap.put("uid", uid);

		request1 = HttpFactory.request(Type.getPhpUserInfo, paramsMap, this);
	}
	
	/**
	 * 获取他人创建的车队
	 * @param uid
	 */
	private void getCompetitorInfos(String uid) {
		GetUserCreateCompetitionTeamsRequest request = new GetUserCreateCompetitionTeamsRequest();
		request.setRequestParams(RequestParamUtil
				.getCompetitionPInfosRequest(uid));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				if (conJsonObject.optInt("ret") == 1) {
					List<CompetitionTeam> infos = CompetitionTeam
							.getCompetitionTeams(conJsonObject);
					String firstCompetitionTeamName = null;
					// The name stays null when the list is null or empty.
					if (null != infos && infos.size() > 0) {
						firstCompetitionTeamName = infos.get(0).teamName;
					}
					// This only sets the name; the list redraw comes later from
					// notifyDataSetChanged in parseCyclingTeam.
					if (adapters[0] != null) {
						((NewPersonCenterTrackAdapter) adapters[0]).setFirstCompetitionTeamName(firstCompetitionTeamName);
					}
					// The club request starts only after a ret == 1 reply; on failure a toast is
					// shown and no club is fetched.
					getMyTeamDataFromNet(0);
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {// 加载失败
				Toast.makeText(getApplicationContext(), R.string.neterr,
						Toast.LENGTH_SHORT).show();
				
			}
		});
		request.startRequest();
	}
	

	/**
	 * 网络获取车队数据
	 */
	public void getMyTeamDataFromNet(int from) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", uid);
		// limit 1 because only the first club's name is used.
		paramsMap.put("limit", "1");
		paramsMap.put("from", String.valueOf(from));

		request = HttpFactory.request(Type.userCyclingTeam, paramsMap, this);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		// The dialog is closed on every response, successful or not; a failed response is
		// otherwise dropped.
		dialog.cancelNewDialog();
		if (success) {
			// threadName must equal a Type constant name, or valueOf throws
			// IllegalArgumentException.
			Type type = Type.valueOf(threadName);

			switch (type) {
			case personalTripList:
				parseTripData(respond);
				break;
			case getUserHistoryTravel:
				parseUserTrackData(respond);
				break;
			case getPhpUserInfo:
				parseUserData(respond);
				break;
			case userCyclingTeam:
				parseCyclingTeam(respond);
				break;
			default:
				break;
			}

		} 
	}

	/**
	 * 解析数据（俱乐部数据）
	 * 
	 * @param respond
	 */
	public void parseCyclingTeam(String respond) {
		RiderTeamInfo riderTeamInfo = RiderTeamInfo.getRiderTeamInfo(respond);
		// firstClubName stays null when no team came back, and that null is still passed to the
		// adapter.
		String firstClubName = null;
		if (null != riderTeamInfo && riderTeamInfo.team != null
				&& riderTeamInfo.team.size() > 0) {
			firstClubName = riderTeamInfo.team.get(0).teamName;
		}
		if (adapters[0] != null) {
			((NewPersonCenterTrackAdapter) adapters[0]).setFirstClubName(firstClubName);
			adapters[0].notifyDataSetChanged();
		}
	}

	/**
	 * 解析数据
	 * 
	 * @param respond
	 */
	public void parseTripData(String respond) {
		MTripInfo.MPersonCenterTripInfo mTripInfo = MTripInfo.getMTripList(respond);
		if (mTripInfo != null && mTripInfo.tripInfo != null) {
			PersonCenterPhpTripAdater centerPhpTripAdater;
			int count = mTripInfo.tripInfo.size();
			// On the first page the adapter is created and set on the list, which also puts the
			// trip tab on screen; later pages are appended.
			if (adapters[1] == null) {
				centerPhpTripAdater = new PersonCenterPhpTripAdater(this);
				centerPhpTripAdater.setData(tripToObjs(mTripInfo.tripInfo));
				trip_lv.setAdapter(centerPhpTripAdater);
				adapters[1] = centerPhpTripAdater;
				// count is the size of this page only, not the running total.
				setLvState(1, count);
			} else {
				adapters[1].addData(tripToObjs(mTripInfo.tripInfo));
				adapters[1].notifyDataSetChanged();
				setLvState(1, count);
			}
		}
	}

	/**
	 * Copies the trips into a List<Object>, the element type passed to setData and addData here.
	 */
	public List<Object> tripToObjs(List<MTrip> tripinfo) {
		List<Object> objects = new ArrayList<Object>();
		for (int i = 0; i < tripinfo.size(); i++) {
			objects.add(tripinfo.get(i));
		}
		return objects;
	}

	/**
	 * 解析个人信息
	 */
	public void parseUserData(String respond) {
		try {
			JSONObject array_ob = new JSONObject(respond);
			// The profile sits under "user". Any exception in this block is swallowed by the catch
			// below, and that also skips the ride request.
			String userJson = array_ob.opt("user").toString();

			phpUserInfo = PhpUserInfo.getPhpUserInfo(userJson);

			otherPersonCenterHeadView.setHeaderData(phpUserInfo);

			ACache mAcheCache = ACache.get(MApplication.getInstance());
			// 本地存储
			mAcheCache.put(uid, phpUserInfo, 60 * 60 * 24);

			// The ride request is sent only after the profile is parsed, so phpUserInfo is already
			// set when the ride adapter is built.
			getTrackData(0);// 获取骑行动态
		} catch (Exception e) {
		}
	}

	/**
	 * 解析个人骑行动态信息
	 * 
	 * @param respond
	 */
	public void parseUserTrackData(String respond) {
		RiderHistoryInfo historyInfo = RiderHistoryInfo
				.parseRiderHistoryInfo(respond);

		// A response without a track list is ignored, and nothing changes.
		if (historyInfo == null || historyInfo.track == null)
			return;

		int count = historyInfo.track.size();

		List<Object> datas = new ArrayList<Object>();

		for (int i = 0; i < count; i++) {
			Object tempObj = historyInfo.track.get(i);
			datas.add(tempObj);
		}

		// The profile and achievements are passed to the adapter only in this first-page branch.
		if (adapters[0] == null) {// 第一次添加
			NewPersonCenterTrackAdapter center_trackAdapter = new NewPersonCenterTrackAdapter(
					this);
			center_trackAdapter.setPhpInfo(phpUserInfo);
			center_trackAdapter.setCompetitionDetail(detail);//添加比赛成绩
			center_trackAdapter.setData(datas);
			// The one extra row is the separator. It is why onLoadMore and setDataWithType
			// subtract 1 from getCount for rides.
			center_trackAdapter.setExtraCount(1);// 特殊的计数（分隔条）
			trip_lv.setAdapter(center_trackAdapter);
			adapters[0] = center_trackAdapter;
			setLvState(0, count);
			// Competition teams are requested once, right after the first page of rides.
			getCompetitorInfos(uid);
		} else {// 加载更多
			adapters[0].addData(datas);
			adapters[0].notifyDataSetChanged();
		}

	}

	/**
	 * 根据list的长度设置listview的状态
	 * 
	 * @param type
	 * @param count
	 */
	public void setLvState(int type, int count) {
		// For example, a page of 7 turns load-more off, while a page of 10 leaves it on because
		// more rows may exist.
		if (count < 10) {
			trip_lv.setPullLoadEnable(false);
			adapters[type].setCanLoadMore(false);
		} else {
			trip_lv.setPullLoadEnable(true);
			adapters[type].setCanLoadMore(true);
		}
	}

	public void setDataWithType(int type) {

		// Runs on each tab click. A tab without an adapter fetches its first page; the ride fetch
		// shows no dialog here, while the trip fetch does.
		if (type == 0) {
			if (adapters[type] == null) {
				getTrackData(0);
			} else {
				// Switching back reuses the cached adapter and restores its load-more state. Rides
				// subtract the separator row and use the same 10-item rule as setLvState.
				trip_lv.setAdapter(adapters[type]);
				trip_lv.setPullLoadEnable(adapters[type].getCount() - 1 >= 10);
			}
		} else {
			if (adapters[type] == null) {
				getNetTrip(0, true);
			} else {
				// For trips, the load-more state comes back from the isCanLoadMore flag that
				// setLvState stored on the adapter.
				trip_lv.setAdapter(adapters[type]);
				trip_lv.setPullLoadEnable(((PersonCenterPhpTripAdater) adapters[1])
						.isCanLoadMore());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Left empty because pull-to-refresh is disabled in initListView.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Pages only the tab shown, and does nothing until that tab's adapter exists.
		if (currentType == 1 && adapters[1] != null) {
			// The trip offset equals the rows loaded so far, so 10 trips give from = 10.
			int from = adapters[1].getCount();
			getNetTrip(from, false);
		} else if (currentType == 0 && adapters[0] != null) {
			// 10 rides plus the separator make a count of 11, which gives from = 10.
			int from = adapters[0].getCount() - 1;
			getTrackData(from);
		}
	}

	@Override
	public void onDestroy() {
		cancelAllRequest();
		super.onDestroy();
	}

	public void cancelAllRequest() {
		if (request1 != null)
			request1.cancel();
		if (request2 != null)
			request2.cancel();
		if (request3 != null)
			request3.cancel();
		// The header view runs its own request, which is cancelled here as well.
		otherPersonCenterHeadView.cancelHeadRequest();// 个人中心头部请求的取消
	}
}
