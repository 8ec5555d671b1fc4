/*
 * Nationwide rider team list that reuses the base fragment's request, parsing and adapter, always
 * passing 0 as the second argument of getTeamDataFromNet. initData shows a dialog and requests the
 * first page. Refresh starts at offset 0, load more at the adapter's current count, and isRefresh
 * tells parseData whether to replace or append. A broadcast triggers a refresh.
 */
package com.dorroria.ituji_new.ui.fragment;

import android.widget.Toast;

import com.dorroria.ituji_new.network.Type;

/**
 * 全国车队列表fragment
 */
public class RiderTeamCountryFragment extends RiderTeamListBaseFragment {

    /**
     * Set by each gesture before its request so onFinish knows how to merge the reply.
     */
    private boolean isRefresh = false;

    @Override
    public void initData() {

        iDialog.showNewDialog(getActivity());
        getTeamDataFromNet(0, 0);
    }

    @Override
    public void onFinish(boolean isSuccess, String respond, String threadName) {
        if (isSuccess) {
            // Both a successful and a failed reply stop the refresh and load more indicators.
            loadFinish();
            iDialog.cancelNewDialog();
            Type type = Type.valueOf(threadName);
            switch (type) {
                case getRiderTeamList:
                    parseData(respond, isRefresh);
                    break;
            }
        } else {
            loadFinish();
            iDialog.cancelNewDialog();
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        getTeamDataFromNet(0, 0);

    }

    @Override
    public void onLoadMore() {
        isRefresh = false;

        // Does nothing before the adapter exists.
        if (riderTeamAdapter != null) {
            int from = riderTeamAdapter.getCount();
            getTeamDataFromNet(from, 0);
        }
    }

    @Override
    public void broadcastCallback() {
        onRefresh();
    }
}
