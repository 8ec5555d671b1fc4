/*
 * Drives the club notification list: each row shows the club avatar, club name and time, plus
 * either a join request with agree and reject buttons or a plain notice line. Tapping a row opens
 * RiderClubDetailActivity with the row's groupId and title. Either button goes through
 * RejectAcceptClickListener into agreeJoinTeam, which shows a progress dialog and sends a
 * disposeJoin request. On a successful reply, handleAgreeTeamData hides the buttons, stores the
 * new agreeState in the list and passes it to SystemTotalMessage.updateClubInfo. setData must run
 * before the list asks for rows, because the backing list starts out null.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.domain.InformModel;
import com.dorroria.ituji_new.domain.SystemTotalMessage;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.ui.RiderClubDetailActivity;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.dorroria.ituji_new.widget.IDialog;
import com.sysazo.qxzs.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ClubMessageAdapter extends BaseAdapter {

	/**
	 * Stays null until setData runs, and getCount, getItem and the reply handler all read it
	 * without a null check.
	 */
	private List<InformModel> informModels;
	public LayoutInflater inflater;
	private Context mContext;
	private IDialog dialog;

	public ClubMessageAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		dialog = new IDialog();
	}

	/**
	 * Keeps the caller's list itself rather than a copy, and turns null into an empty list. It
	 * does not refresh the view, so the caller must call notifyDataSetChanged afterwards.
	 */
	public void setData(List<InformModel> tempData) {
		if (tempData == null) {
			informModels = new ArrayList<InformModel>();
		} else {
			informModels = tempData;
		}
	}

	/**
	 * Empties the list in place, which also empties the list the caller passed to setData. It then
	 * redraws the rows.
	 */
	public void clearData() {
		if (informModels != null) {
			informModels.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return informModels.size();
	}

	@Override
	public InformModel getItem(int position) {
		return informModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		ViewHolder holder = null;

		// A row's views are looked up only once, when the row is inflated, and kept in its tag. A
		// recycled row gets its holder back from that tag.
		if (contentView == null) {
			contentView = inflater.inflate(
					R.layout.club_message_lv_item_layout, null);
			holder = new ViewHolder();

			holder.club_iv = (CircleImageView) contentView
					.findViewById(R.id.club_iv);
			holder.club_name_tv = (TextView) contentView
					.findViewById(R.id.club_name_tv);
			holder.join_reason_tv = (TextView) contentView
					.findViewById(R.id.join_reason_tv);
			holder.reject_tv = (TextView) contentView
					.findViewById(R.id.reject_tv);
			holder.agree_tv = (TextView) contentView
					.findViewById(R.id.agree_tv);
			holder.agree_rl = (RelativeLayout) contentView
					.findViewById(R.id.agree_rl);
			holder.time_tv = (TextView) contentView.findViewById(R.id.time_tv);
			holder.agree_tv_state = (TextView) contentView
					.findViewById(R.id.agree_tv_state);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		// Every visible field is set again on each bind because a recycled row still shows the
		// previous row's content. This is also why setJoinReason always sets both the button area
		// and the status text.
		final InformModel model = getItem(position);

		setJoinReason(model, holder);
		setClubName(model, holder.club_name_tv);
		setHeadImageView(model, holder.club_iv);
		holder.time_tv.setText(model.informTime);

		// Built again on each bind so that it captures this position's model and not one from an
		// earlier use of the view.
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						RiderClubDetailActivity.class);
				intent.putExtra("teamId", model.groupId);
				intent.putExtra("teamName", model.title);
				mContext.startActivity(intent);
			}
		});

		// One listener class serves both buttons and tells them apart by view id in onClick.
		holder.reject_tv.setOnClickListener(new RejectAcceptClickListener(
				position, holder, model));
		holder.agree_tv.setOnClickListener(new RejectAcceptClickListener(
				position, holder, model));

		return contentView;
	}

	/**
	 * Holds the position, holder and model from the bind that created it, so the reply updates the
	 * holder and list slot captured here.
	 */
	public class RejectAcceptClickListener implements View.OnClickListener {

		public int position;
		public ViewHolder holder;
		public InformModel model;

		public RejectAcceptClickListener(int tempPosition, ViewHolder holder,
				InformModel model) {
			position = tempPosition;
			this.holder = holder;
			this.model = model;
		}

		@Override
		public void onClick(View v) {
			// The state passed on uses the same codes setJoinReason reads from agreeState: 1 means
			// agreed and 2 means rejected.
			switch (v.getId()) {
			case R.id.agree_tv:
				String uid = new SharedPreferenceUtil(mContext).getUserID();
				agreeJoinTeam(model, uid, holder, position, 1);
				break;
			case R.id.reject_tv:
				// Reject sends the same request with agree=0; the row shows 已拒绝 once it succeeds.
				agreeJoinTeam(model, new SharedPreferenceUtil(mContext).getUserID(), holder, position, 2);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Holds only the most recent request, because each agreeJoinTeam call replaces it.
	 */
	private HttpRequest request = null;

	/**
	 * The dialog shown here is closed first thing in the callback on both the success and the
	 * failure path.
	 */
	public void agreeJoinTeam(final InformModel model, String selfUid,
			final ViewHolder holder, final int position, final int state) {

		dialog.showNewDialog(mContext);

		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", selfUid);
		// Concatenating with "" turns uid into a string whatever its declared type is.
		map.put("memberUid", model.uid + "");
		map.put("teamId", model.groupId);
		// agree=1 accepts; state 2 (rejecting) sends agree=0.
		map.put("agree", state == 1 ? "1" : "0");

		request = HttpFactory.request(Type.disposeJoin, map,
				new HttpCallback() {
					@Override
					public void onFinish(boolean isSuccess, String respond,
							String type) {
						dialog.cancelNewDialog();
						if (isSuccess) {
							handleAgreeTeamData(respond, holder, position, state);
						} else {
							Toast.makeText(mContext, "处理申请失败", Toast.LENGTH_SHORT)
									.show();
						}

					}
				});
	}

	/**
	 * On ret == 1 the row switches from buttons to the status text, and agreeState is written into
	 * the list. A later rebind through setJoinReason then shows the same state instead of the
	 * buttons again.
	 */
	private void handleAgreeTeamData(String respond, ViewHolder holder,
			int position, int state) {

		try {
			JSONObject jsonObject = new JSONObject(respond);
			int ret = jsonObject.optInt("ret");
			// Only ret == 1 counts as handled; any other value or unparsable JSON shows the same
			// failure toast and leaves the buttons visible.
			if (ret == 1) {
				holder.agree_rl.setVisibility(View.GONE);
				holder.agree_tv_state.setVisibility(View.VISIBLE);
				holder.agree_tv_state.setText(state == 1 ? "已同意" : "已拒绝");
				informModels.get(position).agreeState = state;
				SystemTotalMessage.updateClubInfo(state, mContext, position);
			} else {
				Toast.makeText(mContext, "处理申请失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(mContext, "处理申请失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Cancels the last request started by agreeJoinTeam. It does nothing if no request has been
	 * made yet.
	 */
	public void cancelRequest() {
		if (request != null) {
			request.cancel();
		}
	}

	/**
	 * description:初始化车队名
	 */
	public void setClubName(InformModel trip, TextView tv) {
		// A null or empty title falls back to the default text.
		if (!TextUtils.isEmpty(trip.title)) {
			tv.setText(trip.title);
		} else {
			tv.setText("未知");
		}
	}

	/**
	 * 加入理由
	 */
	public void setJoinReason(InformModel trip, ViewHolder holder) {

		// informType 11 marks a join request, and only those rows can show the buttons. agreeState
		// 0 means still pending, so the buttons show. A value of 1 or 2 hides them and shows the
		// matching status text.
		if (trip.informType == 11) {
			holder.join_reason_tv.setText("我是" + trip.userName + ",我想加入俱乐部和大家一起骑行+\n加入理由：" + trip.quitReason);
			if (trip.agreeState == 0) {
				holder.agree_rl.setVisibility(View.VISIBLE);
				holder.agree_tv_state.setVisibility(View.GONE);
			} else {
				if (trip.agreeState == 1) {
					holder.agree_tv_state.setText("已同意");
				} else if (trip.agreeState == 2) {
					holder.agree_tv_state.setText("已拒绝");
				}
				holder.agree_rl.setVisibility(View.GONE);
				holder.agree_tv_state.setVisibility(View.VISIBLE);
			}

		} else {
			// Every other notice type shows userName directly followed by informTitle, with both
			// the button area and the status text hidden.
			holder.join_reason_tv.setText(trip.userName + trip.informTitle);
			holder.agree_rl.setVisibility(View.GONE);
			holder.agree_tv_state.setVisibility(View.GONE);
		}

	}

	/**
	 * description:异步加载头像
	 */
	public void setHeadImageView(InformModel model, CircleImageView iv) {

		// An empty URL is passed on as null, which makes Picasso show the default_head placeholder
		// without starting a request. RGB_565 uses two bytes per pixel instead of four, and fit()
		// scales the image to the view's size.
		String url = TextUtils.isEmpty(model.headIconUrl) ? null : model.headIconUrl;
		Picasso.with(mContext).load(url)
				.config(Bitmap.Config.RGB_565).placeholder(R.drawable.default_head)
				.fit().into(iv);
	}

	public class ViewHolder {
		CircleImageView club_iv;
		TextView club_name_tv;
		TextView join_reason_tv;
		TextView reject_tv;
		TextView agree_tv;
		TextView time_tv;
		TextView agree_tv_state;

		RelativeLayout agree_rl;
	}
}
