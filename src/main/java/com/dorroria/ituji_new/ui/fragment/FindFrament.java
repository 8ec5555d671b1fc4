/*
 * Builds the discovery screen: an XListView with both pull gestures off, a banner header and a
 * FindFragmentAdapter body. initData then starts three independent requests. The banner request
 * shows banners when ret is 1 and the list is non-empty, and it caches the raw JSON under
 * "bannerInfo". A network failure falls back to that cache through getCache. User info goes
 * through HttpFactory with this fragment as the HttpCallback, and onFinish routes it by thread
 * name to handleUserData, which hands the parsed user to UserMangerTools. The unused-coupon count
 * is saved to preferences and, when positive, pushed into the adapter.
 */
package com.dorroria.ituji_new.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorroria.ituji_new.adapter.FindFragmentAdapter;
import com.dorroria.ituji_new.domain.MHomeBanner;
import com.dorroria.ituji_new.domain.PhpUserInfo;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.UserMangerTools;
import com.dorroria.ituji_new.widget.HomeRecommendBannerView;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetFindBannerRequest;
import com.sysazo.ituji_new.mhttp.GetUnUsedCouponCodeCountsRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class FindFrament extends BaseFragment implements XListView.IXListViewListener,HttpCallback {

	private XListView find_xlv;
	private SharedPreferenceUtil preferenceUtil;// 用来设置和获取本地化数据

	private FindFragmentAdapter adapter;

	private HomeRecommendBannerView bannerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated anew on every onCreateView, so all three requests run again each
		// time the view is recreated.
		View view = inflater.inflate(R.layout.find_fragment_layout, null);
		initListView(view);
		initData();
		return view;
	}

	public void initListView(View view) {
		find_xlv = (XListView) view.findViewById(R.id.find_xlv);
		find_xlv.setPullRefreshEnable(false);
		find_xlv.setPullLoadEnable(false);
		find_xlv.setXListViewListener(this);
		find_xlv.setFooterDividersEnabled(false);
		find_xlv.setHeaderDividersEnabled(false);
		initHeadView();
	}

	public void initHeadView() {
		bannerView = new HomeRecommendBannerView(getActivity());
		// initListView runs before initData, so this header is added before setAdapter, an order
		// older ListView versions require.
		find_xlv.addHeaderView(bannerView);
	}

	public void initData() {
		preferenceUtil = new SharedPreferenceUtil(getActivity());
		adapter = new FindFragmentAdapter(getActivity());
		find_xlv.setAdapter(adapter);
		getBannerInfo();
		getPhpUserData();
		getUnUseCoupon();
	}
    /**获取个人用户的信息**/
	public void getPhpUserData() {
		String uid = new SharedPreferenceUtil(getActivity().getApplicationContext()).getUserID();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", uid);
		HttpFactory.request(Type.getPhpUserInfo, paramsMap, this);
	}
	
	/**获取发现界面广告图**/
	public void getBannerInfo() {
		GetFindBannerRequest request = new GetFindBannerRequest();
		request.setRequestParams(RequestParamUtil.getBannerParam(String.valueOf(1), null));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				// optInt gives 0 when "ret" is absent, so a missing code counts as not successful.
				// Only onFailure falls back to the cache, so a reply that is not ret 1 leaves the
				// banner unchanged.
				int ret = conJsonObject.optInt("ret");
				if (ret == 1) {
					List<MHomeBanner> banners = MHomeBanner.getBanners(conJsonObject);
					if (banners != null && banners.size() > 0) {
						bannerView.setData(banners);
						// The callback can arrive when the fragment has no activity. In that case
						// the banners are still set but the cache write is skipped.
						if (getActivity() != null) {
							ACache.get(getActivity().getApplicationContext()).put("bannerInfo",
									conJsonObject);
						}
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				getCache();
			}
		});
		request.startRequest();
	}

	/**获取用户未使用的优惠券数**/
	public void getUnUseCoupon() {
		GetUnUsedCouponCodeCountsRequest request = new GetUnUsedCouponCodeCountsRequest();
		request.setRequestParams(RequestParamUtil
				.getSelfAchievementParam(preferenceUtil.getUserID()));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				int ret = conJsonObject.optInt("ret");
				if (ret == 1) {
					int count = conJsonObject.optInt("count");
					// A count of 3 is saved and shown through the adapter. A count of 0 or below
					// saves 0 and leaves the adapter's count as it was.
					if (count > 0) {
						preferenceUtil.saveCouponCount(count);
						adapter.setCouponCount(count);
						adapter.notifyDataSetChanged();
					}else {
						preferenceUtil.saveCouponCount(0);
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
		request.startRequest();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void getCache() {
		// If getActivity() returns null or the cache read fails, the catch swallows the exception
		// and the banner keeps what it showed.
		try {
			JSONObject tempJsonObj = ACache.get(getActivity().getApplicationContext())
					.getAsJSONObject("bannerInfo");
			if (tempJsonObj != null) {
				List<MHomeBanner> banners = MHomeBanner.getBanners(tempJsonObj);
				if (banners != null && banners.size() > 0) {
					bannerView.setData(banners);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Both pull gestures are disabled in initListView, so these listener methods are left empty.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		if (success) {
			// threadName must be the exact name of a Type constant. Otherwise valueOf throws
			// IllegalArgumentException.
			Type type = Type.valueOf(threadName);
			switch (type) {
			case getPhpUserInfo:
				handleUserData(respond);
				break;
			default:
				break;
			}
		}
	}

	// 处理用户的信息
	private void handleUserData(String respond) {
		try {
			JSONObject obj = new JSONObject(respond);
			if (obj.optInt("ret") == 1) {
				// If "user" is absent, opt returns null and toString throws. The empty catch then
				// drops the error, and no user info is stored.
				String userJson = obj.opt("user").toString();
				PhpUserInfo phpUserInfo = PhpUserInfo.getPhpUserInfo(userJson);
				// The parsed user is stored under its uid converted to a string.
				UserMangerTools.getInstance().setData(phpUserInfo,
						String.valueOf(phpUserInfo.uid), UserMangerTools.DataType.DataUserInfo);

			}
		} catch (Exception ex) {
		}
	}
	

}
