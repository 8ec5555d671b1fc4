/*
 * Binds a trip's comments to list rows: avatar, user name, relative time, emoji-capable text and,
 * when the comment refers to a moment, that moment's thumbnail. After setData the adapter works on
 * the caller's list, which addList, addOneItem and clearData change in place. Tapping the avatar
 * opens the commenter's profile. Tapping the thumbnail puts a one-element moment list into the
 * static Configs.mphpMoments and then starts MomentDetailActivity, which carries no extras.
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

import com.dorroria.ituji_new.domain.Comment;
import com.dorroria.ituji_new.domain.MPHPMoment;
import com.dorroria.ituji_new.domain.PhpUserInfo;
import com.dorroria.ituji_new.domain.Trip;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.tool.UserMangerTools;
import com.dorroria.ituji_new.ui.LoginActivity;
import com.dorroria.ituji_new.ui.MomentDetailActivity;
import com.dorroria.ituji_new.ui.NewRiderOtherPersonCenterActivity;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.sysazo.qxzs.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TripDetailCommentAdapter extends BaseAdapter {

	private ImageCacheUtil imageCacheUtil;
	private LayoutInflater inflater;
	private List<Comment> comments;
	private Trip trip;
	private Context mContext;
	private SharedPreferenceUtil preferenceUtil;
	
	public TripDetailCommentAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		imageCacheUtil = ImageCacheUtil.getInstance();
		preferenceUtil = new SharedPreferenceUtil(context);
	}
	
	/**
	 * A null list becomes an empty one so getCount works before any comments arrive; otherwise the
	 * caller's list is kept and later edits go into it.
	 */
	public void setData(List<Comment> comments) {
		if (comments == null) {
			this.comments = new ArrayList<Comment>();
		} else {
			this.comments = comments;
		}
	}
	
	/**
	 * Appends a further page of comments and refreshes; does nothing when setData has not yet run
	 * or the page is null.
	 */
	public void addList(List<Comment> comments) {
		if (this.comments != null && comments != null) {
			this.comments.addAll(comments);
			notifyDataSetChanged();
		}
	}

	/**
	 * Builds a comment for the signed-in user from the cached user info keyed by the stored user
	 * ID, stamps it with the current time and inserts it at the top. Without cached info nothing
	 * is added. setData must have run first, since the new comment is added straight into the
	 * list.
	 */
	public void addOneItem(String content) {
		PhpUserInfo phpUserInfo = (PhpUserInfo) UserMangerTools.getInstance()
				.readDataByUserId(preferenceUtil.getUserID(), UserMangerTools.DataType.DataUserInfo);
		if (phpUserInfo != null) {
			Comment comment = new Comment();
			comment.comment = content;
			comment.uid = phpUserInfo.uid;
			comment.userName = phpUserInfo.username;
			comment.headIconUrl = phpUserInfo.headIconUrl;
			comment.time = TimeUtil.gettime();
			comments.add(0, comment);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Empties the list without notifying the view, so the caller has to refresh it.
	 */
	public void clearData() {
		if (comments != null) {
			comments.clear();
		}
	}
	
	public void setTrip(Trip trip) {
		this.trip = trip;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.trip_detail_comment_item_layout, null);
			viewHolder.header_view = (CircleImageView) convertView.findViewById(R.id.header_view);
			viewHolder.time_view = (TextView) convertView.findViewById(R.id.time_view);
			viewHolder.comment_view = (EmojiconTextView) convertView.findViewById(R.id.comment_view);			
			viewHolder.username_tv = (TextView) convertView.findViewById(R.id.username_tv);
			viewHolder.moment_iv = (ImageView) convertView.findViewById(R.id.moment_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final Comment comment = comments.get(position);
		imageCacheUtil.displayHeaderImage1(comment.headIconUrl, viewHolder.header_view);
		setTime(viewHolder.time_view, comment);
		viewHolder.username_tv.setText(comment.userName);
		// Cleared first so that a recycled row does not keep the previous comment's text when this
		// comment's text is null.
		viewHolder.comment_view.setText("");
		if (comment.comment != null) {
			viewHolder.comment_view.setText(comment.comment);
		}
		
		viewHolder.header_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!TextUtils.isEmpty(comment.uid+"")){
					Intent intent = new Intent(mContext,NewRiderOtherPersonCenterActivity.class);
					// The profile screen receives the commenter's uid as a string extra named uid.
					intent.putExtra("uid", comment.uid+"");
					mContext.startActivity(intent);
				}
			}
		});
		
		setMomentInfo(viewHolder, comment);
		viewHolder.moment_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The static list must be set before the activity starts, because the intent
				// carries nothing else. This listener only fires while the thumbnail is visible,
				// which setMomentInfo allows only when momentInfo is non-null, so constructMoment
				// can read it.
				Configs.mphpMoments = constructMoment(comment);
				mContext.startActivity(new Intent(mContext, MomentDetailActivity.class));
			}
		});
		
		return convertView;
	}

	/**
	 * Wraps the commented moment's full image URL in a single MPHPMoment for the detail screen.
	 */
	public List<MPHPMoment> constructMoment(Comment comment){
		List<MPHPMoment> moments = new ArrayList<MPHPMoment>();
		MPHPMoment moment = new MPHPMoment();
		moment.imageUrl = comment.momentInfo.imageUrl;
		moments.add(moment);
		return moments;
	}
	
	public class ViewHolder{
		CircleImageView header_view;
		TextView time_view, username_tv;
		EmojiconTextView comment_view;
		ImageView moment_iv;
	}
	
	public void setMomentInfo(ViewHolder viewHolder, Comment comment){
		// Rows without a moment hide the thumbnail, so a recycled row never shows another
		// comment's image.
		if (comment.momentInfo != null) {
			viewHolder.moment_iv.setVisibility(View.VISIBLE);
			String path = comment.momentInfo.thumbnail;
			// RGB_565 uses two bytes per pixel instead of four. The grey placeholder shows while
			// the image loads, and fit() sizes the decode to the view.
			Picasso.with(mContext).load(path).config(Bitmap.Config.RGB_565).placeholder(R.color.divider_gray).fit().into(viewHolder.moment_iv);
		}else {
			viewHolder.moment_iv.setVisibility(View.GONE);
		}
		
	}
	
	public void setTime(TextView timeView, Comment comment) {
		// Formats comment.time against the current time returned by TimeUtil.gettime().
		String time = TimeUtil.getTimetosecond(mContext, TimeUtil.gettime(), comment.time);
		timeView.setText(time);
	}
	
	/**
	 * Opens the login screen from this adapter's context.
	 */
	public void loginAcion(){
    	Intent intent = new Intent(mContext,LoginActivity.class);
    	mContext.startActivity(intent);
    }
	
}
