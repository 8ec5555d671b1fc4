/*
 * Shows moment cover images in a list and lets the user tick at most one of them. getView binds
 * each row's image and shows its check mark only when the row index equals clickPosition. Each
 * row's click listener toggles clickPosition and the two remembered check views, then reports the
 * new index through OnPositionCheck. getCheckedMoment reads the same clickPosition, so the caller
 * can fetch the chosen moment at any time. setData must run before the list asks for its count.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.MPHPMoment;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.sysazo.qxzs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TripCoverAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MPHPMoment> moments;
	/**
	 * 0 sends moments that are not local down the remote-URL branch of setImageView; any other
	 * value treats every imageUrl as a file path.
	 */
	private int from = 0;
	/**
	 * Index of the ticked row, or -1 when nothing is ticked; getView, the click listener and
	 * getCheckedMoment all read it.
	 */
	private int clickPosition = -1;
	/**
	 * originView is the check mark shown for the current choice, hidden when another row is
	 * chosen; both fields are reset to null on deselect.
	 */
	private ImageView originView, currentView;
	private OnPositionCheck onPositionCheck;
	
	public interface OnPositionCheck{
		void onCheck(int position);
	}
	
	public void setOnPositionCheck(OnPositionCheck onPositionCheck){
		this.onPositionCheck = onPositionCheck;
	}
	
	public TripCoverAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * A null list becomes an empty one so getCount and getView never see null; otherwise the
	 * caller's list is used as is.
	 */
	public void setData(List<MPHPMoment> tempMoments) {
		if (tempMoments == null) {
			moments = new ArrayList<MPHPMoment>();
		} else {
			moments = tempMoments;
		}
	}
	
	public void setFrom(int flag){
		from = flag;
	}

	@Override
	public int getCount()
	{
		return moments.size();
	}

	@Override
	public Object getItem(int position)
	{
		return moments.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cover_item_layout, null);
			holder.folder_iv = (ImageView) convertView.findViewById(R.id.folder_iv);
			holder.check_iv = (ImageView) convertView.findViewById(R.id.check_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MPHPMoment moment = moments.get(position);
		setImageView(moment, holder.folder_iv);
		
		// Visibility is set both ways on every bind because a recycled row may still carry the
		// check mark of an earlier position.
		if(clickPosition == position){
			holder.check_iv.setVisibility(View.VISIBLE);
		}else{
			holder.check_iv.setVisibility(View.GONE);
		}
		
		convertView.setOnClickListener(new MOnClickListener(position, holder));
		return convertView;
	}
	
	public class ViewHolder{
		ImageView folder_iv, check_iv;
	}
	
	public void setImageView(MPHPMoment moment, ImageView iv){
		String path = moment.imageUrl;
		// With screenWidth 1080 the remote URL is rebuilt with 360 and 90 and loaded into a 540 by
		// 540 target, while a local path becomes a decoded file URI loaded at 360 by 360; any
		// exception in the local branch is caught and ignored.
		if(from == 0 && !moment.isLocal){
			path = StringUtil.getNewPicUrl(path, MApplication.screenWidth / 3, 90);
			ImageCacheUtil.getInstance().loadImageByImageSize1(MApplication.screenWidth / 2, MApplication.screenWidth / 2, path, iv);
		}else{
			try {
				File file = new File(path);
				String mPath = Uri.fromFile(file).toString();
				String finalUrl = Uri.decode(mPath);
				ImageCacheUtil.getInstance().loadImageByImageSize1(MApplication.screenWidth / 3, MApplication.screenWidth / 3, finalUrl, iv);
			} catch (Exception e) {
				
			}			
		}
	}

	public class MOnClickListener implements View.OnClickListener {
		
		private int position;
		private ViewHolder holder;
		
		public MOnClickListener(int position, ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}
		
		@Override
		public void onClick(View v) {
			// Choosing a new row shows its mark, hides the previous one and remembers the new one;
			// tapping the ticked row again hides the mark and resets clickPosition to -1.
			if (clickPosition != position) {
				currentView = holder.check_iv;
				currentView.setVisibility(View.VISIBLE);
				clickPosition = position;
				if (originView != null) {
					originView.setVisibility(View.GONE);
				}					
				originView = currentView;
			} else { // clickPosition == position
				if (originView != null) {
					originView.setVisibility(View.GONE);
				}
				currentView.setVisibility(View.GONE);
				originView = null;
				currentView = null;			
				clickPosition = -1;
			}
			// The listener receives -1 after a deselect, and it must be set before any row is
			// clicked because it is called without a null check.
			onPositionCheck.onCheck(clickPosition);
		}
		
	}

	public MPHPMoment getCheckedMoment() {
		MPHPMoment moment = null;
		// Returns null while nothing is ticked.
		if (clickPosition != -1) {
			moment = moments.get(clickPosition);
		}
		
		return moment;
	}

}
