/*
 * Shows one rider club's home page for the teamId passed in the intent, and adapts the screen to
 * whether the current uid is the club's leader, a member or an outsider. initData registers a
 * broadcast receiver and requests the detail. onFinish sends each HTTP reply, by its Type, to a
 * parser, and parseData fills the views and sets the role flags that later decide what the bottom
 * button, the exit button and the badge do. Fields such as teamData, type and clickPosition carry
 * state from one callback to the next, and onDestroy unregisters the receiver and cancels
 * requests.
 */
package com.dorroria.ituji_new.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.RiderActivityAdapter;
import com.dorroria.ituji_new.adapter.RiderTeamMemberAdapter;
import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.GroupMember;
import com.dorroria.ituji_new.domain.RiderTeamInfo;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.PhotoUtil;
import com.dorroria.ituji_new.widget.ChooseActivityDialog;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.dorroria.ituji_new.widget.NoScrollGridView;
import com.dorroria.ituji_new.widget.NoScrollListView;
import com.dorroria.ituji_new.widget.PhotoDialog;
import com.dorroria.ituji_new.widget.XScrollView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.ituji_new.mhttp.UploadClubPortraitRequest;
import com.sysazo.ituji_new.mhttp.UploadMediaPicRequest;
import com.sysazo.qxzs.R;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 俱乐部主页页面(该页面负责俱乐部解散与退出操作)
 */
public class RiderClubDetailActivity extends BaseActivity implements View.OnClickListener, HttpCallback {

    private XScrollView scrollView;
    private ImageView pic_iv;//俱乐部背景
    private CircleImageView useimg;//俱乐部头像
    private CircleImageView reporter_portrait_iv;//领队头像
    private TextView right_tv;
    private TextView team_name_tv;//俱乐部名称
    private TextView team_id_tv;//俱乐部id
    private TextView reporter_name_tv;//领队昵称
    private TextView distance_tv;//总里程
    private TextView address_tv;//所在区域
    private TextView des_tv;//俱乐部描述
    private TextView exit_team_tv;//退出俱乐部
    private TextView notice_content_tv;//最新公告
    private NoScrollGridView member_gv;//俱乐部成员
    private NoScrollListView activity_lv;//俱乐部活动内容
    private TextView bottom_tv;
    private TextView title_tv;//标题
    private RelativeLayout des_rl;//描述
    private RelativeLayout notice_rl;//公告

    /**
     * Read from the intent in initData and sent with every detail, join, quit and upload request.
     */
    private String teamId;
    /**
     * Filled from teamSecretId in setViewData; the bottom button opens the group chat only when
     * this and chatTitle are both non-empty.
     */
    private String chatId;
    private String chatTitle;//群聊id和群聊名称
    private ChooseActivityDialog activityDialog;
    /**
     * Set in setViewState; it picks the confirmation text and the type value sent to the server, 1
     * to leave and 0 to disband.
     */
    private boolean isExistTeam = true;//true为退出俱乐部,false为解散俱乐部
    /**
     * Starts true, so until the detail has loaded the bottom button offers to apply.
     */
    private boolean isApplyTeam = true;//是否可以申请加入俱乐部
    private boolean isPortraitEdit;//是否能编辑俱乐部头像
    /**
     * The edit screen's result does not say which field it edited, so onActivityResult reads this
     * to choose the description text or the notice text.
     */
    private int clickPosition;//区分点击描述还是点击公告
    /**
     * Stays null until a loaded team has at least one activity, which is why the receiver checks
     * it before use.
     */
    private RiderActivityAdapter adapter;
    /**
     * Set to 0 for the leader and 1 for a member in setViewState, and read by parseExitData to
     * choose its message; the parameter of existRiderTeam with the same name hides this field.
     */
    private int type;//俱乐部退出标识状态
    private PhotoDialog photoDialog;//头像编辑对话框
    /**
     * Null until the first successful parse; editRiderClub and the leader portrait click do
     * nothing while it is null.
     */
    private RiderTeamInfo.RiderTeam teamData;


    @Override
    public void loadLayout() {
        setContentView(R.layout.rider_team_detail_layout);
    }

    @Override
    public void findView() {
        bottom_tv = (TextView) findViewById(R.id.bottom_tv);
        bottom_tv.setOnClickListener(this);
        setTitleBar();
        // The scrollable content is built here, so every view it holds exists once findView
        // returns.
        setXScrollView();
    }

    /**
     * 设置标题栏
     */
    public void setTitleBar() {
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("俱乐部主页");
        right_tv = (TextView) findViewById(R.id.right_text_iv);
        right_tv.setText("组织活动");
        right_tv.setVisibility(View.GONE);
        right_tv.setOnClickListener(this);

        findViewById(R.id.left_iv).setOnClickListener(this);
    }

    /**
     * 设置XScrollView
     */
    public void setXScrollView() {
        scrollView = (XScrollView) findViewById(R.id.xScrollView);
        // Inflated without a parent and then handed to XScrollView, which places it.
        View contentView = LayoutInflater.from(this).inflate(R.layout.rider_club_detail_sc_contentview, null);
        initScrollContentView(contentView);
        scrollView.setView(contentView);
        // Pull-to-load and pull-to-refresh are off, so the view only scrolls; reloads come from
        // broadcasts.
        scrollView.setPullLoadEnable(false);
        scrollView.setPullRefreshEnable(false);
    }

    /*
    初始化scrollView
     */
    private void initScrollContentView(View view) {
        pic_iv = (ImageView) view.findViewById(R.id.pic_iv);
        useimg = (CircleImageView) view.findViewById(R.id.useimg);
        reporter_portrait_iv = (CircleImageView) view.findViewById(R.id.reporter_portrait_iv);
        team_name_tv = (TextView) view.findViewById(R.id.team_name_tv);
        team_id_tv = (TextView) view.findViewById(R.id.team_id_tv);
        distance_tv = (TextView) view.findViewById(R.id.distance_tv);
        address_tv = (TextView) view.findViewById(R.id.address_tv);
        des_tv = (TextView) view.findViewById(R.id.des_tv);
        exit_team_tv = (TextView) view.findViewById(R.id.exit_team_tv);
        reporter_name_tv = (TextView) view.findViewById(R.id.reporter_name_tv);
        notice_content_tv = (TextView) view.findViewById(R.id.notice_content_tv);
        member_gv = (NoScrollGridView) view.findViewById(R.id.member_gv);
        activity_lv = (NoScrollListView) view.findViewById(R.id.activity_lv);
        // The header is added while activity_lv still has no adapter; setClubActivityInfo sets one
        // later.
        initActivityLvHeadView(activity_lv);//初始化活动列表
        des_rl = (RelativeLayout) view.findViewById(R.id.des_rl);
        notice_rl = (RelativeLayout) view.findViewById(R.id.notice_rl);

        // The description and notice rows get no listener here; setViewState attaches them for the
        // leader only.
        reporter_portrait_iv.setOnClickListener(this);
        exit_team_tv.setOnClickListener(this);
        useimg.setOnClickListener(this);
    }

    /*
    设置活动列表的头部标题
     */
    public void initActivityLvHeadView(NoScrollListView lv) {
        View view = LayoutInflater.from(this).inflate(R.layout.rider_club_activity_lv_head_layout, null);
        RelativeLayout head_rl = (RelativeLayout) view.findViewById(R.id.head_rl);
        head_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header before teamId is known does nothing.
                if (!TextUtils.isEmpty(teamId)) {
                    Intent intent = new Intent(RiderClubDetailActivity.this, RiderClubActivityListActivity.class);
                    intent.putExtra("teamId", teamId);
                    startActivity(intent);
                }
            }
        });
        // The header becomes row 0 of the list, ahead of the adapter's activity rows.
        lv.addHeaderView(view);
    }


    @Override
    public void initData() {
        // The receiver is registered before the first request, so a create-activity broadcast that
        // arrives during loading triggers another fetch.
        startBroadcast();
        teamId = getIntent().getStringExtra("teamId");
        // The progress dialog is dismissed in onFinish, whether the request succeeds or fails.
        dialog.showNewDialog(this);
        getRiderTeamById(teamId);//根据车队id获取单独车队信息
    }


    /**
     * 初始化广播
     */
    public void startBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("CREATE_ACTIVITY_BROADCAST");
        filter.addAction("exist_activity");
        registerReceiver(broadcastReceiver, filter);
    }
    public void stopBroadcast() {
        // The field is initialised when the activity is created, so this check always passes, and
        // unregistering pairs with the registration in initData.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }
    /**
     * 广播跟新数据
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either of these actions reloads the whole club detail, so a newly created activity
            // shows up in the list.
            if (intent.getAction().equals("CREATE_ACTIVITY_BROADCAST") || intent.getAction().equals("update_rider_person_center")) {
                getRiderTeamById(teamId);//根据车队id获取单独车队信息
            } else if (intent.getAction().equals("exist_activity")) {//退出活动
                if (adapter != null) {
                    // Leaving an activity only switches the signup state in the current adapter,
                    // without a new fetch.
                    adapter.updateContentStatus();//切换报名状态
                }
            }
        }
    };


    /**
     * 根据车队id获取俱乐部详情
     */
    @SuppressWarnings("deprecation")
    public void getRiderTeamById(String teamId) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("teamId", teamId);
        // The reply returns to onFinish with threadName "GetRiderTeamDetail".
        request = HttpFactory.request(Type.GetRiderTeamDetail, paramsMap, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_text_iv://创建活动
                // The dialog is created once and reused, but teamId is set again before each show.
                if (activityDialog == null) {
                    activityDialog = new ChooseActivityDialog(this);
                }
                activityDialog.setTeamId(teamId);
                activityDialog.show();
                break;
            case R.id.des_rl://编辑描述
                clickPosition = 0;
                editRiderClub(clickPosition);
                break;
            case R.id.useimg://跟新头像
                // Only the leader gets isPortraitEdit true, so taps by anyone else are ignored.
                if (isPortraitEdit) {
                    if (photoDialog == null) {
                        photoDialog = new PhotoDialog(this);
                    }
                    photoDialog.show();
                }
                break;
            case R.id.bottom_tv:
                bottomIvClickEvent();//处理底部按钮点击事件
                break;
            case R.id.exit_team_tv:
                cancelTeamClickEvent();//取消俱乐部(解散或者退出)
                break;
            case R.id.reporter_portrait_iv://领队头像点击
                // leadId may be empty in the loaded data, and then no profile is opened.
                if (teamData != null && !TextUtils.isEmpty(teamData.leadId)) {
                    Intent pIntent = new Intent(this, NewRiderOtherPersonCenterActivity.class);
                    pIntent.putExtra("uid", teamData.leadId);
                    startActivity(pIntent);
                }
                break;
            case R.id.notice_rl:
                clickPosition = 1;
                editRiderClub(clickPosition);//编辑公告
                break;
        }
    }


    /**
     * 编辑俱乐部信息
     */
    public void editRiderClub(int from) {
        if (teamData != null) {
            Intent intent = new Intent(RiderClubDetailActivity.this, EditRiderClubDetailActivity.class);
            intent.putExtra("teamId", teamId);
            intent.putExtra("teamName", teamData.teamName);
            // from 0 passes the description and from 1 passes the newest notice; with no notice
            // the editor gets no content extra at all.
            if (from == 0) {
                intent.putExtra("content", teamData.description);
            } else if (from == 1) {
                if (teamData.newestAnnouncement != null) {
                    intent.putExtra("content", teamData.newestAnnouncement.contents);
                }
            }
            intent.putExtra("from", from);
            // 5001 is matched in onActivityResult together with result code 5002.
            startActivityForResult(intent, 5001);
        }

    }

    /**
     * 处理底部按钮点击事件(申请加入,加入群聊)
     */
    public void bottomIvClickEvent() {
        if (isApplyTeam) {//申请加入
            showJoinDialog();
        } else if (!isApplyTeam) {//加入群聊
            // The chat opens only when RongIM has an instance and both chat id and title are
            // known; otherwise a toast reports the missing id.
            if (RongIM.getInstance() != null && !TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(chatTitle)) {
                RongIM.getInstance().startGroupChat(RiderClubDetailActivity.this, chatId, "" + chatTitle);
            } else {
                Toast.makeText(getApplicationContext(), "chatId不存在", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 展示加入理由对话框
     */
    public void showJoinDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.cancel_activity_dialog_layout, null);
        final EditText reason_et = (EditText) view.findViewById(R.id.reason_et);
        // The reason field comes from a shared dialog layout; getReason2cancel checks it when OK
        // is tapped.
        AlertDialog.Builder cancelDialog = new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setView(view)
                .setMessage("请输入您要加入俱乐部的理由")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getReason2cancel(reason_et, dialog);
                    }
                })
                .setNegativeButton("取消", null);
        cancelDialog.create().show();
    }

    /**
     * 获得加入理由
     */
    public void getReason2cancel(EditText reason_et, DialogInterface dialog) {
        // An empty reason only shows a toast, so a join request is never sent without a reason.
        if (TextUtils.isEmpty(reason_et.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请输入您要加入俱乐部的理由", Toast.LENGTH_SHORT).show();
        } else {
            dialog.cancel();
            joinRiderTeam(reason_et.getText().toString(), uid, teamId);
        }
    }

    /**
     * 加入俱乐部
     */
    public void joinRiderTeam(String joinReason, String uid, String teamId) {
        dialog.showNewDialog(this);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", uid);
        paramsMap.put("teamId", teamId);
        // Empty reasons are left out of the map rather than sent as empty strings.
        if (!TextUtils.isEmpty(joinReason)) {
            paramsMap.put("joinReason", joinReason);
        }
        request = HttpFactory.request(Type.JoinTeam, paramsMap, this);
    }


    /**
     * 退出俱乐部或解散俱乐部
     */
    public void cancelTeamClickEvent() {
        // The leader sees the disband question and a member sees the leave question, as set by
        // setViewState.
        if (isExistTeam) {
            showCancelDialog("您确定要退出车队吗？", isExistTeam);
        } else if (!isExistTeam) {
            showCancelDialog("您确定要解散车队吗？", isExistTeam);
        }
    }

    /**
     * 显示退出俱乐部对话框*
     */
    public void showCancelDialog(String content, final boolean isExistTeam) {
        AlertDialog.Builder closeApplication = new AlertDialog.Builder(this);
        closeApplication.setTitle("温馨提示!");
        closeApplication.setMessage(content);
        closeApplication.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The captured parameter, not the field, picks the server type: 1 leaves the club
                // and 0 disbands it.
                if (isExistTeam) {//退出俱乐部
                    existRiderTeam(1);
                } else {//解散俱乐部
                    existRiderTeam(0);
                }
            }
        });
        closeApplication.setNegativeButton(R.string.cancel, null);
        closeApplication.show();
    }

    /**
     * 解散俱乐部或者退出俱乐部
     */
    public void existRiderTeam(int type) {
        dialog.showNewDialog(this);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("teamId", teamId);
        // Sent as the decimal string "0" or "1".
        paramsMap.put("type", type + "");
        paramsMap.put("uid", uid);
        request = HttpFactory.request(Type.quitTeam, paramsMap, this);
    }

    @Override
    public void onFinish(boolean success, String respond, String threadName) {
        // The progress dialog closes for every reply, before its type is checked.
        dialog.cancelNewDialog();
        if (success) {
            // threadName must be the exact name of a Type constant; any other value makes valueOf
            // throw IllegalArgumentException, which is not caught here.
            Type type = Type.valueOf(threadName);
            switch (type) {
                case GetRiderTeamDetail:
                    parseData(respond);
                    break;
                case quitTeam:
                    parseExitData(respond);
                    break;
                case JoinTeam:
                    parseJoinTeamData(respond);
                    break;
                default:
                    break;
            }
        } else {
            // Every failure, whatever the request, shows the same network message.
            Toast.makeText(getApplicationContext(), "请检查您的网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 解析加入俱乐部
     */
    public void parseJoinTeamData(String respond) {
        try {
            // A reply that is not JSON makes the constructor throw, and the empty catch below
            // means no message is shown at all.
            JSONObject jsonObject = new JSONObject(respond);
            // On ret 1 the server message is shown only when there is one; on any other ret the
            // server message is shown, or a default failure text when it is empty.
            if (jsonObject.optInt("ret") == 1) {
                String msg = jsonObject.optString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }

            } else {
                String msg = jsonObject.optString("msg");
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(getApplicationContext(), "您的申请提交失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 解析退出数据
     */
    public void parseExitData(String respond) {
        try {
            JSONObject jsonObject = new JSONObject(respond);
            // Any ret other than 1 does nothing, and the page stays open.
            if (jsonObject.optInt("ret") == 1) {
                String text = "";
                // type 0 means the leader disbanded the club, so UPDATE_RIDER_TEAM_LIST is
                // broadcast for club lists to refresh; type 1 means a member left.
                if (type == 0) {
                    text = "解散车队成功";
                    sendBroadcast(new Intent("UPDATE_RIDER_TEAM_LIST"));
                } else {
                    text = "退出车队成功";
                }
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                // After a successful leave or disband the page closes, since its role state no
                // longer holds.
                finish();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 解析车队详情
     */
    public void parseData(String respond) {
        try {
            JSONObject jsonObject = new JSONObject(respond);
            // A reply without a "team" object gives null here, and toString then throws
            // NullPointerException; it is caught below and the views keep their earlier state.
            String teamJson = jsonObject.optJSONObject("team").toString();
            teamData = RiderTeamInfo.getSingleRiderTeam(teamJson);
            if (teamData != null) {
                // The role flags are set first, then the text and images, then the activity list.
                setViewState(teamData);//设置俱乐部状态
                setViewData(teamData);//设置俱乐部信息
                setClubActivityInfo(teamData);//设置活动
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置数据
     */
    public void setViewData(RiderTeamInfo.RiderTeam teamData) {
        // Chat id and title are stored for the bottom button's group-chat path.
        chatId = teamData.teamSecretId;
        chatTitle = teamData.teamName;

        // Appending "" turns a null name into the text "null" instead of failing.
        team_name_tv.setText(teamData.teamName + "");
        team_id_tv.setText("ID：" + teamData.teamId);
        // trackLength is divided by 1000 and shown with a km suffix.
        distance_tv.setText(teamData.trackLength / 1000 + "km");

        if (!TextUtils.isEmpty(teamData.description)) {
            des_tv.setText(teamData.description);
        } else {
            des_tv.setText("暂无描述信息");
        }

        if (teamData.cityInfo != null) {
            // Province and city are joined with no separator; with no city info the address text
            // is left as it was.
            address_tv.setText(teamData.cityInfo.provinceName + teamData.cityInfo.cityName);
        }

        // Without a newest announcement the notice text keeps its previous value.
        if (teamData.newestAnnouncement != null)
            notice_content_tv.setText(teamData.newestAnnouncement.contents);//最新公告

        // The badge is always passed on, but the background is set only when a URL is present, so
        // pic_iv otherwise keeps its layout image.
        ImageCacheUtil.getInstance().displayHeaderImage1(teamData.badge, useimg);//展示俱乐部头像
        if (!TextUtils.isEmpty(teamData.bgImageUrl)) {
            ImageCacheUtil.getInstance().displayImage(teamData.bgImageUrl, pic_iv);
        }

        //设置领队
        setLeaderInfo(teamData.members);
        //设置俱乐部成员
        setMember(teamData);
    }

    /**
     * 设置领队信息
     */
    public void setLeaderInfo(List<GroupMember> tempData) {
        if (tempData != null && tempData.size() > 0) {
            // The first entry of the members list is shown as the leader; it is not compared with
            // leadId.
            GroupMember leadMember = tempData.get(0);
            if (leadMember != null) {
                reporter_name_tv.setText(leadMember.nickname);
                // The portrait is loaded at a quarter of the screen width in both directions, for
                // example 270 by 270 on a 1080-pixel-wide screen.
                ImageCacheUtil.getInstance().loadHeadImageByImageSize(MApplication.screenWidth / 4, MApplication.screenWidth / 4, leadMember.headicon, reporter_portrait_iv);
            }
        }
    }

    /**
     * 设置车队成员
     */
    public void setMember(RiderTeamInfo.RiderTeam teamData) {
        // Every load builds a new adapter, replacing the member grid content.
        RiderTeamMemberAdapter memberAdapter = new RiderTeamMemberAdapter(this);
        memberAdapter.setData(teamData.members);
        member_gv.setAdapter(memberAdapter);
    }

    /**
     * 修改车队状态(先去判定是否是领队或者是否已经是成员)
     */
    public void setViewState(RiderTeamInfo.RiderTeam teamData) {
        // Appending "" makes a null leadId compare as the text "null"; uid itself must be
        // non-null, or equals throws.
        if (uid.equals("" + teamData.leadId)) {//是领队
            this.isExistTeam = false;
            this.isApplyTeam = false;
            type = 0;
            exit_team_tv.setText("解散俱乐部");
            bottom_tv.setText("加入群聊");
            exit_team_tv.setVisibility(View.VISIBLE);
            right_tv.setVisibility(View.VISIBLE);

            // Only the leader's rows get click listeners; the other branches disable the rows and
            // never attach one.
            notice_rl.setOnClickListener(this);
            des_rl.setOnClickListener(this);
            isPortraitEdit = true;
        } else if (!uid.equals("" + teamData.leadId) && isJoinTeam(teamData)) {//不是领队的话,是成员
            this.isExistTeam = true;
            this.isApplyTeam = false;
            exit_team_tv.setText("退出俱乐部");
            type = 1;
            bottom_tv.setText("加入群聊");
            exit_team_tv.setVisibility(View.VISIBLE);
            right_tv.setVisibility(View.VISIBLE);
            notice_rl.setEnabled(false);
            des_rl.setEnabled(false);
            isPortraitEdit = false;
        } else if (!isJoinTeam(teamData)) {//不是领队,也不是成员
            this.isApplyTeam = true;
            exit_team_tv.setVisibility(View.GONE);
            bottom_tv.setText("申请加入");
            right_tv.setVisibility(View.GONE);
            notice_rl.setEnabled(false);
            des_rl.setEnabled(false);
            isPortraitEdit = false;
        }

    }

    /**
     * 判定自己是不是该俱乐部成员
     */
    public boolean isJoinTeam(RiderTeamInfo.RiderTeam teamData) {
        // Every member is scanned without stopping early; the result is true if any uid matches,
        // and false for a null or empty list.
        boolean flag = false;
        List<GroupMember> groupMembers = teamData.members;
        if (groupMembers != null && groupMembers.size() > 0) {
            for (int i = 0; i < groupMembers.size(); i++) {
                String mUid = groupMembers.get(i).uid;
                if (!TextUtils.isEmpty(mUid) && mUid.equals(uid)) {
                    flag = true;
                }
            }
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 设置活动
     */
    public void setClubActivityInfo(RiderTeamInfo.RiderTeam teamData) {
        // An adapter is created only when there are activities; otherwise activity_lv keeps
        // whatever adapter it already had.
        if (teamData.groups != null && teamData.groups.size() > 0) {
            adapter = new RiderActivityAdapter(this);
            adapter.setData(teamData.groups);
            activity_lv.setAdapter(adapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The edit screen returns 5002 with the new text, which is shown right away without a new
        // fetch.
        if (resultCode == 5002 && requestCode == 5001 && data != null) {//俱乐部描述和俱乐部公告二次编辑
            String content = data.getStringExtra("content");
            if (!TextUtils.isEmpty(content)) {
                if (clickPosition == 0) {
                    des_tv.setText(content);
                } else if (clickPosition == 1) {
                    notice_content_tv.setText(content);
                }
            }
        } else if (requestCode == Configs.CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {//拍照
            // The camera path needs RESULT_OK, and the photo's path is read back through
            // PhotoUtil.
            String path = PhotoUtil.getPicPathFromTakePhoto(this);
            upLoadPic(uid, teamId, path);
        } else if (requestCode == Configs.ALBUM_REQUEST_CODE) {//相册
            if (data != null) {
                String albumPath = PhotoUtil.getPicPathFromAlbum(this, requestCode, resultCode, data);
                upLoadPic(uid, teamId, albumPath);
            }
        }
        // The base class's onActivityResult runs after every branch here, including requests this
        // class does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传图片
     */
    public void upLoadPic(final String uid, final String teamId, final String path) {
        // An empty path, such as a cancelled pick, starts no upload.
        if (!TextUtils.isEmpty(path)) {
            dialog.showNewDialog(this);
            UploadMediaPicRequest request = new UploadMediaPicRequest();
            request.setRequestParams(RequestParamUtil.getUploadMediaPicParam(uid, path));
            request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

                @Override
                public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                    dialog.cancelNewDialog();
                    if (conJsonObject.optInt("ret") == 1) {
                        // The media id from this first upload is what the second request sets as
                        // the club badge.
                        String avatarImageId = conJsonObject.optString("id");
                        if (TextUtils.isEmpty(avatarImageId)) {
                            Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // The progress dialog was dismissed above, and upLoadTeamBadgeId shows
                            // it again for the second step.
                            upLoadTeamBadgeId(uid, teamId, avatarImageId, path);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
                    dialog.cancelNewDialog();
                    Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
                }
            });
            request.startRequest();
        }
    }

    /**
     * 根据mediaId上传俱乐部头像
     */
    public void upLoadTeamBadgeId(final String uid, final String teamId, final String avatarImageId, final String picPath) {
        dialog.showNewDialog(this);
        UploadClubPortraitRequest request = new UploadClubPortraitRequest();
        request.setRequestParams(RequestParamUtil.getClubPortraitParam(uid, teamId, avatarImageId));
        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                dialog.cancelNewDialog();
                if (conJsonObject.optInt("ret") == 1) {
                    // On success the local file is shown in the badge view, with no new fetch of
                    // the club detail.
                    ImageCacheUtil.getInstance().loadCircleLocalImage(picPath, useimg, 4, 4);
                } else {
                    Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
                dialog.cancelNewDialog();
                Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
            }
        });
        request.startRequest();
    }


    @Override
    protected void onDestroy() {
        // The dialog is dismissed first, so a request still running when the page closes does not
        // leave the dialog on screen.
        dialog.cancelNewDialog();
        stopBroadcast();
        cancelRequest();
        // Configs.members is shared static state; it is cleared and set to null when this page is
        // destroyed.
        if (Configs.members != null) {
            Configs.members.clear();
            Configs.members = null;
        }
        super.onDestroy();
    }
}
