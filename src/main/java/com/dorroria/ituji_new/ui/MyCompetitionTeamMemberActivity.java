/*
 * Shows the members of one competition team in a list. initData reads the team id and the team
 * owner id from the launching intent and sends one request. A successful response creates the
 * adapter, an error ret shows the server's message, and a network failure shows a general error
 * text. The list has no pull actions and no refresh receiver, so nothing here loads the data
 * again.
 */
package com.dorroria.ituji_new.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.MyCompetitionTeamMemberAdapter;
import com.dorroria.ituji_new.domain.CompetitorInfo;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetCompetitionTeamCompetitorsRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyCompetitionTeamMemberActivity extends BaseActivity {

    private XListView p_xlv;
    private MyCompetitionTeamMemberAdapter adapter;

    @Override
    public void loadLayout() {
        // Views are found with findViewById in findView rather than bound by annotation.
        setContentView(R.layout.my_competition_team_member_activity);

    }

    @Override
    public void findView() {
        setTitleBar();
        initListView();
    }

    public void setTitleBar() {
        ImageView left_iv = (ImageView) findViewById(R.id.left_iv);

        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText("赛队成员");

        left_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void initListView() {
        p_xlv = (XListView) findViewById(R.id.p_xlv);

        p_xlv.setPullLoadEnable(false);
        p_xlv.setPullRefreshEnable(false);

        p_xlv.setFooterDividersEnabled(false);
        p_xlv.setHeaderDividersEnabled(false);
    }

    @Override
    public void initData() {
        String teamId = getIntent().getStringExtra("teamId");
        String teamOwnId = getIntent().getStringExtra("teamOwnId");

        // The owner id goes into the uid parameter, so the request carries the team owner's id as
        // uid.
        getAllTeamCompetitors(teamOwnId, teamId);
    }

    public void getAllTeamCompetitors(String uid, String teamId) {

        dialog.showNewDialog(this);

        GetCompetitionTeamCompetitorsRequest request = new GetCompetitionTeamCompetitorsRequest();
        request.setRequestParams(RequestParamUtil
                .getCompetitionTeamCompetitorsRequest(uid, teamId));
        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                dialog.cancelNewDialog();
                if (conJsonObject.optInt("ret") == 1) {

                    List<CompetitorInfo> startDatas = CompetitorInfo
                            .getTeamCompetitors(conJsonObject);

                    // The adapter is created and set only here; until a response arrives, or if
                    // parsing gives null, p_xlv has no adapter and shows no rows.
                    if (startDatas != null) {
                        adapter = new MyCompetitionTeamMemberAdapter(
                                MyCompetitionTeamMemberActivity.this);
                        adapter.setInfos(startDatas);
                        p_xlv.setAdapter(adapter);
                    }
                } else {
                    // For a ret other than 1, the msg field is shown when present; optString gives
                    // an empty string for a missing field, so no toast appears then.
                    String msg = conJsonObject.optString("msg");

                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(getApplicationContext(), msg,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // A network failure closes the dialog and shows the shared network error text.
                dialog.cancelNewDialog();
                Toast.makeText(getApplicationContext(), R.string.neterr,
                        Toast.LENGTH_SHORT).show();
            }
        });
        request.startRequest();
    }

}
