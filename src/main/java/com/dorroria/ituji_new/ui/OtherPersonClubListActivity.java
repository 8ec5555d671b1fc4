/*
 * Lists the clubs of another user, whose uid comes from the intent. Pages of 10 are fetched
 * through the userCyclingTeam request. Pull-to-refresh reloads from offset 0 and replaces the
 * rows, while load-more requests from the current row count and appends. Views are injected by
 * ButterKnife in loadLayout, so findView and everything after it can use them.
 */
package com.dorroria.ituji_new.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorroria.ituji_new.adapter.RiderTeamAdapter;
import com.dorroria.ituji_new.domain.RiderTeamInfo;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 他人的俱乐部列表
 */
public class OtherPersonClubListActivity extends BaseActivity implements XListView.IXListViewListener,HttpCallback{
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.base_xlv)
    XListView  baseXlv;
    @Bind(R.id.left_iv)
    ImageView leftIv;

    /**
     * The adapter starts empty and is set on the list before any page arrives.
     */
    public  RiderTeamAdapter riderTeamAdapter;

    /**
     * Set true by onRefresh to replace the rows and false by onLoadMore to append. It starts
     * false, so the first page is appended to the empty adapter.
     */
    private boolean isRefresh;//是否刷新


    private  String otherUid;//他人的uid




    @Override
    public void loadLayout() {
      setContentView(R.layout.other_person_club_list_layout);
        // bind has to follow setContentView because the views are looked up in that layout.
        ButterKnife.bind(this);
    }

    @Override
    public void findView() {
        titleTv.setText("俱乐部列表");
        initListView();
        leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherPersonClubListActivity.this.finish();
            }
        });
    }


    public void initListView() {
        // 设置下拉刷新
        baseXlv.setPullRefreshEnable(true);
        // 是否设置上拉加载
        baseXlv.setPullLoadEnable(false);
        baseXlv.setXListViewListener(this);
        baseXlv.setFooterDividersEnabled(false);
        baseXlv.setHeaderDividersEnabled(false);
        riderTeamAdapter  = new RiderTeamAdapter(this);
        riderTeamAdapter.setData(null);
        baseXlv.setAdapter(riderTeamAdapter);
    }



    @Override
    public void initData() {
        otherUid = getIntent().getStringExtra("uid");
        // The first page starts at offset 0 and is the only load that shows the dialog.
        getMyTeamDataFromNet(0, otherUid, true);

    }


    /**
     * 网络获取车队数据
     */
    public void getMyTeamDataFromNet(int from, String uid, boolean isInit) {
        if (isInit)
            dialog.showNewDialog(this);

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid",uid);
        // limit 10 matches the page-size check in parseData.
        paramsMap.put("limit", String.valueOf(10));
        paramsMap.put("from", String.valueOf(from));
        request = HttpFactory.request(Type.userCyclingTeam, paramsMap, this);
    }


    @Override
    public void onFinish(boolean success, String respond, String threadName) {
        // The dialog is closed in both branches. On failure the refresh header is also stopped and
        // a network error toast is shown.
        if (success){
            dialog.cancelNewDialog();
            // threadName must match a Type constant name, or valueOf throws
            // IllegalArgumentException.
            Type type = Type.valueOf(threadName);

            switch (type) {
                case userCyclingTeam:
                    parseData(respond);
                    break;

                default:
                    break;
            }
        }else{
            dialog.cancelNewDialog();
            baseXlv.stopRefresh();
            Toast.makeText(getApplicationContext(), R.string.neterr,
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 解析数据
     *
     * @param respond
     */
    public void parseData(String respond) {
        RiderTeamInfo riderTeamInfo = RiderTeamInfo.getRiderTeamInfo(respond);

        if (riderTeamInfo != null && riderTeamInfo.team != null) {
            if (isRefresh) {
                riderTeamAdapter.setData(riderTeamInfo.team);
                riderTeamAdapter.notifyDataSetChanged();
                // Refresh turns load-more on first, and the size check below may switch it off
                // again; for example, a refresh returning 4 teams ends with it off.
                baseXlv.setPullLoadEnable(true);
            } else {
                riderTeamAdapter.addData(riderTeamInfo.team);
                riderTeamAdapter.notifyDataSetChanged();
            }
            // A page shorter than 10 means no more rows are expected.
            if (riderTeamInfo.team.size() < 10) {
                baseXlv.setPullLoadEnable(false);
            } else {
                baseXlv.setPullLoadEnable(true);
            }
        }
        // Runs even when the response does not parse, so the refresh header still stops.
        loadFinish();
    }


    @Override
    public void onRefresh() {
        isRefresh = true;
        getMyTeamDataFromNet(0, otherUid, false);
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        if (riderTeamAdapter != null) {
            // The offset is the number of rows already shown; with 20 teams loaded, from is 20.
            int from = riderTeamAdapter.getCount();
            getMyTeamDataFromNet(from, otherUid, false);
        }
    }

    /**
     * 停止刷新
     */
    public void loadFinish() {
        baseXlv.stopRefresh();
        // Stamps the refresh header with the current refresh time.
        baseXlv.setRefreshTime(TimeUtil.getRefreshTime());
    }


    @Override
    protected void onDestroy() {

       cancelRequest();
        super.onDestroy();
    }
}
