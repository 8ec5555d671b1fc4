/*
 * Binds a list of MTrip trips to rows showing a cover picture, title, creation time, distance,
 * location, picture count and one more part. That part is either the author's name and avatar or,
 * for local trips with check equal to 1, an upload status label. setData must run before getCount
 * or addData, since both use the list without a null check. A tap on the cover records its
 * position in selectedPosition and opens the trip moments screen; deleteSelectedPosition and
 * updateSelectedPosition later act on that stored position. Cover images load through Picasso,
 * from a local file for local trips and from a resized URL otherwise.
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

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.MTrip;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.ui.MomentListActivity;
import com.dorroria.ituji_new.ui.NewRiderOtherPersonCenterActivity;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.dorroria.ituji_new.widget.roundimage.RoundedImageView;
import com.sysazo.qxzs.R;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Function : 精彩行程list的Adapter
 */
public class HotTripAdater extends BaseAdapter{

	public LayoutInflater inflater;
	private List<MTrip> mTrips;
	private Context mContext;
    /**
     * Passed through unchanged to the trip moments screen as the isOwnCenter extra.
     */
    private boolean isOwnCenter;
    /**
     * Index of the trip whose cover was last tapped, where -1 means none; the bounds checks below
     * also reject a position left stale by a shrunken list.
     */
    private int selectedPosition = -1;

    public HotTripAdater(Context context){
		mContext = context;

		inflater = LayoutInflater.from(context);
	}

	/**初始化数据*/
	public void setData(List<MTrip> trips){
		// A null list becomes an empty one; otherwise the caller's list is kept by reference and
		// later edits here alter it.
		if(trips == null){
			mTrips = new ArrayList<MTrip>();
		} else {
			mTrips = trips;
		}
	}
	
	public void setOwnCenter(boolean isOwnCenter) {
		this.isOwnCenter = isOwnCenter;
	}

    public void deleteSelectedPosition() {
        if(selectedPosition >= 0 && selectedPosition < mTrips.size()){
            // selectedPosition is left as is, so it now points at the trip that moved into the
            // removed slot, or past the end if the last trip was removed.
            mTrips.remove(selectedPosition);
            notifyDataSetChanged();
        }
    }
    public void updateSelectedPosition(String title) {
    	if(selectedPosition >= 0 && selectedPosition < mTrips.size()){
    		mTrips.get(selectedPosition).title=title;
            notifyDataSetChanged();
        }
    }

	/**追加数据*/
	public void addData(List<MTrip> trips){
		if(trips != null){
            // Throws when setData has not run, because mTrips is still null; no redraw is
            // triggered, so the caller must call notifyDataSetChanged.
            mTrips.addAll(trips);
		}
	}

    /**
     * Linear search by tripId; only the first match is updated and redrawn, and an empty id or
     * missing list does nothing.
     */
    public void updateStateById(String tripId,int state) {
        if(mTrips!=null&&!TextUtils.isEmpty(tripId)){
            int count=mTrips.size();
            for(int i=0;i<count;i++){
                MTrip trip = mTrips.get(i);
                String tempId = trip.tripId;
                if(tripId.equals(tempId)){
                    mTrips.get(i).uploadState=state;
                    notifyDataSetChanged();
                    break;
                }
            }
        }

    }

    @Override
	public int getCount() {
		return mTrips.size();
	}

	@Override
	public MTrip getItem(int position) {
		return mTrips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

        ViewHolder holder = null;


        if(contentView == null) {
            contentView = inflater.inflate(R.layout.new_home_recommend_hot_trip_lv_item_layout, null);
            holder = new ViewHolder();
            holder.upload_state_tv= (TextView) contentView.findViewById(R.id.upload_state_tv);
            holder.pic_iv = (RoundedImageView) contentView.findViewById(R.id.pic_iv);
            holder.userimg = (CircleImageView) contentView.findViewById(R.id.userimg);
            holder.title_tv = (TextView) contentView.findViewById(R.id.title_tv);
            holder.create_time_tv = (TextView) contentView.findViewById(R.id.create_time_tv);
            holder.distance_tv = (TextView) contentView.findViewById(R.id.distance_tv);

            holder.user_name_tv = (TextView) contentView.findViewById(R.id.user_name_tv);
            holder.location_tv = (TextView) contentView.findViewById(R.id.location_tv);
            holder.count_tv = (TextView) contentView.findViewById(R.id.count_tv);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        MTrip trip = getItem(position);
        setTitle(trip,holder.title_tv);
        setCreateTime(trip,holder.create_time_tv);
        setDistance(trip,holder.distance_tv);
        setImageView(trip,holder.pic_iv);
        setName(trip,holder.user_name_tv);
        setHeadImageView(trip,holder.userimg);

        // Listeners are rebuilt on each bind so they carry the trip and position now shown;
        // reusing the old ones would open the wrong trip from a reused row.
        holder.pic_iv.setOnClickListener(new MOnclickListener(trip,position));
        holder.userimg.setOnClickListener(new MOnclickListener(trip,position));

        // Visibility is set after the text setters, so a local trip hides the name and avatar that
        // were just filled in.
        setLocalVisible(trip, holder);
        setLocation2count(trip, holder);

        return contentView;
    }

    public void setLocation2count(MTrip trip,ViewHolder holder){
        // An empty location falls back to a fixed text, and the picture count gets a suffix, e.g.
        // momentCount 12 shows as "12图".
        if(!TextUtils.isEmpty(trip.location)){
            holder.location_tv.setText(trip.location);
        }else{
            holder.location_tv.setText("中国");
        }
        holder.count_tv.setText(trip.momentCount + "图");

    }

    public void setImageParam(RoundedImageView iv){
        // Skipped while either screen dimension is still 0. Otherwise the image spans the full
        // width and a third of the height, e.g. 1080 by 1920 gives 1080 by 640. The view's layout
        // params must be RelativeLayout.LayoutParams or the cast throws.
        if(MApplication.screenWidth != 0 && MApplication.screenHeight != 0){
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) iv.getLayoutParams();
            params.width= MApplication.screenWidth ;
            params.height=MApplication.screenHeight / 3;
            iv.setLayoutParams(params);
        }
    }

    /**
     * 设置行程状态和用户名、头像是否显示
     * @param trip
     * @param holder
     */
    public void setLocalVisible(MTrip trip,ViewHolder holder){
        // check equal to 1 marks a local trip, matching from 1 in the click handler. uploadState 4
        // and 5 each get their own label and every other value gets the third.
        if(trip.check == 1){
            holder.user_name_tv.setVisibility(View.GONE);
            holder.userimg.setVisibility(View.GONE);
            holder.upload_state_tv.setVisibility(View.VISIBLE);
            if(trip.uploadState == 4){
                holder.upload_state_tv.setText("上传中...");
            }else if(trip.uploadState == 5){
                holder.upload_state_tv.setText("已上传");
            }else{
                holder.upload_state_tv.setText("未上传");
            }
        }else{
            holder.user_name_tv.setVisibility(View.VISIBLE);
            holder.userimg.setVisibility(View.VISIBLE);
            holder.upload_state_tv.setVisibility(View.GONE);
        }
    }

    public class MOnclickListener implements View.OnClickListener{
        private MTrip newTrip;
        private int position;

        public MOnclickListener(MTrip newTrip,int position){
            this.newTrip = newTrip;
            this.position=position;

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pic_iv:
                    // Stored before launching so a later delete or rename call targets this row.
                    selectedPosition = position;
                    Intent intent = new Intent(mContext, MomentListActivity.class);
                    intent.putExtra("tripId", newTrip.tripId);
                    intent.putExtra("tripTitle", newTrip.title);
                    intent.putExtra("tripDes", newTrip.describe);
                    intent.putExtra("createTime", newTrip.createTime);
                    intent.putExtra("coverImage", newTrip.coverImageUrl);
                    intent.putExtra("collectCount", newTrip.collectCount);
                    intent.putExtra("commentCount", newTrip.commentCount);
                    intent.putExtra("isOwnCenter", isOwnCenter);
                    intent.putExtra("shareUrl", newTrip.shareUrl);
                    // The from extra is 1 for a local trip and 0 for server data; both branches
                    // then start the same screen.
                    if (newTrip.check==1){
                        intent.putExtra("from", 1); // 0:后台数据      1：本地数据
                        mContext.startActivity(intent);
                    } else {
                        intent.putExtra("from", 0);   //0,HotTripAdapter
                        mContext.startActivity(intent);
                    }
                    break;
                case R.id.userimg:
                    MobclickAgent.onEvent(mContext, "hotTripListClickPortrait");
                    // The uid is sent as text, made by concatenating with an empty string.
                    String uid = newTrip.uid + "";
                    Intent intent2 = new Intent(mContext,
                            NewRiderOtherPersonCenterActivity.class);
                    intent2.putExtra("uid", uid);
                    mContext.startActivity(intent2);
                    break;

                default:
                    break;
            }
        }
    }

	/**设置图片（行程地图/活动地图）*/
	public void setImageView(MTrip trip, RoundedImageView iv){
        String path = trip.coverImageUrl;
        // A local trip's cover is a file path. An empty path loads nothing, so a reused row keeps
        // whatever image it showed. Any exception from building the request is ignored.
        if(trip.check == 1){
            if(!TextUtils.isEmpty(path)){
                try {
                    File file=new File(path);
                    Picasso.with(mContext).load(file).config(Bitmap.Config.RGB_565)
                            .placeholder(R.drawable.hot_trip_shadow).into(iv);	
                } catch (Exception e) {

                }
               
            }
        }else{
            // Server covers are requested sized to the full screen width with the value 85,
            // decoded as RGB_565 and shown over a placeholder until loaded.
            path = StringUtil.getNewPicUrl(path, MApplication.screenWidth, 85);
            Picasso.with(mContext).load(path).config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.hot_trip_shadow).into(iv);
        }

	}
	/**设置头像*/
	public void setHeadImageView(MTrip trip, CircleImageView iv){
		// An empty URL becomes null, which Picasso treats as no request, showing only the default
		// head placeholder.
		String path = TextUtils.isEmpty(trip.headIconUrl) ? null : trip.headIconUrl;
		Picasso.with(mContext).load(path).config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.default_head).fit().into(iv);
	}

	/**设置标题*/
	public void setTitle(MTrip trip,TextView tv){
		if(!TextUtils.isEmpty(trip.title)){
			tv.setText(trip.title);
		}else{
			tv.setText("未知");
		}
	}


	/**设置用户名*/
	public void setName(MTrip trip, TextView tv){
		// Like setCreateTime, this keeps the earlier text when the value is empty, so a reused row
		// may show another trip's name.
		if(!TextUtils.isEmpty(trip.userName)){
			tv.setText(trip.userName);
		}
	}

	/**设置时间*/

	public void setCreateTime(MTrip trip,TextView tv){
        if(!TextUtils.isEmpty(trip.createTime)){
            tv.setText(trip.createTime);
        }
	}

	/**设置距离*/
	public void setDistance(MTrip trip,TextView tv){
		// The quotient is formatted with at least one integer digit and exactly two decimals, e.g.
		// 12.5 becomes 12.50 and the row shows 12.50km.
		double kilo = trip.tripLength/1000;
		String str = new DecimalFormat("#0.00").format(kilo);
		tv.setText(str + "km");
	}

    public class ViewHolder{
        TextView upload_state_tv;
        RoundedImageView pic_iv;
        CircleImageView userimg;
        TextView title_tv;
        TextView create_time_tv;
        TextView distance_tv;
        TextView user_name_tv;
        TextView location_tv;
        TextView count_tv;
    }
	
}
