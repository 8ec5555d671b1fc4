/*
 * Shows a two-page message center: a ViewPager holding a total message fragment and then a private
 * chat fragment, with a tab strip attached to it. initData reads the user id from
 * SharedPreferenceUtil, styles the strip and builds the pages. onResume passes that stored uid and
 * point_iv to ChatHelper each time the screen resumes.
 */
package com.dorroria.ituji_new.ui;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.widget.ImageView;

import com.dorroria.ituji_new.adapter.MyMessagePagerAdapter;
import com.dorroria.ituji_new.chat.ChatHelper;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.ui.fragment.MessageChatFragment;
import com.dorroria.ituji_new.ui.fragment.MyNewTotalMessageFragment;
import com.dorroria.ituji_new.widget.PagerSlidingTabStrip;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息中心
 */
public class MyNewMessageActivity extends AppBaseCompatActivity {

    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    private ImageView point_iv;

    /**
     * Set in initData and read in onResume.
     */
    private String uid;


    @Override
    public void loadLayout() {
        setContentView(R.layout.copy_rank_layout);
    }

    @Override
    public void initView() {
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        point_iv = (ImageView) findViewById(R.id.point_iv);

    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public int getChildTitle() {
        return R.string.my_rider_message_center;
    }

    @Override
    public void initData() {
        uid = new SharedPreferenceUtil(getApplicationContext()).getUserID();
        initTabsValue();
        initPageData();
    }

    /**
     * Styles the tab strip.
     */
    private void initTabsValue() {
        // Converts 1 dp to pixels for the underline; at a density of 2.0 this gives 2.0, which the
        // cast turns into 2 px, and any fraction is dropped by the cast.
        mPagerSlidingTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        mPagerSlidingTabStrip.setSelectedTextColor(Color.WHITE);
        mPagerSlidingTabStrip.setTextColor(Color.parseColor("#afc5e1"));
    }

    public void initPageData() {

        MyNewTotalMessageFragment newMessageFragment = new MyNewTotalMessageFragment();
        MessageChatFragment privateChatFragment = new MessageChatFragment();

        List<Fragment> mFragmentList = new ArrayList<>();
        // List order sets page order: index 0 is the total message page and index 1 is private
        // chat.
        mFragmentList.add(newMessageFragment);
        mFragmentList.add(privateChatFragment);

        MyMessagePagerAdapter myMessagePagerAdapter = new MyMessagePagerAdapter(getSupportFragmentManager());
        myMessagePagerAdapter.setDatas(mFragmentList);
        mViewPager.setAdapter(myMessagePagerAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume with the uid read in initData, handing point_iv to ChatHelper to
        // update.
        ChatHelper.isHasSysMessage(uid, point_iv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
