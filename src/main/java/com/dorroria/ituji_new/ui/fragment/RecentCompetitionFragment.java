/*
 * Lists recent competitions in a pull-to-refresh XListView, loading the first page lazily the
 * first time the fragment becomes visible after its view is built. Refresh requests from offset 0
 * and replaces the list, while load-more requests from the current item count and appends. The
 * isRefresh flag carries that choice from the gesture to handleParseData. Every reply ends in
 * loadFinish, which stops the indicators and turns load-more off when fewer than 10 items are
 * shown.
 */
package com.dorroria.ituji_new.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorroria.ituji_new.adapter.RecentCompetitionAdapter;
import com.dorroria.ituji_new.domain.CompetitionInfo;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.CompetitionApplyRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 最近赛会
 */
public class RecentCompetitionFragment extends BaseLazyLoadFragment implements XListView.IXListViewListener {

    /**
     * Kept across onCreateView calls so the list and its data are built once and reused.
     */
    private View view;
    public XListView base_xlv;
    private boolean isRefresh = true;
    private RecentCompetitionAdapter adapter;
    private IDialog iDialog;
    /**
     * True once views and adapter exist; lazyLoad does nothing before that.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // Inflated with no parent, so root layout params are not taken from a container.
            view = inflater.inflate(R.layout.competition_apply_frament_layout, null);
            initView(view);
            initData();
            isPrepared = true;
        }
        return view;
    }

    public void initView(View view) {
        base_xlv = (XListView) view.findViewById(R.id.base_xlv);
        base_xlv.setPullRefreshEnable(true);
        base_xlv.setPullLoadEnable(true);
        base_xlv.setXListViewListener(this);
        base_xlv.setFooterDividersEnabled(false);
        base_xlv.setHeaderDividersEnabled(false);
        ImageCacheUtil.getInstance().setPauseOrScroll(base_xlv);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public void initData() {
        iDialog = new IDialog();
        adapter = new RecentCompetitionAdapter(getActivity());
        // Starts the list empty until the first request returns.
        adapter.setInfos(null);
        base_xlv.setAdapter(adapter);
    }

    public void getData(int from, int sortType) {
        CompetitionApplyRequest request = new CompetitionApplyRequest();
        // from is the item offset to start at; every caller here passes 0 as sortType.
        request.setRequestParams(RequestParamUtil.getCompetitionApplyListParam(from, sortType));
        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                iDialog.cancelNewDialog();
                handleParseData(conJsonObject);
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody,
                                  Throwable error) {
                iDialog.cancelNewDialog();
                loadFinish();
            }
        });
        request.startRequest();
    }

    public void handleParseData(JSONObject conJsonObject) {
        List<CompetitionInfo> infos = CompetitionInfo.getCompetitionInfos(conJsonObject);
        if (infos != null) {
            // Set only when parsing yields a list, so a failed first load lets lazyLoad retry on
            // the next visibility change.
            mHasLoadedOnce = true;
            if (isRefresh) {
                adapter.setInfos(infos);
                adapter.notifyDataSetChanged();
            } else {
                adapter.addData(infos);
                adapter.notifyDataSetChanged();
            }
        }
        loadFinish();

    }

    public void loadFinish() {
        base_xlv.stopRefresh();
        base_xlv.stopLoadMore();
        base_xlv.setRefreshTime(TimeUtil.getRefreshTime());
        // Fewer than 10 items is taken as the end of the data: with 7 items load-more is disabled,
        // with 10 or more it stays on.
        if (adapter.getCount() < 10) {
            base_xlv.setPullLoadEnable(false);
        } else {
            base_xlv.setPullLoadEnable(true);
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        getData(0, 0);
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        int currentCount = adapter.getCount();
        // Uses the count as the next offset, e.g. 20 items shown requests from 20.
        getData(currentCount, 0);
    }

    @Override
    protected void lazyLoad() {
        // Runs only once: after views are prepared, while visible, and before any successful load.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        iDialog.showNewDialog(getActivity());
        getData(0, 0);

    }
}
