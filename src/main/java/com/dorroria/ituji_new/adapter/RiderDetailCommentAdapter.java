/*
 * Shows a list of RiderComment entries, each row holding the commenter's avatar, name and text,
 * and opens that commenter's profile screen when the row is tapped. Rows are recycled through a
 * ViewHolder kept in the view tag. setData must run before the list asks for getCount, because the
 * comment list starts null.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.RiderComment;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.ui.NewRiderOtherPersonCenterActivity;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class RiderDetailCommentAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<RiderComment> comments;

    public RiderDetailCommentAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Keeps the caller's list by reference; null becomes an empty list, giving zero rows. No
     * refresh happens here, so calling notifyDataSetChanged is up to the caller.
     */
    public void setData(List<RiderComment> tempData) {
        if(tempData!=null)
            comments = tempData;
        else
            comments = new ArrayList<RiderComment>();
    }

    public int getCount() {
        return comments.size();
    }

    public Object getItem(int position) {
        return comments.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up once per inflated row and then reused from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.rider_detail_comment_lv_item, null);
            viewHolder.header_view = (CircleImageView) convertView.findViewById(R.id.header_view);
            viewHolder.comment_view = (TextView) convertView.findViewById(R.id.comment_tv);
            viewHolder.username_tv = (TextView) convertView.findViewById(R.id.username_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below can capture this row's comment.
        final RiderComment comment = (RiderComment) getItem(position);
        viewHolder.username_tv.setText(comment.fromUserName);
        viewHolder.comment_view.setText(comment.content);
        ImageCacheUtil.getInstance().displayHeaderImage1(comment.fromAvatarUrl, viewHolder.header_view);
        // A new listener on every bind keeps a recycled row pointing at the comment it now shows;
        // the profile screen gets the commenter's from value under the uid key.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NewRiderOtherPersonCenterActivity.class);
                intent.putExtra("uid",comment.from);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        CircleImageView header_view;
        TextView username_tv;
        TextView comment_view;
        TextView time_view;
    }

}
