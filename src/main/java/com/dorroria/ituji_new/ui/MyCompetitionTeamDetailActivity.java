/*
 * Shows a competition team's detail as a header view with team data above a list of achievements.
 * initData reads the team id from the launching intent, installs an empty adapter and then
 * requests the detail; a successful response fills both the adapter and the header. A broadcast
 * with the action refreshmycompetitionteamdetail repeats the same request. The receiver is
 * registered in initData and removed in onDestroy. The request callback uses adapter and headView,
 * so findView and initData must both have run before a response arrives.
 */
package com.dorroria.ituji_new.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorroria.ituji_new.adapter.MyCompetitionTeamDetailAdapter;
import com.dorroria.ituji_new.domain.MyCompetitionTeamDetail;
import com.dorroria.ituji_new.widget.MyCompetitionTeamDetailHeadView;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetMyCompetitionTeamDetailRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyCompetitionTeamDetailActivity extends BaseActivity {

    private MyCompetitionTeamDetailAdapter adapter;
    private MyCompetitionTeamDetailHeadView headView;
    private String teamId;

    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.title_bar_rl)
    RelativeLayout titleBarRl;
    @Bind(R.id.p_xlv)
    XListView pXlv;

    @Override
    public void loadLayout() {
        setContentView(R.layout.my_competition_team_detail_layout);
        ButterKnife.bind(this);
    }

    @Override
    public void findView() {
        titleBarRl.setBackgroundResource(R.color.transparent);

        initListView();
    }

    public void initListView() {
        pXlv = (XListView) findViewById(R.id.p_xlv);

        // Both pull actions are off, so a reload comes only from the broadcast receiver.
        pXlv.setPullRefreshEnable(false);
        pXlv.setPullLoadEnable(false);

        pXlv.setFooterDividersEnabled(false);
        pXlv.setHeaderDividersEnabled(false);

        // The header is added here, before setData sets the adapter; on older Android versions a
        // ListView accepts header views only before an adapter is set.
        headView = new MyCompetitionTeamDetailHeadView(MyCompetitionTeamDetailActivity.this);

        pXlv.addHeaderView(headView);
    }

    @Override
    public void initData() {
        startBroadcast();

        // teamId stays null if the intent lacks the extra, and it is passed to the request as it
        // is.
        teamId = this.getIntent().getStringExtra("teamId");

        // Starts with a null list so the list view has an adapter before any response arrives.
        setData(null);

        // uid is passed as null; only the team id comes from this screen.
        getDetail(null, teamId);
    }

    public void startBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refreshmycompetitionteamdetail");
        this.registerReceiver(broadcastReceiver, intentFilter);
    }

    public void stopBroadcast() {
        if (broadcastReceiver != null) {
            this.unregisterReceiver(broadcastReceiver);
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("refreshmycompetitionteamdetail")) {

                getDetail(null, teamId);
            }

        }
    };


    /**
     * Each call builds a new adapter and replaces the one the list had.
     */
    public void setData(ArrayList<MyCompetitionTeamDetail.Archievement> datas) {

        adapter = new MyCompetitionTeamDetailAdapter(this);
        adapter.setInfos(datas);

        pXlv.setAdapter(adapter);
    }


    public void getDetail(String uid, String teamId) {
        // 读取
        dialog.showNewDialog(MyCompetitionTeamDetailActivity.this);

        GetMyCompetitionTeamDetailRequest request = new GetMyCompetitionTeamDetailRequest();

        request.setRequestParams(RequestParamUtil
                .getMyCompetitionTeamDetailParam(uid, teamId));
        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                dialog.cancelNewDialog();
                // Only ret equal to 1 updates the screen; any other ret, including a missing one
                // that optInt reads as 0, leaves the old data and shows nothing.
                if (conJsonObject.optInt("ret") == 1) {

                    MyCompetitionTeamDetail detail = MyCompetitionTeamDetail.getMyCompetitionDetail(conJsonObject.toString());


                    // If parsing gives no detail or no achievement info, neither the list nor the
                    // header changes.
                    if (detail != null && detail.archievementInfo != null) {

                        adapter.setInfos(detail.archievementInfo.archievements);
                        adapter.notifyDataSetChanged();

                        headView.setHeaderData(detail);
                    }
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // A failed request only closes the loading dialog, and the screen keeps what it
                // had.
                dialog.cancelNewDialog();
            }
        });
        request.startRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopBroadcast();
    }

}
