/*
 * Local-city rider team list that reuses the base fragment's request, parsing and adapter, always
 * passing 1 as the second argument of getTeamDataFromNet. initData shows a dialog and requests the
 * first page. Refresh starts at offset 0, load more at the adapter's current count, and isRefresh
 * tells parseData whether to replace or append. A broadcast triggers a refresh.
 */
package com.dorroria.ituji_new.ui.fragment;

import android.widget.Toast;

import com.dorroria.ituji_new.network.Type;

/**
 * 本地车队列表fragment
 */
public class RiderTeamCurrentCItyFragment extends RiderTeamListBaseFragment {

    private boolean isRefresh = false;

    @Override
    public void initData() {
        iDialog.showNewDialog(getActivity());
        getTeamDataFromNet(0, 1);
    }

    @Override
    public void onFinish(boolean isSuccess, String respond, String threadName) {
        if (isSuccess) {
            // Every reply, successful or not, stops the refresh and load more indicators.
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
                // Checked for null because the reply can arrive after the fragment is detached;
                // the toast uses the application context.
                Toast.makeText(getActivity().getApplicationContext(), "请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        getTeamDataFromNet(0, 1);

    }

    @Override
    public void onLoadMore() {

        isRefresh = false;
        // Does nothing before the adapter exists.
        if (riderTeamAdapter != null) {
            int from = riderTeamAdapter.getCount();
            getTeamDataFromNet(from, 1);
        }
    }

    @Override
    public void broadcastCallback() {
        onRefresh();
    }
}
