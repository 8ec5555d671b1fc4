/*
 * Lists a trip's moments as rows with a thumbnail, an upload mark, the time and a description, and
 * carries edits made on other screens back into the list. Tapping a row stores its position,
 * description view and image view in clickItem, des_tv and iv, then starts the edit screen for a
 * result. editSuccessAction and deleteSuccessAction act on that stored row, so a row has to have
 * been tapped first. Tapping a thumbnail opens the detail screen with that single moment placed in
 * Configs.mphpMoments. The from flag decides how images load and whether upload marks show.
 */
package com.dorroria.ituji_new.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.MPHPMoment;
import com.dorroria.ituji_new.domain.Moment;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.ui.EditOnlineMomentActivity;
import com.dorroria.ituji_new.ui.MomentDetailActivity;
import com.sysazo.qxzs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditOnlineTripAdater extends BaseAdapter {
    private List<MPHPMoment> mphpMomentInfos ;
    private LayoutInflater inflater ;
    private Context mContext ;
    /**
     * Position of the last tapped row; -1 until a row is tapped.
     */
    private int clickItem = -1 ;
    /**
     * des_tv and iv are the views of the last tapped row, updated in place after an edit.
     */
    private TextView des_tv ;
    private ImageView iv ;
    /**
     * When from is 0, non-local images load from a resized network URL and upload marks stay
     * hidden. Any other value loads every image as a file and shows the marks.
     */
    private int from = 0 ;
    private String tripId ;
    public EditOnlineTripAdater(Context context){
        inflater = LayoutInflater.from(context) ;
        mContext = context ;

    }
    public void setData(List<MPHPMoment> tempData){
        if(tempData == null){
            mphpMomentInfos = new ArrayList<>() ;
        }else{
            mphpMomentInfos = tempData ;
        }
    }
    public void setFrom(int from){
        this.from = from ;
    }
    public void setTripId(String tempId){
        tripId = tempId ;
    }

    /**
     * Appends without refreshing, and needs setData to have run first.
     */
    public void addData(List<MPHPMoment> tempData){
      if(tempData!=null){
          mphpMomentInfos.addAll(tempData) ;
      }
    }
    /**
     * Wraps the Moment as a local MPHPMoment, copying only time, picture and id, then appends it
     * and refreshes.
     */
    public void addOneData(Moment moment){
        if(moment!=null){
            MPHPMoment mphpMoment = new MPHPMoment() ;
            mphpMoment.createTime = moment.createtime ;
            mphpMoment.imageUrl = moment.pic ;
            mphpMoment.momentId = moment.momentid ;
            mphpMoment.isLocal = true ;
            mphpMomentInfos.add(mphpMoment) ;
            notifyDataSetChanged();
        }
    }

    /**
     * Marks the first moment with a matching id as uploaded (state 1) and refreshes, then stops.
     * An unknown id changes nothing.
     */
    public void updateStateById(String momentId){
        if(TextUtils.isEmpty(momentId)||mphpMomentInfos == null){
            return ;
        }
        int count = mphpMomentInfos.size() ;
        for(int i =0 ; i<count ; i++){
            String tempId = mphpMomentInfos.get(i).momentId ;
            if(tempId.equals(momentId)){
                mphpMomentInfos.get(i).uploadState = 1 ;
                notifyDataSetChanged();
                return ;
            }
        }
    }
    /**
     * Returns the imageUrl of the first moment whose id matches, or null if none does. momentId
     * must not be null.
     */
    public String getCoverImgPath(String momentId){
        String imagePath = null ;
        for(int i =0 ; i < mphpMomentInfos.size() ; i++ ){
            MPHPMoment moment = mphpMomentInfos.get(i) ;
            String tempMomentId = moment.momentId ;
            if(momentId.equals(tempMomentId)){
                imagePath = moment.imageUrl ;
                break ;
            }
        }
        return imagePath ;
    }
    /**
     * Updates both the data and the stored views directly, so no full refresh is needed. An empty
     * description or URL leaves that part unchanged.
     */
    public void editSuccessAction(String des,String imageUrl){
        if(!TextUtils.isEmpty(des)){
            mphpMomentInfos.get(clickItem).describe = des ;
            if(des_tv!=null){
                des_tv.setText(des);
            }

        }
        if(!TextUtils.isEmpty(imageUrl)){
            // A URL starting with "http" is stored as it is. Any other non-empty path is also
            // marked local, so setImageView then loads it as a file.
            if(imageUrl.startsWith("http")){
                mphpMomentInfos.get(clickItem).imageUrl = imageUrl ;
            }else{
                mphpMomentInfos.get(clickItem).imageUrl = imageUrl ;
                mphpMomentInfos.get(clickItem).isLocal = true ;
            }
            setImageView(mphpMomentInfos.get(clickItem),iv);
        }
    }

    /**
     * Removes the stored row when clickItem is below the list size, then refreshes.
     */
    public void deleteSuccessAction(){
        if(clickItem < mphpMomentInfos.size()){
            mphpMomentInfos.remove(clickItem) ;
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        return mphpMomentInfos.size();
    }

    @Override
    public MPHPMoment getItem(int position) {
        return mphpMomentInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder ;
        if(contentView == null){
            contentView = inflater.inflate(R.layout.edit_online_trip_lv_item_layout,null) ;
            holder = new ViewHolder() ;
            holder.moment_iv = (ImageView)contentView.findViewById(R.id.moment_iv) ;
            holder.upload_success_iv = (ImageView)contentView.findViewById(R.id.upload_success_iv) ;
            holder.des_tv = (TextView)contentView.findViewById(R.id.des_tv) ;
            holder.time_tv = (TextView)contentView.findViewById(R.id.time_tv) ;
            contentView.setTag(holder);

        }else{
           holder = (ViewHolder)contentView.getTag() ;
       }
        final MPHPMoment moment = getItem(position) ;
        setImageView(moment,holder.moment_iv);
        setUploadState(moment,holder.upload_success_iv);
        setCreateTime(moment,holder.time_tv);
        setDes(moment,holder.des_tv);
        // A new listener per bind captures the current moment, position and views, so a reused row
        // edits the right item.
        contentView.setOnClickListener(new MOnclickListener(moment,position,holder.des_tv,holder.moment_iv));
        holder.moment_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,MomentDetailActivity.class) ;
                // The detail screen reads its moments from this static field, not from the Intent.
                Configs.mphpMoments = constructData(moment) ;
                intent.putExtra("from",from) ;
                mContext.startActivity(intent);
            }
        });

        return contentView;
    }
    public List<MPHPMoment> constructData(MPHPMoment singleItem){
        List<MPHPMoment> moments = new ArrayList<>() ;
        moments.add(singleItem) ;
        return moments ;
    }
    public void setImageView(MPHPMoment moment,ImageView iv){
        String path = moment.imageUrl ;
        // Thumbnails are square at a third of the screen width. For example, a 1080-px screen
        // gives 360 px, which is passed both to the URL builder and to the loader.
        if(from == 0&& !moment.isLocal){
            path = StringUtil.getNewPicUrl(path, MApplication.screenWidth/3,90) ;
            ImageCacheUtil.getInstance().loadImageByImageSize1(MApplication.screenWidth/3,MApplication.screenWidth/3,path,iv);
        }else{
            // A local path becomes a file URI, which is then decoded before loading. Any exception
            // returns early and leaves the view as it was.
            try {
                File file = new File(path);
                String mPath = Uri.fromFile(file).toString();
                String finalUrl = Uri.decode(mPath);
                ImageCacheUtil.getInstance().loadImageByImageSize1(MApplication.screenWidth/3,MApplication.screenWidth/3,finalUrl,iv);
            } catch (Exception e) {
                return ;
            }
        }
    }

    /**
     * 设置是否已经上传的标记
     */
    public void setUploadState(MPHPMoment moment,ImageView iv){
    // When from is 0 the mark is always hidden, whatever uploadState is.
    if (from == 0){
       iv.setVisibility(View.GONE);
    }else{
        if(moment.uploadState == 1){
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.GONE);
        }
    }
    }
    public void setDes(MPHPMoment moment,TextView tv){
        // An empty description shows a placeholder string resource instead.
        if(!TextUtils.isEmpty(moment.describe)){
            tv.setText(moment.describe);
        }else{
            tv.setText(R.string.have_no_pic_des);
        }
    }
    public void setCreateTime(MPHPMoment moment,TextView tv){
       // An empty time is skipped, so a reused row can keep older text.
       if(!TextUtils.isEmpty(moment.createTime)){
           tv.setText(moment.createTime);
       }
    }
    public class MOnclickListener implements View.OnClickListener{
        private MPHPMoment moment ;
        private int position ;
        private TextView temp_tv ;
        private ImageView tempIv ;
        public MOnclickListener(MPHPMoment moment,int position,TextView temp_tv,ImageView iv){
            this.moment = moment ;
            this.position = position ;
            this.temp_tv = temp_tv ;
            this.tempIv = iv ;
        }
        @Override
        public void onClick(View v) {
             Intent intent = new Intent(mContext,EditOnlineMomentActivity.class) ;
            // These fields tell editSuccessAction and deleteSuccessAction which row and views to
            // change.
            clickItem = position ;
            des_tv = temp_tv ;
            iv = tempIv ;
            // likedUsers is nulled on the list's own object before it goes into the Intent, so the
            // list entry loses it too.
            moment.likedUsers = null ;
            intent.putExtra("from",from) ;
            intent.putExtra("momentCount",mphpMomentInfos.size()) ;
            intent.putExtra("moment",moment) ;
            intent.putExtra("tripId",tripId) ;
            ((Activity)mContext).startActivityForResult(intent,0x1389);
        }
    }
    public class ViewHolder{
        ImageView moment_iv ;
        ImageView upload_success_iv ;
        TextView des_tv ;
        TextView time_tv ;
    }
}
