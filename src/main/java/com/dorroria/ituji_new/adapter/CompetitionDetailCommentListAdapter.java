/*
 * Drives the comment list on a competition page: each row shows the commenter's avatar, name, text
 * and time, an optional image grid, a nested reply list, and like and reply buttons. Rows are
 * bound in getView through the setData, setPic and setReplyData helpers and the like-icon helpers,
 * while button clicks go through MOnClickListener. The adapter holds the comment list, the current
 * user id and the index of the comment being replied to. A reply click in mode 0 records that
 * index and calls ReplyClickListener, and the host later calls addOneReply to append the posted
 * reply locally. Like and unlike go to the server, and the cached state changes only when the
 * response's "ret" is 1.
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

import com.dorroria.ituji_new.domain.CompetitionComment;
import com.dorroria.ituji_new.domain.CompetitionCommentImageInfo;
import com.dorroria.ituji_new.domain.CompetitionReply;
import com.dorroria.ituji_new.domain.PhpUserInfo;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.tool.UserMangerTools;
import com.dorroria.ituji_new.ui.CompetitionCommentActivity;
import com.dorroria.ituji_new.ui.LoginActivity;
import com.dorroria.ituji_new.ui.NewRiderOtherPersonCenterActivity;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.dorroria.ituji_new.widget.NoScrollGridView;
import com.dorroria.ituji_new.widget.NoScrollListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.CompetitionCommentAludRequest;
import com.sysazo.ituji_new.mhttp.CompetitionCommentCancelAludRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CompetitionDetailCommentListAdapter extends BaseAdapter {

    /**
     * Row data. setData with a list must run before getCount or getView, since nothing else
     * creates it.
     */
    private List<CompetitionComment> comments;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Current user id, read from shared preferences at construction and replaceable with setUid.
     * When it is empty the user counts as logged out, and both buttons open the login screen.
     */
    private String uid;
    private ReplyClickListener listener;

    /**
     * Index of the comment being replied to; -1 means none, and addOneReply then does nothing. It
     * is set by a reply click in mode 0 or by setCurrentReplyPosition.
     */
    private int currentReplyPosition = -1;

    public CompetitionDetailCommentListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        uid = new SharedPreferenceUtil(context).getUserID();
    }

    public void setListener(ReplyClickListener listener) {
        this.listener = listener;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCurrentReplyPosition(int currentReplyPosition) {
        this.currentReplyPosition = currentReplyPosition;
    }

    /**
     * Keeps the given list itself, so later changes the caller makes to it show here; null becomes
     * an empty list. Call notifyDataSetChanged afterwards.
     */
    public void setData(List<CompetitionComment> data) {
        if (data != null) {
            comments = data;
        } else {
            comments = new ArrayList<>();
        }
    }

    /**
     * Null or empty input is ignored. It does not call notifyDataSetChanged.
     */
    public void addAllData(List<CompetitionComment> data) {
        if (data != null && data.size() > 0) {
            comments.addAll(data);
        }
    }

    /**
     * Display mode. With 0 the reply button hands off to the listener, with 1 it opens the comment
     * screen, and the value is also passed down to each nested reply list.
     */
    private int from = 0;

    public void setFrom(int from) {
        this.from = from;
    }

    private String competitionId;

    public void setCompetitionId(String competitionId) {
        this.competitionId = competitionId;
    }

    /**
     * Appends a reply by the current user to the comment at currentReplyPosition and refreshes the
     * list. Nothing is added when no position is set or when there is no cached user info for uid.
     * The position is not reset, so a second call adds to the same comment.
     */
    public void addOneReply(String content, String toUserName) {
        if (currentReplyPosition != -1) {
            PhpUserInfo phpUserInfo = (PhpUserInfo) UserMangerTools.getInstance().readDataByUserId(uid, UserMangerTools.DataType.DataUserInfo);
            CompetitionComment comment = comments.get(currentReplyPosition);
            if (phpUserInfo != null) {
                CompetitionReply reply = new CompetitionReply();
                reply.content = content;
                reply.uid = phpUserInfo.uid;
                reply.userName = phpUserInfo.username;
                reply.toUserName = toUserName;
                // A comment with no reply list gets a new one, so its first reply can be stored.
                if (comment.replys != null) {
                    comment.replys.add(reply);
                } else {
                    comment.replys = new ArrayList<>();
                    comment.replys.add(reply);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends a locally posted comment with the current time and the current user's name and
     * avatar, then refreshes. The uid used here is re-read from shared preferences and shadows the
     * field. Name and avatar stay unset when no cached user info exists.
     */
    public void addOneComment(String content, List<String> imageList) {
        String uid = new SharedPreferenceUtil(mContext).getUserID();
        CompetitionComment data = new CompetitionComment();
        data.content = content;
        data.createdTime = TimeUtil.gettime();
        data.uid = uid;
        PhpUserInfo phpUserInfo = (PhpUserInfo) UserMangerTools.getInstance().readDataByUserId(uid, UserMangerTools.DataType.DataUserInfo);
        if (phpUserInfo != null) {
            data.userName = phpUserInfo.username;
            data.headIconUrl = phpUserInfo.headIconUrl;
        }
        // Image paths become local image entries. With no images the field stays null, and setPic
        // hides the grid.
        data.imageInfos = getLocalImages(imageList);
        comments.add(data);
        notifyDataSetChanged();
    }

    /**
     * Wraps each path as an entry marked isLocal, with the path in downLoadUrl, keeping the input
     * order. Example: two paths give two entries. Null or empty input returns null, not an empty
     * list.
     */
    public List<CompetitionCommentImageInfo> getLocalImages(List<String> imageList) {
        List<CompetitionCommentImageInfo> infos = null;
        if (imageList != null && imageList.size() > 0) {
            infos = new ArrayList<>();
            for (int i = 0; i < imageList.size(); i++) {
                CompetitionCommentImageInfo info = new CompetitionCommentImageInfo();
                info.downLoadUrl = imageList.get(i);
                info.isLocal = true;
                infos.add(info);
            }
        }
        return infos;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.competition_comment_item_layout, null);
            holder.pic_iv = (CircleImageView) view.findViewById(R.id.pic_iv);
            holder.nick_name_tv = (TextView) view.findViewById(R.id.nick_name_tv);
            holder.comment_tv = (EmojiconTextView) view.findViewById(R.id.comment_tv);
            holder.time_tv = (TextView) view.findViewById(R.id.time_tv);
            holder.reply_iv = (ImageView) view.findViewById(R.id.reply_iv);
            holder.laud_iv = (ImageView) view.findViewById(R.id.laud_iv);
            holder.pic_gv = (NoScrollGridView) view.findViewById(R.id.pic_gv);
            holder.reply_lv = (NoScrollListView) view.findViewById(R.id.reply_lv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final CompetitionComment data = comments.get(i);
        // Empty fields are cleared, so a recycled row does not keep text from another comment.
        setData(data, holder.nick_name_tv, holder.comment_tv, holder.time_tv, holder.pic_iv);
        // A fresh image adapter and reply adapter are built on each bind, so a recycled row never
        // shows another comment's images or replies.
        setPic(data, holder.pic_gv);
        setReplyData(data, holder.reply_lv, i);

        // Sets the like icon from the cached flag, falling back to the liked-user list.
        setTextDrawable(holder.laud_iv, data, i);

        // Both buttons use the same listener class, which tells them apart by view id. New
        // instances are made on each bind, so they hold this row's position and comment.
        holder.laud_iv.setOnClickListener(new MOnClickListener(i, holder.laud_iv, data));
        holder.reply_iv.setOnClickListener(new MOnClickListener(i, holder.reply_iv, data));

        holder.pic_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewRiderOtherPersonCenterActivity.class);
                intent.putExtra("uid", data.uid);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Derives the like flag from the liked-user list and stores it on the comment. When uid is
     * empty, or the list is null or empty, neither the flag nor the icon changes, which leaves the
     * normal icon that setTextDrawable already set.
     */
    public void setAlaudState(int i, CompetitionComment data, ImageView iv) {
        if (!(TextUtils.isEmpty(uid) || data.likedUser == null || data.likedUser.size() <= 0)) {
            boolean isAlaud = isContain(data);
            comments.get(i).isAlaud = isAlaud;
            if (isAlaud) {
                iv.setImageResource(R.drawable.competition_comment_alaud_hoverl_icon);
            } else {
                iv.setImageResource(R.drawable.competition_comment_alaud_normal_icon);
            }
        }
    }

    /**
     * Scans the liked users in order and stops at the first uid equal to the current one. It needs
     * a non-null likedUser list and uid, which setAlaudState checks before calling.
     */
    public boolean isContain(CompetitionComment data) {
        boolean flag = false;
        int dataCount = data.likedUser.size();
        for (int i = 0; i < dataCount; i++) {
            String tempUid = data.likedUser.get(i).uid;
            if (uid.equals(tempUid)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * A stored true flag wins without checking the list, so a like made in this session stays
     * shown even though laudComment does not add the user to likedUser. Otherwise the icon is
     * reset to normal and then recomputed from the list.
     */
    public void setTextDrawable(ImageView iv, CompetitionComment data, int i) {
        if (data.isAlaud) {
            iv.setImageResource(R.drawable.competition_comment_alaud_hoverl_icon);
        } else {
            iv.setImageResource(R.drawable.competition_comment_alaud_normal_icon);
            setAlaudState(i, data, iv);
        }
    }

    public class MOnClickListener implements View.OnClickListener {
        private int position;
        private ImageView iv;
        private CompetitionComment data;

        public MOnClickListener(int position, ImageView iv, CompetitionComment data) {
            this.position = position;
            this.iv = iv;
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.reply_iv:
                    if (TextUtils.isEmpty(uid)) {
                        skipToLogin();
                    } else {
                        // In mode 0 the index is remembered so that a later addOneReply targets
                        // this comment, and the listener collects the text. Mode 1 opens a
                        // separate comment screen with the comment id, its author and the
                        // competition id. Any other mode does nothing.
                        if (from == 0) {
                            currentReplyPosition = position;
                            if (listener != null) {
                                String commentId = comments.get(position).commentId;
                                String userName = comments.get(position).userName;
                                listener.onReplyClick(position, commentId, userName);
                            }
                        } else if (from == 1) {
                            String commentId = comments.get(position).commentId;
                            String userName = comments.get(position).userName;
                            Intent intent = new Intent(mContext, CompetitionCommentActivity.class);
                            intent.putExtra("commentId", commentId);
                            intent.putExtra("userName", userName);
                            intent.putExtra("competitionId", competitionId);
                            mContext.startActivity(intent);
                        }
                    }
                    break;
                case R.id.laud_iv:
                    if (TextUtils.isEmpty(uid)) {
                        skipToLogin();
                    } else {
                        // Chooses by the cached flag: a liked comment is unliked, any other is
                        // liked. The flag itself changes only in the request callbacks.
                        if (data.isAlaud) {
                            unLaudComment(iv, position);
                        } else {
                            laudComment(iv, position);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The avatar loader is called for every row whatever the url is. Empty text fields are set to
     * empty strings.
     */
    public void setData(CompetitionComment data, TextView nick_tv, EmojiconTextView comment_tv, TextView time_tv, CircleImageView head_iv) {
        ImageCacheUtil.getInstance().displayHeaderImage1(data.headIconUrl, head_iv);
        if (!TextUtils.isEmpty(data.userName)) {
            nick_tv.setText(data.userName);
        } else {
            nick_tv.setText("");
        }
        if (!TextUtils.isEmpty(data.content)) {
            comment_tv.setText(data.content);
        } else {
            comment_tv.setText("");
        }
        if (!TextUtils.isEmpty(data.createdTime)) {
            time_tv.setText(data.createdTime);
        } else {
            time_tv.setText("");
        }
    }

    public void setPic(CompetitionComment data, NoScrollGridView pic_gv) {
        if (data.imageInfos != null && data.imageInfos.size() > 0) {
            pic_gv.setVisibility(View.VISIBLE);
            CompetitionDetailCommentPicGvAdapter adapter = new CompetitionDetailCommentPicGvAdapter(mContext);
            adapter.setData(data.imageInfos);
            pic_gv.setAdapter(adapter);
        } else {
            pic_gv.setVisibility(View.GONE);
        }
    }

    /**
     * Each nested reply adapter gets the parent's mode and this row's index, and a reply tap sends
     * that index back in its broadcast.
     */
    public void setReplyData(CompetitionComment data, NoScrollListView reply_lv, int i) {
        if (data.replys != null && data.replys.size() > 0) {
            reply_lv.setVisibility(View.VISIBLE);
            CompetitionCommentReplyAdapter adapter = new CompetitionCommentReplyAdapter(mContext);
            adapter.setInfos(data.replys);
            adapter.setFrom(from);
            adapter.setIndex(i);
            reply_lv.setAdapter(adapter);
        } else {
            reply_lv.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the login screen, which both buttons use when uid is empty.
     */
    public void skipToLogin() {
        mContext.startActivity(new Intent(mContext, LoginActivity.class));
    }

    /**
     * Sends the cancel request built with the same parameter helper as the like request. On ret 1
     * it shows the normal icon, clears isAlaud and removes every entry of the current user from
     * likedUser, so setAlaudState cannot turn the flag back on. Any other result or a failure
     * leaves the state unchanged.
     */
    public void unLaudComment(final ImageView iv, final int position) {
        String commentId = comments.get(position).commentId;
        CompetitionCommentCancelAludRequest request = new CompetitionCommentCancelAludRequest();
        request.setRequestParams(RequestParamUtil.laudCompetitionCommentsRequest(uid, commentId));
        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                if (1 == conJsonObject.optInt("ret")) {
                    iv.setImageResource(R.drawable.competition_comment_alaud_normal_icon);
                    CompetitionComment comment = comments.get(position);
                    comment.isAlaud = false;
                    if (comment.likedUser != null) {
                        // The loop runs backwards so that removing an entry does not shift the
                        // indices still to be visited.
                        for (int k = comment.likedUser.size() - 1; k >= 0; k--) {
                            if (TextUtils.equals(uid, comment.likedUser.get(k).uid)) {
                                comment.likedUser.remove(k);
                            }
                        }
                    }
                    Toast.makeText(mContext, "取消点赞成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
        request.startRequest();
    }

    /**
     * On ret 1 it shows the liked icon and sets isAlaud, while likedUser is left unchanged;
     * setTextDrawable relies on the flag for this. Any other result or a failure leaves the state
     * unchanged.
     */
    public void laudComment(final ImageView iv, final int position) {
        String commentId = comments.get(position).commentId;
        CompetitionCommentAludRequest request = new CompetitionCommentAludRequest();
        request.setRequestParams(RequestParamUtil.laudCompetitionCommentsRequest(uid, commentId));
        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                if (1 == conJsonObject.optInt("ret")) {
                    iv.setImageResource(R.drawable.competition_comment_alaud_hoverl_icon);
                    comments.get(position).isAlaud = true;
                    Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
        request.startRequest();
    }

    public class ViewHolder {
        CircleImageView pic_iv;
        TextView nick_name_tv;
        EmojiconTextView comment_tv;
        TextView time_tv;
        ImageView laud_iv;
        ImageView reply_iv;
        NoScrollGridView pic_gv;
        NoScrollListView reply_lv;
    }

    /**
     * Implemented by the host to start reply input. The position is the comment's index in this
     * adapter, and name is that comment author's user name.
     */
    public interface ReplyClickListener {
        void onReplyClick(int position, String commentId, String name);
    }
}
