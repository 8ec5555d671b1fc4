/*
 * Shows the activity feed of followed users in a list view, one DynamicModel per row. The caller
 * supplies the list through setData, which must run before the view asks for a count, and may
 * later append with addData or empty it with clearData. getView fills a reused row with the user
 * name and two title parts. For trend types 1 to 4 only, it also fills a cover picture and time.
 * It then attaches a click listener that opens a trip or activity screen according to the trend
 * type.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.DynamicModel;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.ui.MomentListActivity;
import com.dorroria.ituji_new.ui.NewRiderActivityDetailActivity;
import com.dorroria.ituji_new.ui.NewRiderOtherPersonCenterActivity;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Function : 关注的人的信息Adapter
 */
public class FocusMessageAdapter extends BaseAdapter{

	private Context mContext;
	public LayoutInflater inflater;
	private List<DynamicModel> mDynamicModels;
	private SharedPreferenceUtil preferenceUtil;
	public FocusMessageAdapter(Context context){
		this.mContext = context;
		inflater = LayoutInflater.from(context);
        preferenceUtil = new SharedPreferenceUtil(context);
	}

	/**初始化数据*/
	public void setData(List<DynamicModel> dynamicModels){
		// A null list becomes an empty one so getCount never dereferences null; a non-null list is
		// kept by reference, so later addData and clearData change the caller's list too.
		if(dynamicModels == null){
			this.mDynamicModels = new ArrayList<DynamicModel>();
		} else {
			this.mDynamicModels = dynamicModels;
		}
	}

	/**追加数据*/
	public void addData(List<DynamicModel> trends){
		// Appends only after setData has run, and trends must not be null since addAll would
		// throw; no redraw happens here, so the caller must call notifyDataSetChanged.
		if(mDynamicModels != null){
			this.mDynamicModels.addAll(trends);
		}
	}

    /**
     * 清空数据
     */
    public void clearData(){
        if(mDynamicModels != null){
            this.mDynamicModels.clear();
            this.notifyDataSetChanged();
        }
    }

	@Override
	public int getCount() {
		// Throws if setData was never called, since the list is still null.
		return mDynamicModels.size();
	}

	@Override
	public DynamicModel getItem(int position) {
		return mDynamicModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if(convertView == null){
			convertView = inflater.inflate(R.layout.foucs_message_lv_item_layout, null);
			holder = new ViewHolder();
			holder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);
			holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.trend_type_des_tv = (TextView) convertView.findViewById(R.id.trend_type_des_tv);
			holder.user_name_tv = (TextView) convertView.findViewById(R.id.user_name_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DynamicModel dynamicModel = getItem(position);

		// setName leaves the earlier text when the name is empty, while both title setters clear
		// theirs, so a reused row can keep a name from another item.
		setName(dynamicModel,holder.user_name_tv);
		setPrefixTitle(dynamicModel,holder.trend_type_des_tv);
        setSuffixTitle(dynamicModel,holder.title_tv);

		// Only types 1 to 4 set the picture and time; other types hide the image view and leave
		// the time text as the recycled row had it.
		showViewByType(dynamicModel, holder.pic_iv,holder.time_tv);

		// A new listener per bind captures this row's model, so a tap acts on the item now shown.
		convertView.setOnClickListener(
                new MConvertViewOnclickListener(dynamicModel));

		return convertView;
	}

	public class ViewHolder{
		ImageView pic_iv;
		TextView title_tv;
		TextView trend_type_des_tv;
		TextView user_name_tv;
		TextView time_tv;
	}


	public class MConvertViewOnclickListener implements View.OnClickListener{
		private DynamicModel dynamicModel;

		public MConvertViewOnclickListener(DynamicModel dynamicModel){
			this.dynamicModel = dynamicModel;
		}


		@Override
		public void onClick(View view) {
			// Every tap is logged. Types 1 to 4 open the trip moments screen with tripId and from
			// set to 0, and types 5 and 6 open the activity detail with groupId. Any other type,
			// such as 7, only logs.
			MobclickAgent.onEvent(mContext, "dynamicItemClick");
			//1,行程点赞，2，行程评论，3，关注了用户， 4，感兴趣行程，5，加入了活动,6 邦帮，7，换绑广播
			if(dynamicModel.trendType == 1||dynamicModel.trendType==2||dynamicModel.trendType==3||dynamicModel.trendType==4){
				//跳转到行程详情
				String tripId = dynamicModel.tripId;
				Intent intent = new Intent(mContext, MomentListActivity.class);
				intent.putExtra("tripId", tripId);
				intent.putExtra("from", 0);   //从关注进入行程详情
				mContext.startActivity(intent);

			} else if(dynamicModel.trendType == 5||dynamicModel.trendType == 6){
				//跳转到活动详情
				Intent intent = new Intent(mContext, NewRiderActivityDetailActivity.class);
				intent.putExtra("groupId", dynamicModel.groupId);
				mContext.startActivity(intent);
			}
		}
	}

	public class MOnclickListener implements View.OnClickListener{
		private DynamicModel dynamicModel;
		
		public MOnclickListener(DynamicModel dynamicModel){
			this.dynamicModel = dynamicModel;
		}
		
		@Override
		public void onClick(View view) {
			// Only the avatar id is handled. It opens the other person's centre when a stored user
			// ID exists and differs from the item's uid, and shows a toast otherwise, including
			// when no ID is stored.
			switch (view.getId()) {
				case R.id.userimg:
                    String ownUid = preferenceUtil.getUserID();
                    // Concatenating with an empty string always yields a string, so uid is never
                    // null here.
                    String uid = dynamicModel.uid + "";
                    if (ownUid != null && uid != null && !uid.equals(ownUid)){
                        Intent intent = new Intent(mContext,NewRiderOtherPersonCenterActivity.class);
                        intent.putExtra("uid", uid);
                        mContext.startActivity(intent);
                    }else{
                        Toast.makeText(mContext, "主人这是您自己的头像呢",Toast.LENGTH_SHORT).show();
                    }
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 根据不同的条件展示不同的view
	 * @param dynamicModel
	 * @param iv
	 * @param time_tv
	 */
	public void showViewByType(DynamicModel dynamicModel,ImageView iv,TextView time_tv){
		//1,行程点赞，2，行程评论，3，关注了用户， 4，感兴趣行程，5，加入了活动,6：帮帮,7:换绑广播
        if(dynamicModel.trendType == 1||dynamicModel.trendType == 2||dynamicModel.trendType == 3||dynamicModel.trendType == 4){
			//显示图片
			iv.setVisibility(View.VISIBLE);
			setImageView(dynamicModel,iv);
			setActivityTime(dynamicModel,time_tv);
        }else{
			iv.setVisibility(View.GONE);
        }
	}



	/**设置图片（行程地图/活动地图）*/
	public void setImageView(DynamicModel dynamicModel,ImageView iv){
		String path = dynamicModel.coverImageUrl;
		// The URL is rebuilt for three quarters of the screen width in integer arithmetic, e.g.
		// 1080 pixels gives 810, together with the value 75.
		path = StringUtil.getNewPicUrl(path, MApplication.screenWidth * 3/ 4 , 75);
        ImageCacheUtil.getInstance().displayImage(path, iv);
	}



	/**设置头像*/
	public void setHeadImageView(DynamicModel dynamicModel,CircleImageView iv){
		String path = dynamicModel.headIconUrl;
        ImageCacheUtil.getInstance().displayHeaderImage1(path, iv);
	}
	
	/**设置用户名*/
	public void setName(DynamicModel dynamicModel, TextView tv){
		if(!TextUtils.isEmpty(dynamicModel.userName)){
			tv.setText(dynamicModel.userName);
		}
	}
	
	/**设置标题*/
	public void setPrefixTitle(DynamicModel dynamicModel, TextView tv){
		// Clears to empty rather than skipping, so a reused row never shows the previous item's
		// title.
		if(!TextUtils.isEmpty(dynamicModel.trendTitle)){
			tv.setText(dynamicModel.trendTitle);
		}else{
			tv.setText("");
		}
	}

    public void setSuffixTitle(DynamicModel dynamicModel, TextView tv){
        if(!TextUtils.isEmpty(dynamicModel.title)){
            tv.setText(dynamicModel.title);
        }else {
            tv.setText("");
        }
    }
	
	/**设置时间*/
	public void setActivityTime(DynamicModel dynamicModel, TextView tv){
		// Leaves the old text when time is empty, so a reused row may keep another item's time.
		if(!TextUtils.isEmpty(dynamicModel.time)){
			tv.setText(dynamicModel.time);
		}
	}


}
