/*
 * Lists the competition teams of one user. initData installs an empty adapter, picks whose teams
 * to show and requests them. A successful response with a non-empty list fills the adapter, and an
 * empty one shows a toast. The chosen user is kept in mUid, so a broadcast with the action
 * refreshmycompetitionteamlist reloads that same user's teams. The receiver is registered in
 * initData and removed in onDestroy, and the back icon finishes the screen through onClick.
 */
package com.dorroria.ituji_new.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorroria.ituji_new.adapter.MyCompetitionTeamAdapter;
import com.dorroria.ituji_new.domain.CompetitionTeam;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetUserCreateCompetitionTeamsRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyCompetitionTeamListActivity extends BaseActivity implements View.OnClickListener {

    private MyCompetitionTeamAdapter adapter;

    private String mUid;

    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.right_text_iv)
    TextView rightTextIv;
    @Bind(R.id.add_person_rl1)
    RelativeLayout addPersonRl1;
    @Bind(R.id.p_xlv)
    XListView pXlv;


    @Override
    public void loadLayout() {
        setContentView(R.layout.competition_frequent_contacts_info_layout);
        ButterKnife.bind(this);
    }

    @Override
    public void findView() {

        setTitleBar();
        initListView();
        // addPersonRl1 is bound but never shown on this screen.
        addPersonRl1.setVisibility(View.GONE);
    }

    public void setTitleBar() {
        rightTextIv.setText("创建车队");
        // The create-team button gets its text but stays hidden, so a click on it never reaches
        // onClick.
        rightTextIv.setVisibility(View.GONE);
    }

    public void initListView() {
        pXlv = (XListView) findViewById(R.id.p_xlv);

        // No pull actions are enabled; reloads come only from the broadcast.
        pXlv.setPullRefreshEnable(false);
        pXlv.setPullLoadEnable(false);

        pXlv.setFooterDividersEnabled(false);
        pXlv.setHeaderDividersEnabled(false);
    }

    @Override
    public void initData() {

        startBroadcast();

        adapter = new MyCompetitionTeamAdapter(MyCompetitionTeamListActivity.this);
        // The empty adapter is set first so the list has one before the request returns.
        adapter.setInfos(null);

        pXlv.setAdapter(adapter);

        // 取得个人的赛事车队
        String teamOwnUid = getIntent().getStringExtra("uid");
        // A non-empty uid extra shows that user's teams under one title. A missing or empty extra
        // falls back to the uid field this class inherits and to the title for the current user's
        // own teams.
        if (!TextUtils.isEmpty(teamOwnUid)) {
            titleTv.setText("赛事车队");

            // mUid must be set here because the broadcast receiver reloads with it rather than
            // reading the intent again.
            mUid = teamOwnUid;
            getCompetitorInfos(teamOwnUid);
        } else {
            mUid = uid;
            getCompetitorInfos(uid);
            titleTv.setText("我的赛事车队");
        }


    }

    public void startBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        // Registers "refreshmycompetitionteamlist", the action onReceive acts on to reload the list.
        intentFilter.addAction("refreshmycompetitionteamlist");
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

            if (intent.getAction().equals("refreshmycompetitionteamlist")) {

                getCompetitorInfos(mUid);
            }

        }
    };

    /**
     * The parameter uid shadows the inherited uid field, so the request uses whichever user
     * initData or the receiver passed.
     */
    private void getCompetitorInfos(String uid) {
        dialog.showNewDialog(this);

        GetUserCreateCompetitionTeamsRequest infosRequest = new GetUserCreateCompetitionTeamsRequest();
        infosRequest.setRequestParams(RequestParamUtil
                .getCompetitionPInfosRequest(uid));
        infosRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                dialog.cancelNewDialog();
                // A ret other than 1 closes the dialog but shows no message and keeps the list as
                // it was.
                if (conJsonObject.optInt("ret") == 1) {
                    List<CompetitionTeam> contacts = CompetitionTeam.getCompetitionTeams(conJsonObject);

                    // A null or empty result leaves the previous rows in the adapter and only
                    // shows a toast, so a refresh never clears the list.
                    if (contacts != null && contacts.size() > 0) {
                        adapter.setInfos(contacts);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getApplicationContext(), "暂时没有任何赛事信息", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody,
                                  Throwable error) {
                dialog.cancelNewDialog();

                Toast.makeText(getApplicationContext(), R.string.neterr,
                        Toast.LENGTH_SHORT).show();

            }
        });
        infosRequest.startRequest();
    }

    @Override
    @OnClick({R.id.left_iv, R.id.right_text_iv})
    public void onClick(View v) {
        // Only left_iv has a case; right_text_iv is bound to this method as well but falls into
        // default.
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopBroadcast();
    }

}
