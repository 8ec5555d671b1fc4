/*
 * Shows a fixed list of four message categories. Three parallel arrays indexed by row position
 * give each row its title, icon and target activity, so the arrays must keep the same length and
 * order. A row's preview text comes from the first entry of the matching list in the
 * SystemTotalMessage set through setTotalMessage. Its unread badge comes from counts stored by
 * SharedPreferenceUtil. Tapping a row opens its activity, zeroes that stored count and refreshes
 * the list, so the badge is redrawn from the new count.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.DynamicModel;
import com.dorroria.ituji_new.domain.InformModel;
import com.dorroria.ituji_new.domain.SystemMessageInfo;
import com.dorroria.ituji_new.domain.SystemTotalMessage;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.ui.ClubMessageActivity;
import com.dorroria.ituji_new.ui.FocusMessageActivity;
import com.dorroria.ituji_new.ui.SystemMessageActivity;
import com.dorroria.ituji_new.ui.TripMessageActivity;
import com.sysazo.qxzs.R;

public class ToTalMessageAdapter extends BaseAdapter {

	/**
	 * getCount uses this array's length, so adding a category means adding an entry at the same
	 * index in ItemRes and activitys.
	 */
	public static final String[] findString = { "骑行助手", "俱乐部", "我的关注", "评论通知" };

	public static final int[] ItemRes = { R.drawable.message_list_qxzs_icon,
			R.drawable.message_list_club_icon,
			R.drawable.message_list_focus_icon,
			R.drawable.message_list_comment_icon };

	public static final Class<?>[] activitys = { SystemMessageActivity.class,
			ClubMessageActivity.class, FocusMessageActivity.class,
			TripMessageActivity.class };

	private LayoutInflater inflater;

	private Context mContext;

	private TextView current_tv;// 当前展示的textView

	private SharedPreferenceUtil sp;

	/**
	 * May be null, in which case setContent leaves the preview text unchanged. Setting it does not
	 * refresh the rows.
	 */
	private SystemTotalMessage totalMessage;

	public void setTotalMessage(SystemTotalMessage totalMessage) {
		this.totalMessage = totalMessage;
	}

	public ToTalMessageAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		sp = new SharedPreferenceUtil(context);
	}

	@Override
	public int getCount() {
		return findString.length;
	}

	@Override
	public Object getItem(int position) {
		// Always null; a row is identified by its position alone.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.total_message_lv_item_layout, null);
			holder.temp_iv = (ImageView) convertView
					.findViewById(R.id.temp_iv);
			holder.title_tv = (TextView) convertView
					.findViewById(R.id.title_tv);
			holder.des_tv = (TextView) convertView.findViewById(R.id.des_tv);
			holder.count_tv = (TextView) convertView.findViewById(R.id.count_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.temp_iv.setImageResource(ItemRes[position]);
		holder.title_tv.setText(findString[position]);
		setContent(position, totalMessage, holder.des_tv);
		setUnReadMessage(position, holder.count_tv);
		// A new listener on each bind ties the tap to this position and this row's badge view.
		convertView.setOnClickListener(new MOnclickListener(position,
				holder.count_tv));

		return convertView;
	}

	// 设置内容
	public void setContent(int position, SystemTotalMessage totalMessage,
			TextView des_tv) {

		// Each position previews the first entry of its list, and an empty or null list shows
		// 暂无消息. For club or comment rows the text is the user name, a space, then the title, so
		// userName "A" and informTitle "B" give "A B". A null first entry leaves the old text.
		if (totalMessage != null) {
			if (position == 0) {
				if (totalMessage.sysMsgRecordArray != null
						&& totalMessage.sysMsgRecordArray.size() > 0) {
					SystemMessageInfo info = totalMessage.sysMsgRecordArray
							.get(0);
					if (info != null) {
						des_tv.setText(info.title);
					}
				} else {
					des_tv.setText("暂无消息");
				}
			} else if (position == 1) {
				if (totalMessage.clubInform != null
						&& totalMessage.clubInform.size() > 0) {
					InformModel info = totalMessage.clubInform.get(0);
					if (info != null) {
						des_tv.setText(info.userName + " " + info.informTitle);
					}
				} else {
					des_tv.setText("暂无消息");
				}
			} else if (position == 2) {

				if (totalMessage.subscribeInform != null
						&& totalMessage.subscribeInform.size() > 0) {
					DynamicModel info = totalMessage.subscribeInform.get(0);
					if (info != null) {
						des_tv.setText(info.userName + " " + info.trendTitle);
					}
				} else {
					des_tv.setText("暂无消息");
				}
			} else if (position == 3) {

				if (totalMessage.commentInform != null
						&& totalMessage.commentInform.size() > 0) {
					InformModel info = totalMessage.commentInform.get(0);
					if (info != null) {
						des_tv.setText(info.userName + " " + info.informTitle);
					}
				} else {
					des_tv.setText("暂无消息");
				}
			}
		}
	}

	// 设置未读消息，从本地取数据
	public void setUnReadMessage(int position, TextView count_tv) {
		// Counts are read from local storage, not from totalMessage. Positions outside 0 to 3
		// leave the badge unchanged.
		if (position == 0) {
			int count = sp.getUnReadSysMsgRecordArrayCount();
			setTv(count, count_tv);

		} else if (position == 1) {
			int count = sp.getUnReadClubInformCount();
			setTv(count, count_tv);
		} else if (position == 2) {
			int count = sp.getUnReadSubScribeInformCount();
			setTv(count, count_tv);
		} else if (position == 3) {
			int count = sp.getUnReadCommentInformCount();
			setTv(count, count_tv);
		}

	}

	public void setTv(int count, TextView count_tv) {
		// Zero or a negative count hides the badge. A count of 5 shows "5".
		if (count > 0) {
			count_tv.setVisibility(View.VISIBLE);
			count_tv.setText(String.valueOf(count));
		} else {
			count_tv.setVisibility(View.GONE);
		}
	}

	public class ViewHolder {
		ImageView temp_iv; // 临时图标
		TextView title_tv; // 标题
		TextView des_tv; // 详细
		TextView count_tv; // 数量
	}

	public class MOnclickListener implements View.OnClickListener {

		private int position;

		private TextView count_tv;

		public MOnclickListener(int position, TextView temp_tv) {
			this.position = position;
			count_tv = temp_tv;
		}

		@Override
		public void onClick(View v) {

			// Opens the activity and zeroes this position's stored count. The closing
			// notifyDataSetChanged then rebinds every row, and setTv hides this badge whenever the
			// stored count reads back as 0, overriding the VISIBLE set just before.
			current_tv = count_tv;
			// Indexes activitys by the same position as the title and icon arrays.
			Intent intent = new Intent(mContext, activitys[position]);
			mContext.startActivity(intent);
			current_tv.setVisibility(View.VISIBLE);
			if (position == 0) {
				sp.saveUnReadSysMsgRecordArrayCount(0);

			} else if (position == 1) {
				sp.saveUnReadClubInformCount(0);
			} else if (position == 2) {

				sp.saveUnReadSubScribeInformCount(0);
			} else if (position == 3) {

				sp.saveUnReadCommentInformCount(0);
			}

			notifyDataSetChanged();
		}

	}
}
