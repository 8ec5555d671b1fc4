/*
 * Shows system messages in a list. Each row has a title, an optional description, an optional
 * picture and a time, and a tap turns the row's JSON extra string into navigation.
 * getDataFromPushMessage decodes the tap: for type 6 it picks the target screen from subType and
 * passes an id under a screen-specific extra name; other types fall back to the first-load screen.
 * For subType 6 it first requests the banner's details and opens a web page only once they arrive.
 * Every navigation intent is flagged CLEAR_TOP and NEW_TASK.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.MHomeBanner;
import com.dorroria.ituji_new.domain.SystemMessageInfo;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.ui.ClassicRouteDetailActivity;
import com.dorroria.ituji_new.ui.CompetitionDetailActivity;
import com.dorroria.ituji_new.ui.FirstLoadActivity;
import com.dorroria.ituji_new.ui.InsuranceAllInfoActivity;
import com.dorroria.ituji_new.ui.InsuranceCouponActivity;
import com.dorroria.ituji_new.ui.InsuranceDetailActivity;
import com.dorroria.ituji_new.ui.InsuranceOrderListActivity;
import com.dorroria.ituji_new.ui.MainActivity;
import com.dorroria.ituji_new.ui.MomentListActivity;
import com.dorroria.ituji_new.ui.NewRiderActivityDetailActivity;
import com.dorroria.ituji_new.ui.RiderClubDetailActivity;
import com.dorroria.ituji_new.ui.WebNativeActivity;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetBannerDetailRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageAdapter extends BaseAdapter {
	/**
	 * Null until setData, which keeps the given list itself. clearData empties that list and
	 * refreshes the view.
	 */
	private List<SystemMessageInfo> systemMessageInfos;
	public LayoutInflater inflater;
	private Context mContext;

	public SystemMessageAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<SystemMessageInfo> dynamicModels) {
		if (dynamicModels == null) {
			systemMessageInfos = new ArrayList<SystemMessageInfo>();
		} else {
			systemMessageInfos = dynamicModels;
		}
	}

	@Override
	public int getCount() {
		return systemMessageInfos.size();
	}

	@Override
	public SystemMessageInfo getItem(int position) {
		return systemMessageInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		if (contentView == null) {
			contentView = inflater.inflate(
					R.layout.system_message_lv_item_layout, null);
			holder = new ViewHolder();
			holder.pic_iv = (ImageView) contentView.findViewById(R.id.pic_iv);
			holder.title_tv = (TextView) contentView
					.findViewById(R.id.title_tv);
			holder.des_tv = (TextView) contentView.findViewById(R.id.des_tv);
			holder.time_tv = (TextView) contentView.findViewById(R.id.time_tv);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// A null entry leaves the recycled row's earlier text, picture and click listener in
		// place.
		SystemMessageInfo info = systemMessageInfos.get(position);
		if (info != null) {
			setTitleDes(info, holder);
			setImage(info.imageUrl, holder.pic_iv);
			holder.time_tv.setText(info.time);
			contentView.setOnClickListener(new SysTemClickListener(info.extra));
		}
		return contentView;
	}

	public void clearData() {
		if (systemMessageInfos != null) {
			systemMessageInfos.clear();
			notifyDataSetChanged();
		}
	}

	// 设置图片
	public void setImage(String originPath, ImageView iv) {
		// Visibility is set in both branches because rows are recycled. A row with no URL
		// collapses its picture instead of showing a stale one.
		if (!TextUtils.isEmpty(originPath)) {
			iv.setVisibility(View.VISIBLE);
			// Builds the request URL from the original path, the screen width and 85, so the
			// loaded picture is sized to the screen rather than the source.
			String finalPath = StringUtil.getNewPicUrl(originPath,
					MApplication.screenWidth, 85);

			// RGB_565 uses two bytes per pixel instead of four and drops alpha. The placeholder
			// shows until the load finishes.
			Picasso.with(mContext).load(finalPath)
					.config(Bitmap.Config.RGB_565)
					.placeholder(R.drawable.hot_trip_shadow).into(iv);

		} else {
			iv.setVisibility(View.GONE);
		}
	}

	// 设置标题和描述
	public void setTitleDes(SystemMessageInfo info, ViewHolder holder) {
		// An empty description hides its view, so the row has no blank line. The visible branch
		// restores it on a recycled row.
		if (!TextUtils.isEmpty(info.desc)) {
			holder.des_tv.setVisibility(View.VISIBLE);
			holder.des_tv.setText(info.desc);
		} else {
			holder.des_tv.setVisibility(View.GONE);
		}
		holder.title_tv.setText(info.title);
		holder.time_tv.setText(info.time);
	}

	public class ViewHolder {
		ImageView pic_iv; // 图片
		TextView title_tv; // 标题
		TextView des_tv; // 描述
		TextView time_tv; // 时间
	}

	public class SysTemClickListener implements View.OnClickListener {

		public String pushInfo;

		public SysTemClickListener(String tempInfo) {
			pushInfo = tempInfo;
		}

		@Override
		public void onClick(View v) {

			getDataFromPushMessage(pushInfo, mContext);

		}

	}

	/**
	 * Does nothing for an empty extra. If parsing fails, type stays 0, so the code goes to
	 * FirstLoadActivity and jsonObject is never read while null. A type of 6 can only come from a
	 * successful parse.
	 */
	private void getDataFromPushMessage(String extras, Context context) {

		// 通知里的额外字段 单击通知后，客户端需要读取相应的数据：
		JSONObject jsonObject = null;
		if (!TextUtils.isEmpty(extras)) {
			int type = 0;
			try {
				jsonObject = new JSONObject(extras);

				type = jsonObject.optInt("type");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (type == 6) {
				int subType = jsonObject.optInt("subType");

				String id = jsonObject.optString("id");

				// Subtypes 1 to 5 and 9 need a non-empty id. With an empty id they fall through to
				// the final else and open FirstLoadActivity. Example:
				// {"type":6,"subType":3,"id":"42"} opens RiderClubDetailActivity with teamId "42".
				if (subType == 9 && !TextUtils.isEmpty(id)) {
					skipToClass(context, InsuranceDetailActivity.class,
							"channelOrderNo", id);

				} else if (subType == 2 && !TextUtils.isEmpty(id)) {
					skipToClass(context, MomentListActivity.class, "tripId", id);

				} else if (subType == 1 && !TextUtils.isEmpty(id)) {
					skipToClass(context, CompetitionDetailActivity.class,
							"competitionId", id);

				} else if (subType == 3 && !TextUtils.isEmpty(id)) {
					skipToClass(context, RiderClubDetailActivity.class,
							"teamId", id);

				} else if (subType == 4 && !TextUtils.isEmpty(id)) {
					skipToClass(context, NewRiderActivityDetailActivity.class,
							"groupId", id);

				} else if (subType == 5 && !TextUtils.isEmpty(id)) {
					skipToClass(context, ClassicRouteDetailActivity.class,
							"travelGuideId", id);

				} else if (subType == 6) {
					// The id is passed even when empty. Navigation waits for a successful banner
					// response.
					getBannerInfo(id, context);

				} else if (subType == 7) {
					skipToMain(context);

				} else if (subType == 8) {
					// A null key makes skipToClass add no extra.
					skipToClass(context, InsuranceAllInfoActivity.class, null,
							null);

				} else if (subType == 10) {
					skipToClass(context, InsuranceOrderListActivity.class,
							null, null);

				} else if (subType == 11) {
					skipToClass(context, InsuranceCouponActivity.class, null,
							null);

				} else {
					skipToClass(context, FirstLoadActivity.class, null, null);
				}

			} else {
				skipToClass(context, FirstLoadActivity.class, null, null);
			}

		}
	}

	// 跳转到主页
	public void skipToMain(Context context) {
		// With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
		// activities above it are finished.
		Intent pushgroupIntent = new Intent(context, MainActivity.class);
		pushgroupIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
		pushgroupIntent.putExtra("fromPush", true);
		context.startActivity(pushgroupIntent);
	}

	// 跳转到Banner详情
	public void skipToBanner(Context context, MHomeBanner banner) {

		Intent intent = new Intent(context, WebNativeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("webUrl", banner.detailPageUrl);
		intent.putExtra("title", banner.title);
		context.startActivity(intent);

	}

	/**
	 * Adds the extra only when its key is non-empty. The value is passed as given, even if empty.
	 */
	public void skipToClass(Context context, Class clazz, String extraSignal,
			String extraContent) {

		Intent pushgroupIntent = new Intent(context, clazz);
		pushgroupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);

		if (!TextUtils.isEmpty(extraSignal)) {
			pushgroupIntent.putExtra(extraSignal, extraContent);
		}

		context.startActivity(pushgroupIntent);
	}

	public void getBannerInfo(String bannerId, final Context context) {
		GetBannerDetailRequest request = new GetBannerDetailRequest();
		request.setRequestParams(RequestParamUtil.getBannerDetailParam(bannerId));
		// The callback keeps the context so the banner page can be opened when the response
		// arrives.
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {

				// Navigates only when ret is 1 and a banner parses from the response. Any other
				// response, or a failure, leaves the screen unchanged.
				if (conJsonObject.optInt("ret") == 1) {
					MHomeBanner banner = MHomeBanner
							.getBannerDetail(conJsonObject);

					if (banner != null) {
						skipToBanner(context, banner);
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		request.startRequest();
	}
}
