/*
 * Shows the replies under one competition comment, each row being the author (plus the replied-to
 * user when present) and the reply text. The parent comment list builds one of these per comment,
 * passing the reply list, the parent row index via setIndex and the parent's mode via setFrom. In
 * mode 0, tapping a reply broadcasts an "update_reply_item" intent. The intent carries the reply's
 * ids, the tapped reply's author as the new target user and the current user's name, so a receiver
 * can start a reply to that reply.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.CompetitionReply;
import com.dorroria.ituji_new.domain.PhpUserInfo;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.UserMangerTools;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class CompetitionCommentReplyAdapter extends BaseAdapter {

    /**
     * Position of the parent comment in the outer list, sent back as "position" in the broadcast.
     */
    private int index;
    private List<CompetitionReply> infos;
    private LayoutInflater inflater;
    private Context mContext;

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Keeps the given list itself; null becomes an empty list so getCount and getView can run.
     */
    public void setInfos(List<CompetitionReply> infos) {
        if (infos != null) {
            this.infos = infos;
        } else {
            this.infos = new ArrayList<>();
        }
    }

    /**
     * Appends to the list set by setInfos, so setInfos must have run first; null data changes
     * nothing. It does not call notifyDataSetChanged.
     */
    public void addData(List<CompetitionReply> data) {
        if (data != null) {
            infos.addAll(data);
        }

    }

    public CompetitionCommentReplyAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Mode copied from the parent adapter. Only 0 enables the tap broadcast; with any other value
     * the rows do nothing when tapped.
     */
    private int from;

    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.competition_comment_reply_item_layout, null);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.reply_tv = (TextView) convertView.findViewById(R.id.reply_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CompetitionReply reply = infos.get(i);
        setUserName(reply, holder.name_tv);
        // Empty content is cleared, so a recycled row does not keep the previous reply's text.
        if (!TextUtils.isEmpty(reply.content)) {
            holder.reply_tv.setText(reply.content);
        } else {
            holder.reply_tv.setText("");
        }
        // The listener is replaced on each bind, so a recycled row carries the reply it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from == 0) {
                    // The current user's name is looked up in the cached user data keyed by the
                    // user id stored in shared preferences.
                    String uid = new SharedPreferenceUtil(mContext).getUserID();
                    PhpUserInfo phpUserInfo = (PhpUserInfo) UserMangerTools.getInstance().readDataByUserId(uid, UserMangerTools.DataType.DataUserInfo);
                    String commentId = reply.commentId;
                    String toUserName = reply.userName;
                    String userName = phpUserInfo.username;
                    String replyId = reply.replyId;
                    // Sent as a broadcast with the action "update_reply_item"; only receivers
                    // registered for that action get the ids and names.
                    Intent intent = new Intent("update_reply_item");
                    intent.putExtra("commentId", commentId);
                    intent.putExtra("toUserName", toUserName);
                    intent.putExtra("userName", userName);
                    intent.putExtra("replyId", replyId);
                    intent.putExtra("position", index);
                    mContext.sendBroadcast(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Builds the speaker prefix shown before the reply text. When toUserName is set but userName
     * is empty, neither case matches and no prefix is shown.
     */
    public void setUserName(CompetitionReply reply, TextView tv) {
        String userNameContent = null;
        // "A：" when there is no target user, "A回复B：" when both are set. If userName is empty
        // the text is cleared, so a recycled row does not keep its old text.
        if (!TextUtils.isEmpty(reply.userName) && TextUtils.isEmpty(reply.toUserName)) {
            userNameContent = reply.userName + "：";
        } else if (!TextUtils.isEmpty(reply.userName) && !TextUtils.isEmpty(reply.toUserName)) {
            userNameContent = reply.userName + "回复" + reply.toUserName + "：";
        }
        if (!TextUtils.isEmpty(userNameContent)) {
            tv.setText(userNameContent);
        } else {
            tv.setText("");
        }
    }

    public class ViewHolder {
        TextView name_tv;
        TextView reply_tv;
    }
}
