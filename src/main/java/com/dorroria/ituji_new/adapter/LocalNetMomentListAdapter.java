/*
 * Binds moments to list rows in one of two modes set by from: 0 shows a network image sized to the
 * screen plus like and comment controls, and 1 shows a local image file with those controls
 * hidden. getView fills each recycled row through the set* helpers, and click listeners open the
 * login, comment or detail screens or send a like request. A like click records the row's
 * position, like count view and avatar grid in adapter fields. When the LIKE response arrives,
 * onFinish reads those fields to raise the count and add the current user's avatar locally.
 * setData, and for likes setTripId and setHostUid, are expected before the list is shown.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.Comment;
import com.dorroria.ituji_new.domain.MPHPMoment;
import com.dorroria.ituji_new.domain.MomentUserInfo;
import com.dorroria.ituji_new.domain.PhpUserInfo;
import com.dorroria.ituji_new.domain.Result;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.ScreenUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.tool.UserMangerTools;
import com.dorroria.ituji_new.ui.LoginActivity;
import com.dorroria.ituji_new.ui.MomentDetailActivity;
import com.dorroria.ituji_new.ui.NewCommentActivity;
import com.dorroria.ituji_new.widget.NoScrollGridView;
import com.dorroria.ituji_new.widget.roundimage.RoundedImageView;
import com.google.gson.Gson;
import com.sysazo.qxzs.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalNetMomentListAdapter extends BaseAdapter implements HttpCallback {
	/**
	 * Null until setData runs, and getCount reads it, so setData must come first.
	 */
	private List<MPHPMoment> moments;

	private LayoutInflater inflater;
	private ImageCacheUtil imageCacheUtil;

	private Context mContext;
	private SharedPreferenceUtil preferenceUtil;
	private int from = 0;
	/**
	 * Screen size is read once at construction and used to scale list-mode images.
	 */
	private int screentHeight = 0;
	private int screentWidth = 0;
	private String tripId;
	private String HostUId;
	/**
	 * Position, count view and avatar grid of the row last clicked; onFinish uses them for the
	 * LIKE reply, so only the latest click is tracked.
	 */
	private int tempLikePosition;
	private TextView currentTextView;
	private NoScrollGridView current_gv;

	public LocalNetMomentListAdapter(Context context) {
		super();
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		imageCacheUtil = ImageCacheUtil.getInstance();
		preferenceUtil = new SharedPreferenceUtil(context);
		ScreenUtil screenUtil = new ScreenUtil(context);
		screentHeight = screenUtil.getScreenHeight();
		screentWidth = screenUtil.getScreenWidth();
	}

	

	public void setData(List<MPHPMoment> moments) {
		// A null list is replaced with an empty one so getCount returns 0.
		if (moments == null) {
			this.moments = new ArrayList<MPHPMoment>();
		} else {
			this.moments = moments;
		}

	}

	/**
	 * 0为出行列表 1为出发计划
	 * 
	 * @param from
	 */
	public void setFrom(int from) {
		this.from = from;
	}

	/**
	 * 设置出行ID
	 * 
	 * @param tripId
	 */
	public void setTripId(String tripId) {
		this.tripId = tripId;
	}

	/**
	 * 设置出行的HostUId
	 * 
	 * @param uId
	 */
	public void setHostUid(String uId) {
		this.HostUId = uId;
	}

	/**
	 * 根据时光Id删除一个时光
	 * 
	 * @param momentId
	 */
	public void deleteMomentById(String momentId) {
		// Matches by momentId; tempId is read without a null check, so every moment in the list
		// needs a momentId.
		for (int i = 0; i < moments.size(); i++) {
			String tempId = moments.get(i).momentId;
			if (tempId.equals(momentId)) {
				moments.remove(i);
				this.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 根据时光ID编辑MOMENT
	 * 
	 * @param momentId
	 * @param content
	 */
	public void editMomentById(String momentId, String content) {
		for (int i = 0; i < moments.size(); i++) {
			String tempId = moments.get(i).momentId;
			if (tempId.equals(momentId)) {
				// Only the describe text is changed in place; the row shows it on the next getView
				// through setDes.
				moments.get(i).describe = content;
				this.notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		return moments.size();
	}

	@Override
	public Object getItem(int position) {
		return moments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: the holder caching the child views is stored as the view's tag and
		// reused when convertView is given.
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.new_local_net_moment_list_item_layout, null);

			viewHolder.moment_iv = (RoundedImageView) convertView.findViewById(R.id.moment_iv);
			viewHolder.des_tv = (TextView) convertView.findViewById(R.id.des_tv);
			viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			viewHolder.comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);
			viewHolder.laud_tv = (TextView) convertView.findViewById(R.id.laud_tv);
			viewHolder.laud_comment_rl = (RelativeLayout) convertView.findViewById(R.id.laud_comment_rl);
			viewHolder.pb = (ProgressBar) convertView.findViewById(R.id.pb);
			viewHolder.laud_gv = (NoScrollGridView) convertView.findViewById(R.id.laud_gv);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MPHPMoment moment = moments.get(position);

		// setParams
		setImageInfo(moment, viewHolder, position);

		setDes(viewHolder.des_tv, moment);
		setTime(viewHolder.time_tv, moment);
		comment(viewHolder.comment_tv, moment);
		laud(viewHolder, moment, position);
		setVisibleState(viewHolder);
		setLaudData(viewHolder, moment);
		setLaudIvState(viewHolder.laud_tv, moment, position);


		return convertView;
	}

	/**
	 * 设置点赞和评论的现实状态
	 * 
	 * @param viewHolder
	 */
	public void setVisibleState(ViewHolder viewHolder) {
		if (from == 0) {
			// 出行列表
			viewHolder.laud_comment_rl.setVisibility(View.VISIBLE);

		} else if (from == 1) {
			// 出行计划
			viewHolder.laud_comment_rl.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置点赞的网格 头像
	 * 
	 * @param viewHolder
	 * @param moment
	 */
	public void setLaudData(ViewHolder viewHolder, MPHPMoment moment) {
		// A new grid adapter is set even when nobody liked, with null data, so a recycled row
		// drops the avatars of its previous moment.
		if (moment.likedUsers != null && moment.likedUsers.size() > 0) {
			MomentAlaudGvAdapter alaudGvAdapter = new MomentAlaudGvAdapter(mContext);
			alaudGvAdapter.setData(moment.likedUsers);
			viewHolder.laud_gv.setAdapter(alaudGvAdapter);

		} else {
			// 清空数据
			MomentAlaudGvAdapter alaudGvAdapter = new MomentAlaudGvAdapter(mContext);
			alaudGvAdapter.setData(null);
			viewHolder.laud_gv.setAdapter(alaudGvAdapter);
		}
	}

	public void setImageInfo(final MPHPMoment moment, ViewHolder viewHolder, int position) {
		// 出行列表
		if (from == 0) {
			viewHolder.pb.setVisibility(View.GONE);
			setImageParam(viewHolder.moment_iv, moment);
			// 出行计划
		} else {
			viewHolder.pb.setVisibility(View.GONE);
		}
		// Called after setImageParam so that, in list mode, the image view's layout params already
		// hold the scaled size used for resize.
		showImage(viewHolder, moment, position, viewHolder.pb);

	}

	/**
	 * 设置网络请求Image的原始参数
	 * 
	 * @param iv
	 * @param moment
	 */
	public void setImageParam(ImageView iv, MPHPMoment moment) {
		// Skipped when either original dimension is 0, which also keeps the division below from
		// dividing by zero; the view then keeps its layout size.
		if (moment.originalImageWidth != 0 && moment.originalImageHeight != 0) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
			
			// Height is scaled to full screen width and capped at three fifths of screen height.
			// For example, a 1080x1920 screen and an 800x1200 original give 1200*1080/800 = 1620,
			// which is capped to 1920*3/5 = 1152.
			int maxHeight = screentHeight * 3 / 5;
			
			int picWidth = screentWidth;
			int picHeight = moment.originalImageHeight * screentWidth / moment.originalImageWidth;
			
			if (picHeight > maxHeight) {
				picHeight = maxHeight;
			}
			
			params.width = picWidth;
			params.height = picHeight;

			iv.setLayoutParams(params);

		}
	}

	/**
	 * 显示图片 网络 or loccal
	 * 
	 * @param viewHolder
	 * @param moment
	 */
	public void showImage(ViewHolder viewHolder, MPHPMoment moment, int position, ProgressBar pb) {
		if (from == 0) {
			String path;
			// Asks StringUtil.getNewPicUrl for a URL variant sized to the screen width; Picasso
			// then crops the image to the view's params.
			path = StringUtil.getNewPicUrl(moment.imageUrl, MApplication.screenWidth, 85);
			Picasso.with(mContext).load(path).placeholder(R.drawable.hot_trip_shadow).resize(viewHolder.moment_iv.getLayoutParams().width, viewHolder.moment_iv.getLayoutParams().height).centerCrop().into(viewHolder.moment_iv);
		} else if (from == 1) {
			try {
				String path = moment.imageUrl;
				File file = new File(path);
				// Local files are cropped to a square of three fifths of the screen width, for
				// example 648x648 on a 1080 pixel wide screen; any exception while loading is
				// ignored.
				Picasso.with(mContext).load(file).placeholder(R.color.divider_gray).resize(MApplication.screenWidth * 3 / 5, MApplication.screenWidth * 3 / 5).centerCrop().into(viewHolder.moment_iv);
			} catch (Exception e) {
			}

		}

		// A fresh listener per bind keeps the click tied to the row's current position.
		viewHolder.moment_iv.setOnClickListener(new MomentClickListener(position, viewHolder));
	}

	/**
	 * 设置时间
	 * 
	 * @param tv
	 * @param moment
	 */
	public void setTime(TextView tv, MPHPMoment moment) {
		// Falls back to 未知 if setting the text throws.
		try {
			tv.setText(moment.createTime);
		} catch (Exception e) {
			tv.setText("未知");
		}

	}

	/**
	 * 设置描述
	 * 
	 * @param tv
	 * @param moment
	 */
	public void setDes(TextView tv, MPHPMoment moment) {
		// Empty or null descriptions hide the text view instead of leaving a blank line.
		if (moment.describe != null && !moment.describe.equals("")) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(moment.describe);
		} else {
			tv.setVisibility(View.GONE);
		}

	}

	/**
	 * 点赞
	 * 
	 * @param viewHolder
	 * @param moment
	 * @param position
	 */
	public void laud(ViewHolder viewHolder, MPHPMoment moment, int position) {

		// A zero count shows no number rather than 0.
		if (moment.likeNum > 0) {
			viewHolder.laud_tv.setText(moment.likeNum + "");
		} else {
			viewHolder.laud_tv.setText("");
		}

		// Rows whose moment has no momentId hide the like button, since the like request needs
		// that id.
		if (moment == null || TextUtils.isEmpty(moment.momentId)) {
			viewHolder.laud_tv.setVisibility(View.GONE);
		} else {
			viewHolder.laud_tv.setVisibility(View.VISIBLE);
			viewHolder.laud_tv.setOnClickListener(new LaudClickListener(moment, position, viewHolder));
		}

	}

	/**
	 * 设置UI层的喜欢Button的状态
	 * 
	 * @param laud_tv
	 * @param moment
	 * @param position
	 */
	public void setLaudIvState(TextView laud_tv, MPHPMoment moment, int position) {
		boolean flag = isAlaud(moment);
		// Writes the computed state back into the list item, so the moment's isAlaud follows
		// likedUsers each time the row is bound.
		moments.get(position).isAlaud = flag;
		// 已点赞
		if (flag) {
			setLeftDrawable(R.drawable.moment_laud_hover, laud_tv);
		}
		// 未点赞
		else {
			setLeftDrawable(R.drawable.moment_laud_normal, laud_tv);
		}

	}

	/**
	 * 判断是否点赞
	 * 
	 * @param moment
	 * @return
	 */
	public boolean isAlaud(MPHPMoment moment) {
		// 当点赞列表不为空的时候
		if (moment.likedUsers != null && moment.likedUsers.size() > 0) {
			int count = moment.likedUsers.size();
			String mUid = preferenceUtil.getUserID();
			for (int i = 0; i < count; i++) {
				String uid = moment.likedUsers.get(i).uid;
				// TextUtils.equals treats two nulls as equal and null against a value as unequal.
				if (TextUtils.equals(uid, mUid)) {
					return true;
				}
			}

		}

		return false;
	};

	public void setLeftDrawable(int resId, TextView tv) {
		Resources res = mContext.getResources();
		Drawable img_off = res.getDrawable(resId);
		// setCompoundDrawables draws with the bounds already set on the drawable, so they are set
		// to its minimum size first.
		img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
		tv.setCompoundDrawables(img_off, null, null, null);
	}

	/**
	 * 评论
	 * 
	 * @param comment_tv
	 * @param moment
	 */
	public void comment(TextView comment_tv, MPHPMoment moment) {

		if (moment.commentNum > 0) {
			comment_tv.setText(moment.commentNum + "");
		} else {
			comment_tv.setText("");
		}

		// Opening comments needs only the momentId, which is captured at bind time.
		comment_tv.setOnClickListener(new MomentCommentListener(moment.momentId));
	}

	/**
	 * 发送点赞请求的接口
	 * 
	 * @param moment
	 */
	public void laudToSingleMoment(MPHPMoment moment) {

		Map<String, String> paramsMap = new HashMap<String, String>();
		// HostUId and tripId come from the setters and go into the request as given.
		paramsMap.put("UID", preferenceUtil.getUserID() + "");
		paramsMap.put("HostUID", HostUId);
		paramsMap.put("TripID", tripId);
		paramsMap.put("Tag", "1");// 点赞
		paramsMap.put("MomentId", moment.momentId);
		// The adapter is the callback; the reply arrives in onFinish under the thread name LIKE.
		HttpFactory.request(Type.LIKE, paramsMap, this);
	}

	public class LaudClickListener implements View.OnClickListener {

		private MPHPMoment moment;

		private int position;

		private ViewHolder viewHolder;

		public LaudClickListener(MPHPMoment moment, int position, ViewHolder viewHolder) {
			super();
			this.moment = moment;
			this.position = position;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			// A null user id means nobody is logged in, so the click opens the login screen
			// instead.
			if (preferenceUtil.getUserID() != null) {
				
				// Stored before the request so onFinish knows which row to update; a second click
				// before the reply moves these fields to the new row.
				tempLikePosition = position;
				currentTextView = (TextView) v;
				current_gv = viewHolder.laud_gv;
				laudToSingleMoment(moment);
				
			} else {
				// 跳转到登录界面
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
			}
			  
		}

		

	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		
		if (success) {

			// threadName is the name of the Type constant the request was made with.
			Type type = Type.valueOf(threadName);

			Gson gson = new Gson();

			switch (type) {
			
			case LIKE:
				try {
					Result result = gson.fromJson(respond, Result.class);
					// ret 1 is a new like, -1 a repeat vote and -2 a failed vote; other values and
					// parse errors change nothing.
					if (result.ret == 1) {
						// 点赞成功

						int temp = moments.get(tempLikePosition).likeNum + 1;

						moments.get(tempLikePosition).likeNum = temp;

						currentTextView.setText(String.valueOf(temp));

						addOneLaudInfo(tempLikePosition);

						Toast.makeText(mContext, R.string.votesuccess, Toast.LENGTH_SHORT).show();

					} else if (result.ret == -1) {
						// 重复投票
						Toast.makeText(mContext, R.string.repatevote, Toast.LENGTH_SHORT).show();
					} else if (result.ret == -2) {
						// 投票失败
						Toast.makeText(mContext, R.string.votefail, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {

				}

				break;

			default:
				break;
			}

		}
	}

	/**
	 * 在本地直接添加一个人点赞信息
	 * 
	 * @param tempPosition
	 */
	public void addOneLaudInfo(int tempPosition) {
		// Ignores positions past the end, for example after the list was replaced while the
		// request was pending.
		if (tempPosition < moments.size()) {
			MomentUserInfo info = new MomentUserInfo();
			info.uid = preferenceUtil.getUserID();

			try {
				// The head icon is read from the locally stored profile of the current user; when
				// none is found, the avatar entry has no icon.
				PhpUserInfo pInfo = (PhpUserInfo) UserMangerTools.getInstance().readDataByUserId(info.uid, UserMangerTools.DataType.DataUserInfo);
				if (pInfo != null) {
					info.headIcon = pInfo.headIconUrl;
				}
				// Only an existing likedUsers list gets the new entry; a null list stays null.
				if (moments.get(tempPosition).likedUsers != null) {
					moments.get(tempPosition).likedUsers.add(info);
				}

				// UI刷新
				if (tempPosition == tempLikePosition) {
					setLeftDrawable(R.drawable.moment_laud_hover, currentTextView);
				}

				if (current_gv != null && tempPosition == tempLikePosition) {
					MomentAlaudGvAdapter alaudGvAdapter = new MomentAlaudGvAdapter(mContext);
					alaudGvAdapter.setData(moments.get(tempPosition).likedUsers);
					current_gv.setAdapter(alaudGvAdapter);
					current_gv.invalidate();

				}


			} catch (Exception e) {

			}

		}
	}

	public class MomentCommentListener implements View.OnClickListener {

		private String momentId;

		public MomentCommentListener(String momentId) {

			this.momentId = momentId;
		}

		@Override
		public void onClick(View v) {
			if (preferenceUtil.getUserID() == null) {
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
			} else {
				Intent intent = new Intent(mContext, NewCommentActivity.class);
				// The comment screen gets a Comment built from the trip and moment ids, plus from
				// = 1.
				Comment comment = StringUtil.constructComment(tripId, momentId);
				intent.putExtra("comment", comment);
				intent.putExtra("from", 1);
				mContext.startActivity(intent);
			}

		}

	}

	/**
	 * 时光的点击事件
	 */
	public class MomentClickListener implements View.OnClickListener {

		private int position;
		private ViewHolder viewHolder;

		public MomentClickListener(int position, ViewHolder viewHolder) {
			super();
			this.position = position;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			
			// Records this row as the current one, setting the same fields a LIKE reply updates.
			tempLikePosition = position;
			currentTextView = viewHolder.laud_tv;
			current_gv = viewHolder.laud_gv;

			Intent intent = new Intent(mContext, MomentDetailActivity.class);
			// The whole list is handed over through a static field in Configs, with only the index
			// and mode in the bundle.
			Configs.mphpMoments = moments;
			Bundle bundles = new Bundle();
			bundles.putInt("index", position);
			bundles.putInt("from", from);

			intent.putExtras(bundles);
			intent.putExtra("tripId", tripId);
			intent.putExtra("HostUId", HostUId);

			mContext.startActivity(intent);
		}
	}

	/**
	 * Holds one row's child views so getView looks them up only once per inflated row.
	 */
	public class ViewHolder {

		RoundedImageView moment_iv;
		TextView des_tv;
		TextView time_tv;
		TextView comment_tv;
		TextView laud_tv;
		RelativeLayout laud_comment_rl;
		ProgressBar pb;
		NoScrollGridView laud_gv;

	}

}
