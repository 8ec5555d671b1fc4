/*
 * Shows a group's members from the shared Configs.members list in an XListView with pull refresh
 * and load more turned off. The first member is treated as the organizer: its uid becomes
 * orgnizerUid, its row shows the organizer flag, and the dial button rules in setDailInfo depend
 * on whether the signed-in uid matches it. Each row shows nickname, avatar, total track length
 * and, where allowed, a button that places a phone call. Tapping a row opens
 * NewRiderOtherPersonCenterActivity for that member's uid.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.GroupMember;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.dorroria.ituji_new.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysazo.qxzs.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 成员界面
 *
 */
public class MemberMoreActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private XListView fan_xlv;

    private SharedPreferenceUtil preferenceUtil;

    private String uid;
    private String orgnizerUid;

    private List<GroupMember> groupMembers;

    @Override
    public void loadLayout() {
        setContentView(R.layout.membermore_layout);
    }

    @Override
    public void findView() {
        setTitleBar();
        fan_xlv = (XListView) findViewById(R.id.fan_xlv);
        fan_xlv.setPullRefreshEnable(false);
        fan_xlv.setPullLoadEnable(false);
        fan_xlv.setXListViewListener(this);
        fan_xlv.setFooterDividersEnabled(false);
        fan_xlv.setHeaderDividersEnabled(false);
        fan_xlv.setOnItemClickListener(this);
    }

    public void setTitleBar() {
        ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
        ImageView right_iv = (ImageView) findViewById(R.id.right_iv);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("成员");
        left_iv.setOnClickListener(this);
        right_iv.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        preferenceUtil = new SharedPreferenceUtil(getApplicationContext());
        uid = preferenceUtil.getUserID();
        // Reads the list prepared elsewhere in Configs. When it is null or empty no adapter is set
        // and orgnizerUid stays null.
        groupMembers = Configs.members;

        if (groupMembers != null && groupMembers.size() > 0) {
            MyMemberGvAdapter adapter = new MyMemberGvAdapter();
            fan_xlv.setAdapter(adapter);
            // Member 0 is taken as the organizer for both the flag and the dialing rules.
            orgnizerUid = groupMembers.get(0).uid;

        }

    }

    /**
     * Adapter reading straight from groupMembers, recycling rows through ViewHolder tags.
     */
    public class MyMemberGvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return groupMembers.size();
        }

        @Override
        public GroupMember getItem(int position) {
            return groupMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.member_item_layout, null);
                holder.userimg = (CircleImageView) convertView
                        .findViewById(R.id.userimg);
                holder.username = (TextView) convertView
                        .findViewById(R.id.user_name_tv);
                holder.total_track_tv = (TextView) convertView.findViewById(R.id.total_track_tv);
                holder.dail_iv = (ImageView) convertView.findViewById(R.id.dail_iv);
                holder.group_orgnizer_iv = (ImageView) convertView.findViewById(R.id.group_orgnizer_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GroupMember groupMember = getItem(position);

            holder.username.setText(groupMember.nickname);
            ImageCacheUtil.getInstance().displayHeaderImage1(
                    groupMember.headicon, holder.userimg);
            setTotalTrackLength(groupMember, holder.total_track_tv);
            // Reset to hidden before setDailInfo because one of its branches leaves visibility
            // untouched. Without this, a recycled row could keep a visible dial icon from its
            // previous member.
            holder.dail_iv.setVisibility(View.GONE);
            setDailInfo(groupMember, position, holder.dail_iv);
            setOrgnizerFlagState(position, holder.group_orgnizer_iv);

            return convertView;
        }

    }


    /**
     * 设置是否显示领队按钮
     *
     * @param iv
     */
    public void setOrgnizerFlagState(int position, ImageView iv) {
        if (position == 0) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置拨号信息
     *
     * @param dail_iv 拨号图标
     */
    public void setDailInfo(final GroupMember groupMember, int position, ImageView dail_iv) {
        // Three cases by the signed-in uid. When nobody is signed in, or the user is not the
        // organizer, only the organizer's row may show a dial icon, and only if it has a phone
        // number. When the user is the organizer, their own row is hidden and other members with a
        // number show the icon. A match is tested with endsWith rather than equality.
        if (TextUtils.isEmpty(uid)) {
            if (position == 0 && !TextUtils.isEmpty(groupMember.phoneNumber)) {
                dail_iv.setVisibility(View.VISIBLE);
            } else {
                dail_iv.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(uid) && uid.endsWith(orgnizerUid)) {
            if (position == 0) {
                dail_iv.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(groupMember.phoneNumber)) {
                dail_iv.setVisibility(View.VISIBLE);
            }
        } else if (!TextUtils.isEmpty(uid) && !uid.endsWith(orgnizerUid)) {
            if (position == 0 && !TextUtils.isEmpty(groupMember.phoneNumber)) {
                dail_iv.setVisibility(View.VISIBLE);
            } else {
                dail_iv.setVisibility(View.GONE);
            }
        }

        // The listener is attached even when the icon is hidden. Tapping dials the member's number
        // directly with ACTION_CALL.
        dail_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + groupMember.phoneNumber));
                startActivity(intent);
            }
        });
    }

    /**
     * 设置总轨迹
     *
     */
    public void setTotalTrackLength(GroupMember member, TextView tv) {
        // The track sum is divided by 1000 to give kilometres. Under 3 shows "<3km"; otherwise two
        // decimals are shown, so 4.5 becomes "4.50km".
        double tempKM = member.trackLengthSum / 1000;
        if (tempKM < 3) {
            tv.setText("<3km");
        } else {
            String str = new DecimalFormat("#0.00").format(tempKM);
            tv.setText(str + "km");
        }
    }

    public class ViewHolder {
        CircleImageView userimg;
        TextView username;
        TextView total_track_tv;
        ImageView dail_iv;
        ImageView group_orgnizer_iv;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:

                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the image loader's memory cache on exit, dropping the avatars loaded for this
        // list.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    /**
     * Required by IXListViewListener but left empty, since pull refresh and load more are
     * disabled.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is one higher than the list index, so the first member's row arrives
        // as position 1.
        String uid = groupMembers.get(position - 1).uid;

        Intent intent = new Intent(this, NewRiderOtherPersonCenterActivity.class);
        intent.putExtra("uid", uid);

        startActivity(intent);
    }

}
