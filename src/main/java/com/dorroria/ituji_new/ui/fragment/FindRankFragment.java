/*
 * Shows one leaderboard tab, chosen by the position argument (0 for week, 1 for month, 2 for all
 * time), filled only from the JSON cached under "find_rank_cache". The fragment makes no request
 * of its own, and both pull gestures are off. newInstance stores the position, and onCreate reads
 * it back. onCreateView inflates the view once, adds a header for the user's own entry and parses
 * the cache. The cache then fills the adapter with the tab's list and fills the header with the
 * user's matching entry.
 */
package com.dorroria.ituji_new.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorroria.ituji_new.adapter.RiderRankAdapter;
import com.dorroria.ituji_new.domain.RiderRankInfo;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

import java.text.DecimalFormat;

public class FindRankFragment extends BaseFragment implements XListView.IXListViewListener {

	private static final String ARG_POSITION = "position";

	private RiderRankAdapter adapter;

	private XListView base_xlv;

	private View view;

	private TextView name_tv, distance_tv, rank_tv, distance_unit, rank_unit;
	private CircleImageView pic_iv;
	private int position;

	/**
	 * Create the fragment through this method: onCreate calls getArguments().getInt, which throws
	 * a NullPointerException when no arguments were set.
	 */
	public static FindRankFragment newInstance(int position) {
		FindRankFragment f = new FindRankFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt(ARG_POSITION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.find_fragment_rank, null);
			initUI(view);
			initData();
		}
		return view;
	}

	@Override
	public void initUI(View view) {
		base_xlv = (XListView) view.findViewById(R.id.base_xlv);
		base_xlv.setPullRefreshEnable(false);
		base_xlv.setPullLoadEnable(false);
		base_xlv.setXListViewListener(this);
		base_xlv.setFooterDividersEnabled(false);
		base_xlv.setHeaderDividersEnabled(false);
		initXlvHeadView();
	}

	public void initXlvHeadView() {
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.rank_lv_head_layout, null);
		pic_iv = (CircleImageView) headView.findViewById(R.id.pic_iv);
		name_tv = (TextView) headView.findViewById(R.id.name_tv);
		distance_tv = (TextView) headView.findViewById(R.id.distance_tv);
		distance_unit = (TextView) headView.findViewById(R.id.distance_unit);

		rank_tv = (TextView) headView.findViewById(R.id.rank_tv);
		rank_unit = (TextView) headView.findViewById(R.id.rank_unit);
		// Both unit labels start hidden. setRank and setTotalTrackLength show them once there is
		// data to label.
		rank_unit.setVisibility(android.view.View.GONE);
		distance_unit.setVisibility(android.view.View.GONE);

		base_xlv.addHeaderView(headView);
	}

	public void initData() {
		String respond = ACache.get(getActivity()).getAsString("find_rank_cache");
		// With no cached text, no adapter is set and the list shows only the empty header.
		if (!TextUtils.isEmpty(respond)) {
			setData(respond);
		}
	}

	public void setData(String cacheData) {
		RiderRankInfo rankInfo = RiderRankInfo.getRiderRankInfo(cacheData);
		if (rankInfo != null) {
			adapter = new RiderRankAdapter(getActivity());
			// A position outside 0 to 2 gives the adapter no data, and setHeadViewData leaves the
			// header unfilled.
			if (position == 0) {
				adapter.setData(rankInfo.week);
			} else if (position == 1) {
				adapter.setData(rankInfo.month);
			} else if (position == 2) {
				adapter.setData(rankInfo.all);
			}
			setHeadViewData(position, rankInfo);
			base_xlv.setAdapter(adapter);
		}
	}

	/**
	 * 设置headView不同timeType的值
	 * 
	 * @param position
	 * @param rankInfo
	 */
	public void setHeadViewData(int position, RiderRankInfo rankInfo) {
		// The header stays empty when the parsed info has no own entry.
		if (rankInfo != null && rankInfo.own != null) {
			if (position == 0) {
				setHeadDetailData(rankInfo.own.week);
			} else if (position == 1) {
				setHeadDetailData(rankInfo.own.month);
			} else if (position == 2) {
				setHeadDetailData(rankInfo.own.all);
			}
		}
	}

	/**
	 * 给headView设置详细数据
	 * 
	 * @param rank
	 */
	public void setHeadDetailData(RiderRankInfo.RiderRank rank) {
		if (rank != null) {
			ImageCacheUtil.getInstance().displayHeaderImage1(rank.headIconUrl, pic_iv);
			// The concatenation turns a null userName into the text "null" instead of throwing.
			name_tv.setText("" + rank.userName);
			setTotalTrackLength(rank, distance_tv);
			setRank(rank, rank_tv);
		}
	}

	/**
	 * 设置排名
	 * 
	 * @param rank
	 */
	public void setRank(RiderRankInfo.RiderRank rank, TextView tv) {
		// -1 marks an unranked user. The number is replaced by an encouraging message and the rank
		// unit is hidden.
		if (rank.rank == -1) {
			tv.setText("您的排名靠后，再接再厉哦！");
			rank_unit.setVisibility(android.view.View.GONE);
		} else {
			tv.setText("" + rank.rank);
			rank_unit.setVisibility(android.view.View.VISIBLE);
		}
	}

	/**
	 * 设置里程显示, 单位KM
	 */
	public void setTotalTrackLength(RiderRankInfo.RiderRank rank, TextView tv) {
		// trackLength is divided by 1000 to show kilometres. For example, 2500 gives 2.5 and shows
		// "<3", while 12345 gives 12.345 and formats as "12.3".
		double tempKM = rank.trackLength / 1000.0;
		if (tempKM < 3) {
			tv.setText("<3");
		} else {
			String str = new DecimalFormat("#0.0").format(tempKM);
			tv.setText(str);
		}
		// The unit is shown in both branches, including after "<3".
		distance_unit.setVisibility(android.view.View.VISIBLE);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

}
