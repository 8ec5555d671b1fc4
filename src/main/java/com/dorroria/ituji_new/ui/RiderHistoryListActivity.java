/*
 * Lists a user's ride history by merging trips that are stored locally and not yet uploaded with
 * pages fetched from the server for the uid extra. initData shows the local trips at once and,
 * when the network is available, asks for the first server page. onFinish passes the reply to
 * handleParseData. On a refresh it drops server tracks whose trackId matches a local one and puts
 * local tracks first; on load-more it appends the page. netTrackSize counts only server rows, so
 * each later page starts at the right offset. Tapping a row hands its track to the detail screen
 * through Configs.track, and a 5002 result removes that row.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.RiderHistoryAdapter;
import com.dorroria.ituji_new.domain.RiderHistoryInfo;
import com.dorroria.ituji_new.domain.Track;
import com.dorroria.ituji_new.domain.Trip;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.NetworkState;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.sql.DBHelper;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心-骑行历史
 */
public class RiderHistoryListActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener, HttpCallback,AdapterView.OnItemClickListener {

    private XListView xListView;
    private RiderHistoryAdapter adapter;
    /**
     * Set before each request so that handleParseData knows whether to replace the list (refresh)
     * or append to it (load-more).
     */
    private boolean isRefresh = true;
    private String uid;
    private DBHelper db;
    /**
     * Trips not yet uploaded, read from the database and turned into tracks; they are shown ahead
     * of server tracks after each refresh.
     */
    private List<Track> localTracks;
    /**
     * Counts tracks received from the server, not rows in the adapter, and is the offset for the
     * next page.
     */
    private int netTrackSize = 0;
    private boolean isOwnCenter;
    /**
     * Row last opened, kept so that a 5002 result deletes the same row; it is -1 until a row is
     * tapped.
     */
    private int tempClickPosition = -1;

    @Override
    public void loadLayout() {
        setContentView(R.layout.rider_history_layout);

    }

    @Override
    public void findView() {
        setTitleBar();
        setXListView();
    }

    public void setXListView() {
        xListView = (XListView) findViewById(R.id.rider_history_xlv);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setFooterDividersEnabled(false);
        xListView.setHeaderDividersEnabled(false);
        xListView.setOnItemClickListener(this);
        ImageCacheUtil.getInstance().setPauseOrScroll(xListView);
    }

    public void setTitleBar() {
        ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
        ImageView right_iv = (ImageView) findViewById(R.id.right_iv);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("骑行历史");
        left_iv.setOnClickListener(this);
        right_iv.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        uid = getIntent().getStringExtra("uid");
        isOwnCenter = getIntent().getBooleanExtra("isOwnCenter",false);
        db = new DBHelper(this);
        db.getInstance();
        adapter = new RiderHistoryAdapter(getApplicationContext());
        adapter.setData(null);
        xListView.setAdapter(adapter);
        // getLocalData attaches a new adapter filled with the local trips, so the list shows them
        // before any server reply.
        getLocalData();
        // Without a connection only local trips are shown and no dialog appears.
        if(NetworkState.isAvailable(getApplicationContext())){
            dialog.showNewDialog(this);
            getNetData(0);
        }

    }

    public void getNetData(int from) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(uid)) {
            paramsMap.put("uid", "" + uid);
        }
        paramsMap.put("from", "" + from);
        // Pages hold 10 tracks; from is the number of server tracks already received.
        paramsMap.put("limit", "10");
        request = HttpFactory.request(Type.getUserHistoryTravel, paramsMap,
                this);
    }

    public void getLocalData() {
        Trip[] trip_array = db.queryAllzNoUploadTripData();

        localTracks = StringUtil.Trip2MTrack(trip_array);
        adapter = new RiderHistoryAdapter(this);
        adapter.setData(localTracks);
        xListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            MobclickAgent.onPause(this);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Clears the static track handed to the detail screen so it is not kept after this list
        // closes.
        Configs.track = null;
        dialog.cancelNewDialog();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        getNetData(0);
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;

        if (adapter != null) {
            // The offset is netTrackSize rather than adapter.getCount(), because the adapter also
            // holds local tracks. For example, with 3 local tracks and a first server page of 10,
            // the next request asks from 10 while the list may show up to 13 rows.
            int from = netTrackSize;
            getNetData(from);
        }
    }

    @Override
    public void onFinish(boolean is, String respond, String threadNam) {
        // The refresh header is stopped and its time updated on every reply, success or not.
        loadFinish();
        if (is) {
            dialog.cancelNewDialog();
            Type type = Type.valueOf(threadNam);
            switch (type) {
                case getUserHistoryTravel:
                    handleParseData(respond);
                    break;
                default:
                    break;
            }
        } else {
            dialog.cancelNewDialog();

            // A failed request shows a short network toast and leaves the list's rows in place.
            Toast.makeText(getApplicationContext(), "请检查您的网络", 0).show();
        }
    }

    private void handleParseData(String respond) {
        RiderHistoryInfo info = RiderHistoryInfo
                .parseRiderHistoryInfo(respond);
        if (info != null && info.track != null) {
            if (isRefresh) {
                // The size is taken before filterData removes matches, so the offset counts every
                // row the server returned.
                netTrackSize = info.track.size();
                List<Track> mTrips = filterData(info.track);
                // Local tracks come first, followed by the server tracks that matched no local
                // trackId.
                adapter.setData(getFinalTracks(mTrips, localTracks));
                adapter.notifyDataSetChanged();
                // Load-more is enabled again after each refresh.
                xListView.setPullLoadEnable(true);
            } else {
                // Load-more pages are appended without being checked against local tracks.
                netTrackSize += info.track.size();
                adapter.addData(info.track);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 添加网络数据和本地数据
     *
     * @param netTrips
     * @param localTrips
     * @return
     */
    public List<Track> getFinalTracks(List<Track> netTrips,
                                      List<Track> localTrips) {
        List<Track> finalTrips = new ArrayList<Track>();
        // Local trips always come before network ones; localTrips must not be null, since addAll
        // throws on a null collection.
        finalTrips.addAll(localTrips);
        finalTrips.addAll(netTrips);
        return finalTrips;
    }

    /**
     * 过滤本地数据中和后台数据中相同的对象
     *
     * @param netTrack
     */
    public List<Track> filterData(List<Track> netTrack) {
        // tempNetTrips is the same list object as netTrack, so matches are removed from the
        // caller's list and that list is returned.
        List<Track> tempNetTrips = netTrack;

        for (int i = 0; i < localTracks.size(); i++) {
            String trackId = localTracks.get(i).trackId;
            for (int j = 0; j < netTrack.size(); j++) {
                Track mTrip = netTrack.get(j);
                String netTrackId = mTrip.trackId;
                // A server track is dropped when its trackId equals a local trackId; netTrackId
                // must not be null here.
                if (netTrackId.equals(trackId)) {
                    tempNetTrips.remove(mTrip);
                }
            }
        }
        return tempNetTrips;

    }

    public void loadFinish() {
        xListView.stopRefresh();
        xListView.setRefreshTime(TimeUtil.getRefreshTime());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position is shifted down by one to skip the list's header row, so the first track is 0;
        // a tap on the header or footer falls outside the range check and is ignored.
        position-=1;
        if(position>=0&&position<adapter.getCount()){
            tempClickPosition =position;
            Intent intent = new Intent(this, NewRiderHistoryDetailActivity.class);
            // The chosen track goes through the static Configs.track rather than the intent, and
            // request code 5001 marks this launch.
            Configs.track = adapter.getItem(position);
            intent.putExtra("isOwnCenter",isOwnCenter);
            startActivityForResult(intent, 5001);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // Result code 5002 from the detail screen removes the row that was opened.
            case 5002:
                if(adapter!=null){
                    adapter.deleteTrack(tempClickPosition);
                }
                break;
        }

    }
}
