/*
 * Shows rider rankings on tabbed pages. initData reads the user id from shared preferences and
 * starts a getRiderRank request behind a loading dialog. onFinish routes the reply by its thread
 * name; on success the raw response is cached under "find_rank_cache" before the pager adapter and
 * tab strip are attached. onDestroy closes the dialog and cancels any request still held.
 */
package com.dorroria.ituji_new.ui;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.FindRankPageAdapter;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.PagerSlidingTabStrip;
import com.sysazo.qxzs.R;

public class CopyRankActivity extends AppBaseCompatActivity implements HttpCallback{

    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;

    private HttpRequest httpRequest;
    private IDialog iDialog;
    private String uid;

    private Toolbar toolbar;

    @Override
    public void loadLayout() {
        setContentView(R.layout.copy_rank_layout);
        // This field is set here, but getToolbar looks the view up again on each call.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public void initView() {
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.pager);

        initTabsValue();
    }

    /**
     * Converts 1dp to pixels for the screen density, e.g. 2 px at a density of 2.0.
     */
    private void initTabsValue() {
        //设置标签底部线高
        mPagerSlidingTabStrip.setUnderlineHeight(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                        getResources().getDisplayMetrics()));
        //选中颜色
        mPagerSlidingTabStrip.setSelectedTextColor(Color.WHITE);
        mPagerSlidingTabStrip.setTextColor(Color.parseColor("#afc5e1"));
    }

    @Override
    public void initData() {
        SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil(getApplicationContext());
        uid = sharedPreferenceUtil.getUserID();

        iDialog = new IDialog();
        // Must follow the IDialog construction, since getRiderRank shows that dialog at once.
        getRiderRank();
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public int getChildTitle() {
        return R.string.find_fragment_rank;
    }

    public void getRiderRank() {
        iDialog.showNewDialog(this);
        // The handle is kept so onDestroy can cancel a request still pending.
        httpRequest = HttpFactory.request(Type.getRiderRank,
                HttpFactory.getRiderRank(uid), this);
    }

    @Override
    public void onFinish(boolean success, String respond, String threadName) {
        // The dialog is closed for both success and failure.
        iDialog.cancelNewDialog();
        if (success) {
            // Type.valueOf throws IllegalArgumentException if threadName is not a constant name;
            // only getRiderRank is acted on.
            Type type = Type.valueOf(threadName);
            switch (type){
                case getRiderRank://获取骑手排名
                    parseData(respond);
                    break;
                default:
                    break;
            }
        } else {
            Toast.makeText(getApplicationContext(),"请检查您的网络～～", Toast.LENGTH_SHORT).show();
        }
    }

    public void parseData(String respond) {
        ACache aCache = ACache.get(this);
        // The cache is written before the pager adapter is created, so the response is stored by
        // the time the pages are built.
        aCache.put("find_rank_cache", respond);

        mViewPager.setAdapter(new FindRankPageAdapter(getSupportFragmentManager()));
        // Bound after setAdapter so the strip is given a pager that already has its pages.
        mPagerSlidingTabStrip.setViewPager(mViewPager);
    }

    @Override
    protected void onDestroy() {
        iDialog.cancelNewDialog();
        if (httpRequest != null){
            httpRequest.cancel();
        }
        super.onDestroy();
    }
}
