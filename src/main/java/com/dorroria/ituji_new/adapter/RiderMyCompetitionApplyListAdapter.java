/*
 * Binds a list of enrollment records to rows that show the competition cover, name, start time,
 * time left and payment or review state. setData must run before the list asks for a count,
 * because infos starts as null and getCount reads it. Tapping a row stores its position and opens
 * the order detail screen for a result, and removeData later drops the stored row. Tapping the pay
 * button asks the server for an order number and, on a success code, hands the returned order
 * fields to the payment helper.
 */
package com.dorroria.ituji_new.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.EnrollInfo;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.tool.pay.PingPlusPayUtil;
import com.dorroria.ituji_new.ui.CompetitionOrderDetailActivity;
import com.dorroria.ituji_new.widget.IDialog;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetCompetitionOrderNumberRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的比赛--> 报名记录界面 适配器
 * 
 */
public class RiderMyCompetitionApplyListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<EnrollInfo> infos;
	/**
	 * Position of the last tapped row. The value -1 means no row has been tapped yet, so
	 * removeData does nothing until one has.
	 */
	private int clickPosition = -1;

	public RiderMyCompetitionApplyListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	/**
	 * 设置数据 清空原有的数据
	 * 
	 * @param tempData
	 */
	public void setData(List<EnrollInfo> tempData) {
		// A null input becomes an empty list, so getCount returns 0 instead of throwing. A
		// non-null list is kept by reference, not copied.
		if (tempData == null) {
			infos = new ArrayList<EnrollInfo>();
		} else {
			this.infos = tempData;
		}
	}

	/**
	 * 添加数据
	 * 
	 * @param datas
	 */
	public void addData(List<EnrollInfo> datas) {
		// This appends to whatever list setData stored, so setData must have run first. Because
		// the list is held by reference, the caller's list grows too.
		if (datas != null) {
			infos.addAll(datas);
		}
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public EnrollInfo getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Rows are recycled. A new row inflates the layout once and caches its child views in a
		// ViewHolder tag, and a recycled row reuses that holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.rider_my_competition_apply_lv_item, null);
			viewHolder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			viewHolder.start_time_tv = (TextView) convertView.findViewById(R.id.start_time_tv);
			viewHolder.distance_time_tv = (TextView) convertView.findViewById(R.id.distance_time_tv);
			viewHolder.pay_state_tv = (TextView) convertView.findViewById(R.id.pay_state_tv);
			viewHolder.go_pay_tv = (TextView) convertView.findViewById(R.id.go_pay_tv);
			viewHolder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);
			viewHolder.check_status_content_tv = (TextView) convertView.findViewById(R.id.check_status_content_tv);
			viewHolder.check_rl = (RelativeLayout) convertView.findViewById(R.id.check_rl);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		// When a field is missing, the setter calls below leave that view untouched. A recycled
		// row then keeps what it showed for its previous item.
		final EnrollInfo enrollInfo = getItem(position);
		if (enrollInfo != null) {
			setIamgeView(enrollInfo, viewHolder.pic_iv);
			setTitle(viewHolder.title_tv, enrollInfo);
			setDistanceTime(viewHolder.distance_time_tv, enrollInfo);
			setPayState(viewHolder, enrollInfo);
			setStartTime(viewHolder.start_time_tv, enrollInfo);

			// Both listeners are set again on every bind and replace the previous ones. A recycled
			// row therefore always acts on its current enrollInfo.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stored so that removeData can drop this row once the detail screen returns.
					clickPosition = position;
					// The cast below needs the adapter's context to be an Activity. The result
					// returns to that Activity under request code 5001.
					Intent i = new Intent(mContext, CompetitionOrderDetailActivity.class);
					i.putExtra("enrollInfoId", enrollInfo.enrollInfoId);
					((Activity) mContext).startActivityForResult(i, 5001);

				}
			});
			viewHolder.go_pay_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					payAction(enrollInfo);

				}
			});
		}

		return convertView;
	}

	/**
	 * 移除最后一次点击的条目并刷新列表
	 */
	public void removeData() {
		// Removes by the stored index and refreshes the list. clickPosition is not reset, so each
		// call removes the item that now sits at that index.
		if (clickPosition != -1) {
			infos.remove(clickPosition);
			notifyDataSetChanged();
		}

	}

	public class ViewHolder {
		TextView title_tv, start_time_tv, distance_time_tv;
		TextView pay_state_tv;
		TextView go_pay_tv;
		ImageView pic_iv;

		TextView check_status_content_tv;
		RelativeLayout check_rl;

	}

	public void setIamgeView(EnrollInfo enrollInfo, ImageView iv) {
		if (enrollInfo.competitionInfo != null) {
			if (enrollInfo.competitionInfo.coverImage != null) {
				String folderPath = enrollInfo.competitionInfo.coverImage.imageUrl;
				// Asks for the cover scaled to a third of the screen width. For example, a width
				// of 1080 gives 360.
				String path = StringUtil.getNewPicUrl(folderPath, (MApplication.screenWidth / 3), 75);
				ImageCacheUtil.getInstance().displayImage(path, iv);
			}
		}
	}

	public void setTitle(TextView tv, EnrollInfo enrollInfo) {
		if (enrollInfo.competitionInfo != null) {
			String competitionName = enrollInfo.competitionInfo.competitionName;
			if (!TextUtils.isEmpty(competitionName)) {
				tv.setText(competitionName);
			}
		}
	}

	public void setStartTime(TextView tv, EnrollInfo enrollInfo) {
		if (enrollInfo.competitionInfo != null) {
			String startTime = enrollInfo.competitionInfo.competitionStartTime;
			if (!TextUtils.isEmpty(startTime)) {
				tv.setText("出发时间：" + startTime);
			}
		}
	}

	public void setDistanceTime(TextView tv, EnrollInfo enrollInfo) {
		if (enrollInfo.competitionInfo != null) {
			String startTime = enrollInfo.competitionInfo.competitionStartTime;
			if (!TextUtils.isEmpty(startTime)) {
				// TimeUtil turns the start-time string into the remaining-time text.
				String distanceTime = TimeUtil.getTimeDistance(mContext, startTime);
				tv.setText("距离比赛开始还有" + distanceTime);
			}
		}
	}

	/**
	 * Maps paymentStatus to the row state. 0 shows the pay button and hides the review area. 1
	 * hides the button, shows the review area and fills it from checkStatus (1 passed, -1 failed,
	 * 0 in review). 2 and 3 hide both. Any other value leaves the views as they were.
	 */
	public void setPayState(ViewHolder viewHolder, EnrollInfo enrollInfo) {
		/** （0 未支付，1已支付 2 已过期   3 已退款） */
		if (enrollInfo.paymentStatus == 0) {
			viewHolder.pay_state_tv.setText("未支付");
			viewHolder.go_pay_tv.setVisibility(View.VISIBLE);
			viewHolder.check_rl.setVisibility(View.GONE);
		} else if (enrollInfo.paymentStatus == 1) {
			viewHolder.pay_state_tv.setText("已支付");
			viewHolder.go_pay_tv.setVisibility(View.GONE);
			viewHolder.check_rl.setVisibility(View.VISIBLE);

			/** （checkstatus 0 审核中 1 审核通过 -1 失败 ） */
			if (enrollInfo.checkStatus == 1) {
				viewHolder.check_status_content_tv.setText("审核通过");

			} else if (enrollInfo.checkStatus == -1) {
				viewHolder.check_status_content_tv.setText("审核失败");

			} else if (enrollInfo.checkStatus == 0) {
				viewHolder.check_status_content_tv.setText("快速审核中");

			}

		} else if (enrollInfo.paymentStatus == 2) {
			viewHolder.pay_state_tv.setText("已过期");
			viewHolder.go_pay_tv.setVisibility(View.GONE);
			viewHolder.check_rl.setVisibility(View.GONE);
		} else if (enrollInfo.paymentStatus == 3) {
			viewHolder.pay_state_tv.setText("已退款");
			viewHolder.go_pay_tv.setVisibility(View.GONE);
			viewHolder.check_rl.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击支付按钮的列表中的事件
	 * 
	 * @param enrollInfo
	 */
	public void payAction(EnrollInfo enrollInfo) {
		String enrollInfoId = enrollInfo.enrollInfoId;
		String uid = String.valueOf(enrollInfo.uid);
		// The dialog is passed on so that both request callbacks can close it.
		final IDialog dialog = new IDialog();

		getOrder(enrollInfoId, uid, dialog);


	}

	/**
	 * 获取比赛的订单号
	 */
	public void getOrder(String enrollInfoId, String uid, final IDialog dialog) {

		GetCompetitionOrderNumberRequest request = new GetCompetitionOrderNumberRequest();
		// The request carries the rider's uid and the enrollment id.
		request.setRequestParams(RequestParamUtil.getCompetitionOrderRequest(uid, enrollInfoId));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] header, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				// optInt returns 0 when "ret" is absent. A missing ret therefore takes the else
				// branch, which shows "msg", or an empty string if that is absent too.
				int ret = conJsonObject.optInt("ret");
				if (ret == 1) {
					String orderNo = conJsonObject.optString("orderNo");// 订单号
					String amount = conJsonObject.optString("amount");
					String subject = conJsonObject.optString("subject");
					String body = conJsonObject.optString("body");
					// The order number, amount, subject and body all come from the response.
					// optString gives an empty string for any missing key.
					PingPlusPayUtil.payMoney(mContext, orderNo, amount, subject, body);

				} else {
					String msg = conJsonObject.optString("msg");
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Header[] header, byte[] errorResponse, Throwable error) {
				dialog.cancelNewDialog();
				// On a transport failure the user sees the generic network-error string.
				Toast.makeText(mContext, R.string.neterr, Toast.LENGTH_SHORT).show();
			}
		});
		request.startRequest();
	}

}
