/*
 * Shows the signed-in user's profile header and a menu of entries that each open another screen.
 * On view creation it registers a broadcast receiver, reads the user id from shared preferences,
 * sets the unread-message dot from MainActivity, and then loads the profile. When the network is
 * available the profile comes from the server, otherwise from the UserMangerTools cache. Server
 * replies arrive in onFinish, which updates the header and the follow count in tempFocusCount and
 * saves the profile back to the cache. Broadcasts can reload the profile or shift that count by
 * one, and onDestroy unregisters the receiver and cancels the pending request.
 */
package com.dorroria.ituji_new.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorroria.ituji_new.domain.PhpUserInfo;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.NetworkState;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.MyPermissionUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.UserMangerTools;
import com.dorroria.ituji_new.ui.CompetitionFrequentContactsActivity;
import com.dorroria.ituji_new.ui.InsuranceCouponActivity;
import com.dorroria.ituji_new.ui.InsuranceOrderListActivity;
import com.dorroria.ituji_new.ui.MainActivity;
import com.dorroria.ituji_new.ui.MyCollectionActivity;
import com.dorroria.ituji_new.ui.MyCompetitionTeamListActivity;
import com.dorroria.ituji_new.ui.MyNewMessageActivity;
import com.dorroria.ituji_new.ui.MyRoadBookListActivity;
import com.dorroria.ituji_new.ui.MyTripActivity;
import com.dorroria.ituji_new.ui.RiderHistoryListActivity;
import com.dorroria.ituji_new.ui.RiderMyCompetititonApplyListActivity;
import com.dorroria.ituji_new.ui.SettingActivity;
import com.dorroria.ituji_new.widget.SelfPersonCenterHeadView;
import com.dorroria.ituji_new.widget.XListView;
import com.dorroria.ituji_new.widget.XScrollView;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的个人中心fragment
 */
public class MyPersonCenterFragment extends BaseFragment implements
        XListView.IXListViewListener, View.OnClickListener, HttpCallback {

    /**
     * Container hosting the inflated content view; both pull gestures are turned off in
     * setXScrollView, so onRefresh and onLoadMore below are never needed.
     */
    private XScrollView xScrollView;
    private SelfPersonCenterHeadView head_view;
    /**
     * Unread-message dot, shown or hidden only through setMessageState.
     */
    private ImageView point_iv;

    /**
     * Empty or null means no signed-in user: onClick then ignores every tap and getDataFromFile
     * loads nothing.
     */
    private String userId;
    /**
     * Count shown by head_view.setFocusCount; seeded from the server's focusNum in handleUserData
     * and then moved by broadcasts without a new request, e.g. 12 from the server plus one add
     * broadcast shows 13.
     */
    private int tempFocusCount = 0;
    private SharedPreferenceUtil preferenceUtil;

    /**
     * Registered in registBroadCast and unregistered in onDestroy, so it only acts while the
     * fragment exists.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("update_rider_person_center")) {
                // Re-reads the id in case another screen changed the signed-in user; an empty id
                // keeps the old userId and the header already shown.
                String tempId = preferenceUtil.getUserID();
                if (!TextUtils.isEmpty(tempId)) {
                    userId = tempId;
                    getDataFromFile();
                }

            } else if (intent.getAction().equals("add_rider_person_center_fans_count")) {
                tempFocusCount += 1;
                head_view.setFocusCount(tempFocusCount);

            } else if (intent.getAction().equals("delete_rider_person_center_fans_count")) {
                tempFocusCount -= 1;
                head_view.setFocusCount(tempFocusCount);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.rider_person_center_fragment_layout, container, false);
        initView(view);
        initData();
        return view;
    }

    public void initView(View v) {
        setXScrollView(v);

    }

    public void setXScrollView(View v){
        xScrollView = (XScrollView) v.findViewById(R.id.xsc);
        // Inflated without a parent and handed to xScrollView.setView, which places it inside the
        // scroll view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_rider_person_center_fragment_sc_view_layout, null);
        setOnclickListener(view);
        xScrollView.setView(view);
        xScrollView.setPullLoadEnable(false);
        xScrollView.setPullRefreshEnable(false);
    }

    /**
     * Binds head_view and point_iv, and routes every menu row to this fragment's onClick, which
     * picks the target screen by view id.
     */
    private void setOnclickListener(View view) {
        head_view = (SelfPersonCenterHeadView) view.findViewById(R.id.head_view);
        view.findViewById(R.id.my_rider_rl).setOnClickListener(this);
        view.findViewById(R.id.my_trip_rl).setOnClickListener(this);
        view.findViewById(R.id.my_collection_rl).setOnClickListener(this);
        view.findViewById(R.id.my_rider_insurance_tv).setOnClickListener(this);
        view.findViewById(R.id.my_frequent_contact_tv).setOnClickListener(this);
        view.findViewById(R.id.my_coupon_tv).setOnClickListener(this);
        view.findViewById(R.id.my_road_book_tv).setOnClickListener(this);
        view.findViewById(R.id.my_apply_rl).setOnClickListener(this);
        view.findViewById(R.id.setting_tv).setOnClickListener(this);
        view.findViewById(R.id.message_rl).setOnClickListener(this);
        view.findViewById(R.id.competition_team_rl).setOnClickListener(this);

        point_iv = (ImageView) view.findViewById(R.id.point_iv);
    }

    public void initData() {

        // Registered before preferenceUtil is assigned; onReceive runs on the main thread, so it
        // cannot run until this method has finished setting preferenceUtil.
        registBroadCast();

        preferenceUtil = new SharedPreferenceUtil(getActivity().getApplicationContext());

        userId = preferenceUtil.getUserID();
        // Assumes the host is MainActivity; any other host throws ClassCastException here.
        setMessageState(((MainActivity)getActivity()).isPointIvShow());

        getDataFromFile();
    }

    public void setMessageState(boolean isShow) {
        if (isShow) {
            point_iv.setVisibility(View.VISIBLE);
        } else {
            point_iv.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the source by network state: online it only starts a request and the header updates
     * later in onFinish; offline it reads the cached profile at once. With no user id, a cache
     * miss or a read error, the header is left unchanged.
     */
    public void getDataFromFile() {
        //有网络的情况下 如果有uid，拿最新的
        if (!TextUtils.isEmpty(userId) && NetworkState.isAvailable(getActivity())) {
            getPhpUserData(userId);

        } else if (!TextUtils.isEmpty(userId) && !NetworkState.isAvailable(getActivity())) {
            try {
                PhpUserInfo info = (PhpUserInfo) UserMangerTools.getInstance().readDataByUserId(userId, UserMangerTools.DataType.DataUserInfo);
                if (info != null) {
                    head_view.setHeaderData(info);
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Holds only the most recent request; each getPhpUserData call replaces it, and onDestroy
     * cancels whichever is current.
     */
    private HttpRequest request;

    /**
     * 获取个人数据
     */
    public void getPhpUserData(String uid) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("uid", uid);
        // The reply comes back through onFinish, with threadName naming the Type constant that
        // started it.
        request = HttpFactory.request(Type.getPhpUserInfo, p, this);
    }

    public void registBroadCast() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_rider_person_center");
        intentFilter.addAction("add_rider_person_center_fans_count");
        intentFilter.addAction("delete_rider_person_center_fans_count");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    public void stopBroadcast() {
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onRefresh() {


    }


    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        // Without a user id no entry opens anything.
        if(TextUtils.isEmpty(userId)){
            return;
        }
        switch (v.getId()) {
            case R.id.my_rider_rl:
                skipRiderList(userId);
                break;
            case R.id.my_trip_rl:
                startActivity(new Intent(getActivity(), MyTripActivity.class));
                break;
            case R.id.my_apply_rl:
                skipToActivity(userId, RiderMyCompetititonApplyListActivity.class);
                break;
            case R.id.my_collection_rl:
                skipCollection(userId);
                break;
            case R.id.message_rl:
                MobclickAgent.onEvent(getActivity(),"MyPersonCenterClickMessage");

                // The message screen opens only when MyPermissionUtil reports the phone-state
                // permission; otherwise a long toast asks the user to enable the permission.
                if (MyPermissionUtil.isPhoneStateOpen(getActivity())) {
                    startActivity(new Intent(getActivity(), MyNewMessageActivity.class));
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "请到权限管理中心，打开读取联系人权限", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.competition_team_rl:
                startActivity(new Intent(getActivity(), MyCompetitionTeamListActivity.class));
                break;
            case R.id.my_frequent_contact_tv:
                skipToActivity(userId, CompetitionFrequentContactsActivity.class);
                break;
            case R.id.my_coupon_tv:
                startActivity(new Intent(getActivity(), InsuranceCouponActivity.class));
                break;
            case R.id.my_rider_insurance_tv:
                startActivity(new Intent(getActivity(), InsuranceOrderListActivity.class));
                break;
            case R.id.my_road_book_tv:
                skipToActivity(userId, MyRoadBookListActivity.class);
                break;
            case R.id.setting_tv:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;

        }
    }

    /**
     * Opens the ride history list for this uid and flags it as the user's own center.
     */
    private void skipRiderList(String uid) {
        Intent intent = new Intent(getActivity(), RiderHistoryListActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("isOwnCenter", true);
        startActivity(intent);
    }

    public void skipCollection(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            // Sets the shared static Configs.serverTripType to 4 before the collection screen
            // starts.
            Configs.serverTripType = 4;
            Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
            intent.putExtra("userId", uid);
            startActivity(intent);
        }
    }

    /**
     * Generic launcher for screens that take the user id as "uid" plus a "from" value of 1.
     */
    public void skipToActivity(String uid, Class<?> c) {
        Intent intent = new Intent(getActivity(), c);
        intent.putExtra("uid", uid);
        intent.putExtra("from", 1);
        startActivity(intent);
    }


    @Override
    public void onFinish(boolean isSuccess, String respond, String threadName) {
        if (isSuccess) {
            // Type.valueOf throws IllegalArgumentException if threadName matches no constant; only
            // getPhpUserInfo replies are handled, and failed requests are ignored.
            Type type = Type.valueOf(threadName);
            switch (type) {
                case getPhpUserInfo:
                    handleUserData(respond);
                    break;
                default:

                    break;
            }

        }

    }

    private void handleUserData(String respond) {

        try {
            JSONObject obj = new JSONObject(respond);
            // Only a "ret" of 1 updates anything; any other value, a missing field or malformed
            // JSON leaves the header as it was.
            if (obj.optInt("ret") == 1) {
                // If "user" is absent opt returns null, so toString throws and the catch below
                // skips the update.
                String userJson = obj.opt("user").toString();
                PhpUserInfo phpUserInfo = PhpUserInfo.getPhpUserInfo(userJson);


                if(phpUserInfo != null){
                    // Resets the follow count so later add/delete broadcasts count from the server
                    // value.
                    tempFocusCount = phpUserInfo.focusNum;
                }


                head_view.setHeaderData(phpUserInfo);
                //保存数据
                UserMangerTools.getInstance().setData(phpUserInfo, String.valueOf(phpUserInfo.uid), UserMangerTools.DataType.DataUserInfo);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so the receiver no longer touches head_view once the
        // fragment is gone.
        stopBroadcast();
        if (request != null)
            request.cancel();
        super.onDestroy();
    }


}
