/*
 * Collects a team name and, when the server reports that name as reserved, an invitation code,
 * then sends either a create request or a claim request for the team. The flag isNeedSecretCode
 * selects which request the Next button sends. The create response with ret -3 sets that flag and
 * shows the code panel. The back arrow clears it again. On success from either request, the new
 * team and the extras passed in to this screen are forwarded to CompetitionTeamApplyInfoActivity,
 * and this screen closes.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.domain.CompetitionTeam;
import com.dorroria.ituji_new.domain.CompetitorInfo;
import com.dorroria.ituji_new.widget.XScrollView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.ClaimCompetitionTeamRequest;
import com.sysazo.ituji_new.mhttp.CreateCompetitionTeamRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import org.apache.http.Header;
import org.json.JSONObject;

public class CompetitionCreateTeamActivity extends BaseActivity implements View.OnClickListener {

    private XScrollView xScrollView;

    private EditText team_et, invitation_code_et;
    private RelativeLayout left_rl;
    private TextView next_tv;

    private CompetitorInfo info;
    /**
     * False means Next creates a team. True means the name is reserved and Next claims it with the
     * invitation code. Only a ret of -3 from the create request sets it to true.
     */
    private boolean isNeedSecretCode;

    /**
     * Read from the launching intent in initData and passed on unchanged in skipToTeamDetail. Any
     * of them is null if the caller left that extra out.
     */
    private String groupTypeId, groupName, price;

    @Override
    public void loadLayout() {
        setContentView(R.layout.competition_create_team_layout);
    }

    @Override
    public void findView() {
        setTitleBar();
        team_et = (EditText) findViewById(R.id.team_et);
        invitation_code_et = (EditText) findViewById(R.id.invitation_code_et);
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        next_tv = (TextView) findViewById(R.id.next_tv);

        // Only the Next button is wired here. The back arrow gets its listener in setTitleBar,
        // which runs first.
        next_tv.setOnClickListener(this);
    }

    public void setTitleBar() {
        ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("创建车队");
        left_iv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        groupName = getIntent().getStringExtra("groupName");
        groupTypeId = getIntent().getStringExtra("groupTypeId");
        price = getIntent().getStringExtra("price");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                // In claim mode, back hides the code panel and returns to create mode instead of
                // leaving. A second press then finishes the screen.
                if (isNeedSecretCode) {
                    left_rl.setVisibility(View.GONE);
                    isNeedSecretCode = false;
                } else {
                    finish();
                }
                break;
            case R.id.next_tv:
                // The mode is checked first, so an empty code only blocks the request in claim
                // mode. For example, name "A" in claim mode with an empty code returns false and
                // sends nothing.
                if (isCanNext(isNeedSecretCode)) {
                    if (!isNeedSecretCode) {
                        createCompetitionTeam(uid, team_et.getText().toString());
                    } else {
                        claimCompetitionTeam(uid, team_et.getText().toString(), invitation_code_et.getText().toString());
                    }

                }
                break;
            default:
                break;
        }
    }

    public void createCompetitionTeam(String uid, String teamName) {
        // The progress dialog stays up until a callback runs. Every callback path, including
        // onFailure, cancels it first.
        dialog.showNewDialog(this);
        CreateCompetitionTeamRequest request = new CreateCompetitionTeamRequest();
        request.setRequestParams(RequestParamUtil.getCreateCompetitionTeamRequest(uid, teamName));
        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                dialog.cancelNewDialog();
                // The ret codes handled are 1 (created), -1 (failed), -2 (name taken) and -3
                // (reserved name). Any other value only closes the dialog, with no message.
                if (conJsonObject.optInt("ret") == 1) {
                    Toast.makeText(getApplicationContext(), "创建车队成功", Toast.LENGTH_SHORT).show();

                    String teamId = conJsonObject.optString("teamId");
                    CompetitionTeam competitionTeam = new CompetitionTeam();
                    competitionTeam.teamId = teamId;
                    // The team name is taken from the field's current text, trimmed, when the
                    // response arrives. It is not taken from the teamName argument that was sent.
                    competitionTeam.teamName = team_et.getText().toString().trim();
                    skipToTeamDetail(competitionTeam);
                } else if (conJsonObject.optInt("ret") == -1) {
                    Toast.makeText(getApplicationContext(), "车队创建失败", Toast.LENGTH_SHORT).show();
                } else if (conJsonObject.optInt("ret") == -2) {
                    Toast.makeText(getApplicationContext(), "车队名称已被注册，换个试试吧！", Toast.LENGTH_SHORT).show();
                } else if (conJsonObject.optInt("ret") == -3) {
                    Toast.makeText(getApplicationContext(), "此车队是已经保留的名称，需要邀请码确认", Toast.LENGTH_SHORT).show();
                    // From here on, Next sends a claim request with the same name plus the
                    // invitation code, instead of a create request.
                    left_rl.setVisibility(View.VISIBLE);
                    isNeedSecretCode = true;
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] errBytes, Throwable error) {
                dialog.cancelNewDialog();
            }
        });

        request.startRequest();
    }

    public void claimCompetitionTeam(String uid, String teamName, String secretCode) {
        dialog.showNewDialog(this);
        ClaimCompetitionTeamRequest request = new ClaimCompetitionTeamRequest();
        request.setRequestParams(RequestParamUtil.getClaimCompetitionTeamRequest(uid, teamName, secretCode));
        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                dialog.cancelNewDialog();
                // Unlike create, a successful claim shows no toast before moving on.
                if (conJsonObject.optInt("ret") == 1) {
                    CompetitionTeam competitionTeam = new CompetitionTeam();
                    competitionTeam.teamId = conJsonObject.optString("teamId");
                    competitionTeam.teamName = team_et.getText().toString().trim();
                    skipToTeamDetail(competitionTeam);
                } else if (conJsonObject.optInt("ret") == -1) {
                    Toast.makeText(getApplicationContext(), "车队认领失败", Toast.LENGTH_SHORT).show();
                } else if (conJsonObject.optInt("ret") == -2) {
                    Toast.makeText(getApplicationContext(), "车队已被认领！", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Header[] headers, byte[] errBytes, Throwable error) {
                dialog.cancelNewDialog();
            }
        });
        request.startRequest();
    }

    public void skipToTeamDetail(CompetitionTeam competitionTeam) {
        // Passing competitionTeam through putExtra requires CompetitionTeam to be Serializable or
        // Parcelable.
        Intent intent = new Intent(this, CompetitionTeamApplyInfoActivity.class);
        intent.putExtra("team", competitionTeam);
        intent.putExtra("price",price);
        intent.putExtra("groupName", groupName);
        intent.putExtra("groupTypeId", groupTypeId);
        startActivity(intent);
        // Finishing here removes this screen from the back stack, so leaving the detail screen
        // does not return to this form.
        finish();
    }

    /**
     * The parameter shadows the field of the same name. Both checks always run, so an empty name
     * and an empty code in claim mode show two toasts and return false.
     */
    public boolean isCanNext(boolean isNeedSecretCode) {
        boolean result = true;
        String team_str = team_et.getText().toString();
        if (TextUtils.isEmpty(team_str)) {
            result = false;
            Toast.makeText(getApplicationContext(), "请输入车队名称", Toast.LENGTH_SHORT).show();
        }

        if (isNeedSecretCode) {
            String invite_code_str = invitation_code_et.getText().toString();
            if (TextUtils.isEmpty(invite_code_str)) {
                result = false;
                Toast.makeText(getApplicationContext(), "请输入邀请码", Toast.LENGTH_SHORT).show();
            }
        }

        return result;
    }
}
