/*
 * Shows a grid of comment images, loading each cell either from a local file path or from a
 * resized remote URL, both through ImageCacheUtil. Tapping a cell copies every image URL, in grid
 * order, into the static Configs.mphpMoments list and opens MomentDetailActivity at the tapped
 * position. setData(List) must be called before the adapter is attached, because getCount reads
 * the list directly.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.CompetitionCommentImageInfo;
import com.dorroria.ituji_new.domain.MPHPMoment;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.ui.MomentDetailActivity;
import com.sysazo.qxzs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CompetitionDetailCommentPicGvAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    /**
     * Backing list for the grid; null until setData(List) is called, and never null after that.
     */
    private List<CompetitionCommentImageInfo> comments;

    private Context mContext;

    public CompetitionDetailCommentPicGvAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and turns null into an empty list so
     * getCount returns 0; it does not call notifyDataSetChanged.
     */
    public void setData(List<CompetitionCommentImageInfo> tempData) {
        if(tempData != null) {
            this.comments = tempData;
        } else {
            this.comments = new ArrayList<CompetitionCommentImageInfo>();
        }
    }

    @Override
    public int getCount() {
        return this.comments.size();
    }

    @Override
    public Object getItem(int i) {
        return this.comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means a fresh cell, so the layout is inflated once and its ImageView is
        // cached in a ViewHolder; recycled cells reuse that holder.
        if(view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.competition_comment_pic_gv_item_layout, null);
            holder.pic_iv = (ImageView) view.findViewById(R.id.pic_iv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        //draw data
        CompetitionCommentImageInfo data = this.comments.get(i);

        // A null entry gets no image load and no click listener.
        if(data != null) {
            setData(data, holder.pic_iv);
            // The listener captures the position i, so constructData receives the index of the
            // cell that was tapped.
            holder.pic_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    constructData(i);
                }
            });
        }
        return view;
    }

    /**
     * Builds one MPHPMoment per comment so that positions line up with "index"; a null entry still
     * adds a moment with a null imageUrl, keeping later indexes in place. Example: three images,
     * tap the second, and index 1 points at the second moment.
     */
    public void constructData(int index) {
        List<MPHPMoment> datas = new ArrayList<>();
        for (int i = 0; i < comments.size(); i++) {
            MPHPMoment data = new MPHPMoment();
            data.imageUrl = comments.get(i) != null ? comments.get(i).downLoadUrl : null;
            datas.add(data);
        }

        // The image list travels through the static Configs field, while only "from" and "index"
        // go into the Intent extras.
        Configs.mphpMoments = datas;
        Intent intent = new Intent(mContext, MomentDetailActivity.class);
        intent.putExtra("from", 0);
        intent.putExtra("index", index);
        mContext.startActivity(intent);
    }

    /**
     * Local images are loaded as a square one fifth of the screen width (a 1080 px screen gives
     * 216 x 216); remote URLs are first rewritten by StringUtil.getNewPicUrl using the same width.
     */
    public void setData(CompetitionCommentImageInfo data, ImageView pic_iv) {
        if(data.isLocal) {
            try {
                String path  = data.downLoadUrl;
                File file = new File(path);
                Uri uri = Uri.fromFile(file);
                // Uri.fromFile percent-encodes characters such as spaces, and decoding turns them
                // back before the string reaches the image loader.
                String finalUri = Uri.decode(uri.toString());
                int width = MApplication.screenWidth / 5;
                int height = width;
                ImageCacheUtil.getInstance().loadImageByImageSize1(width, height, finalUri, pic_iv);
            } catch (Exception e) {

            }
        } else {
            String finalPath = StringUtil.getNewPicUrl(data.downLoadUrl, (MApplication.screenWidth / 5), 90);
            ImageCacheUtil.getInstance().displayImage(finalPath, pic_iv);
        }
    }

    public class ViewHolder {
        ImageView pic_iv;
    }
}
