/*
 * Lets the user pick a competition group and accept the disclaimer before continuing to sign-up.
 * Groups come from the shared Configs.info, and next is enabled only when a group is selected and
 * the box is checked. Next goes either straight to CompetitionApplyInfoActivity or, for team
 * groups, through a dialog that chooses team or individual sign-up. A receiver finishes this
 * screen when "competition_pay_success" arrives. onDestroy unregisters that receiver and clears
 * Configs.info.
 */
package com.dorroria.ituji_new.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.ChooseCompetitionGroupAdapter;
import com.dorroria.ituji_new.domain.CompetitionInfo;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.widget.CompetitionChooseGroupDialog;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

import java.util.List;

/****
 * 选择组别页
 *
 */
public class CompetitionChooseGroupActivity extends BaseActivity implements View.OnClickListener,
        ChooseCompetitionGroupAdapter.DataChangeCallback, CompetitionChooseGroupDialog.ChooseGroupCallback {

    private CheckBox disclaimer_ck;
    private TextView disclaimer_tv, next_tv;
    private XListView group_xlv;
    private ChooseCompetitionGroupAdapter adapter;
    private String competitionNoteUrl;
    /**
     * Created only when Configs.info is set, the same condition that creates the adapter, so the
     * team path in onClick never reaches a null dialog.
     */
    private CompetitionChooseGroupDialog chooseGroupDialog;

    @Override
    public void loadLayout() {
        setContentView(R.layout.competition_choose_group_layout);
    }

    @Override
    public void findView() {
        setTitleBar();

        initListView();

        disclaimer_ck = (CheckBox) findViewById(R.id.disclaimer_ck);
        disclaimer_tv = (TextView) findViewById(R.id.disclaimer_tv);
        next_tv = (TextView) findViewById(R.id.next_tv);

        disclaimer_tv.setOnClickListener(this);
        next_tv.setOnClickListener(this);

        setDisclaimerTvLine();

        // The checkbox is one of the two inputs to the next-button state; the adapter's onChange
        // callback supplies the other.
        disclaimer_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setNextTvState(isChecked);
            }
        });
    }

    /**
     * Both a selection (position not -1) and a checked box are needed: group 2 selected with the
     * box unchecked leaves next gray and disabled.
     */
    public void setNextTvState(boolean isRbCheck) {
        if (adapter != null && adapter.getSelectedPosition() != -1 && isRbCheck) {
            next_tv.setBackgroundResource(org.kymjs.chat.R.drawable.textview_background_four_green_corners);
            next_tv.setEnabled(true);
        } else {
            next_tv.setEnabled(false);
            next_tv.setBackgroundResource(R.drawable.view_background_four_corner_all_gray_color);
        }
    }

    public void setDisclaimerTvLine() {
        // setFlags replaces every paint flag with the underline flag alone.
        disclaimer_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    public void setTitleBar() {
        ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("选择组别");
        left_iv.setOnClickListener(this);
    }

    public void initListView() {
        group_xlv = (XListView) findViewById(R.id.group_xlv);
        group_xlv.setPullRefreshEnable(false); //禁用下拉刷新
        group_xlv.setPullLoadEnable(false); //禁用加载更多
        group_xlv.setFooterDividersEnabled(false);
        group_xlv.setHeaderDividersEnabled(false);
    }

    @Override
    public void initData() {
        // The receiver is registered before the Configs.info check, so stopBroadcast in onDestroy
        // always has a registered receiver to remove.
        startBroadcast();
        if (Configs.info != null) {
            chooseGroupDialog = new CompetitionChooseGroupDialog(this);
            chooseGroupDialog.setCallback(this);
            competitionNoteUrl = Configs.info.competitionDescUrl;
            List<CompetitionInfo.CompetitionType> types = Configs.info.competitionType;
            adapter = new ChooseCompetitionGroupAdapter(this);
            adapter.setChangeCallback(this);
            adapter.setInfos(types);
            group_xlv.setAdapter(adapter);
        }
    }

    public void startBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("competition_pay_success");
        registerReceiver(broadcastReceiver, filter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sent by CompetitionApplyInfoActivity after a successful payment.
            if (intent.getAction().equals("competition_pay_success")) {
                finish();
            }
        }
    };

    public void stopBroadcast() {
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.left_iv:
                finish();
                break;
            case R.id.next_tv:
                if (!disclaimer_ck.isChecked()) {
                    Toast.makeText(getApplicationContext(), "请仔细阅读免责声明", Toast.LENGTH_SHORT).show();
                } else {
                    // For team groups the dialog asks how to sign up and answers through
                    // onGroupChecked; other groups go straight to individual sign-up.
                    if (adapter != null && adapter.isTeam()) {
                        chooseGroupDialog.show();
                    } else {
                        skipToOrder(CompetitionApplyInfoActivity.class);
                    }
                }
                break;
            case R.id.disclaimer_tv:
                // Opens the disclaimer page in WebNativeActivity, titled with this link's own
                // text.
                skipToWeb("http://interface.example/api/app/views/disclaimer.html", disclaimer_tv.getText()
                        .toString());
                break;
            default:
                break;
        }
    }

    public void skipToWeb(String url, String title) {
        Intent i = new Intent(CompetitionChooseGroupActivity.this, WebNativeActivity.class);
        i.putExtra("webUrl", url);
        i.putExtra("title", title);
        startActivity(i);
    }

    /**
     * Does nothing when no group is selected. CompetitionApplyInfoActivity reads groupTypeId with
     * getIntExtra, so a typeId that is not an int arrives there as 0.
     */
    public void skipToOrder(Class<?> clazz) {
        CompetitionInfo.CompetitionType info = adapter.getSelectedData();
        if (info != null) {
            Intent i = new Intent(CompetitionChooseGroupActivity.this, clazz);
            i.putExtra("groupName", info.typeName);
            i.putExtra("groupTypeId", info.typeId);
            i.putExtra("price", info.amount);
            i.putExtra("gender", info.gender);
            startActivity(i);
        }
    }

    @Override
    public void onChange() {
        setNextTvState(disclaimer_ck.isChecked());
    }

    @Override
    public void onGroupChecked(boolean isGroup) {
        if (isGroup) {
            skipToOrder(CompetitionFrequentTeamsActivity.class);
        } else {
            skipToOrder(CompetitionApplyInfoActivity.class);
        }
    }

    /**
     * Screens launched from here read Configs.info when they load, and it is cleared only when
     * this screen is destroyed, after a payment broadcast or back.
     */
    @Override
    protected void onDestroy() {
        stopBroadcast();
        if (Configs.info != null) {
            Configs.info = null;
        }
        super.onDestroy();
    }

}
