/*
 * Hosts a club list screen made of a title bar with back, create and search buttons, and a
 * three-tab RidingCompetitionTitleView whose tabs swap fragments in one container. onCreate binds
 * the views, wires the listeners, fills the tab labels and triggers the first tab through the
 * title view. Each tab callback creates its fragment on first use, keeps it in a field and hands
 * it to switchContent. switchContent records the visible fragment in tempFragment and hides or
 * shows fragments rather than replacing them, so a fragment keeps its state after it is first
 * added.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorroria.ituji_new.ui.fragment.BaseFragment;
import com.dorroria.ituji_new.ui.fragment.RiderTeamCountryFragment;
import com.dorroria.ituji_new.ui.fragment.RiderTeamCurrentCItyFragment;
import com.dorroria.ituji_new.ui.fragment.RiderTeamOwnFragment;
import com.dorroria.ituji_new.widget.RidingCompetitionTitleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 车队列表
 */
public class RiderTeamListActivity extends FragmentActivity implements View.OnClickListener,RidingCompetitionTitleView.OnCompetitionTitleViewClick{

    /**
     * Each of these three fields stays null until its tab is first chosen, and the same instance
     * is reused after that.
     */
    private BaseFragment countryFragment; // 全国
    private BaseFragment currentCityFragment; // 同城
    private BaseFragment currentOwnFragment; // 我的车队

    /**
     * Holds the fragment now on screen; switchContent treats a null value here as its first call.
     */
    private BaseFragment tempFragment;

    private RidingCompetitionTitleView title_group;

    @Bind(R.id.left_iv)
    ImageView leftIv;

    @Bind(R.id.title_tv)
    TextView titleTv;

    @Bind(R.id.right_iv)
    ImageView rightIv;

    @Bind(R.id.search_iv)
    ImageView searchIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, because Android rejects window feature requests
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rider_team_list_fragment_layout);
        // Fills leftIv, titleTv, rightIv and searchIv through the generated binder; findView sets
        // listeners on them, so it must run after this.
        ButterKnife.bind(this);
        findView();
        initData();
    }

    public void findView(){
        title_group = (RidingCompetitionTitleView) findViewById(R.id.title_group);
        title_group.setGroupItemClick(this);

        leftIv.setOnClickListener(this);
        rightIv.setOnClickListener(this);
        searchIv.setOnClickListener(this);

        titleTv.setText("俱乐部");
    }

    public void initData(){
        String[] data = new String[]{"全国", "同城", "我的"};
        title_group.setAllTextViewData(data);
        // Selecting the first tab here makes sure a fragment is on screen as soon as the activity
        // opens.
        title_group.onClickEvent(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // The back, create and search buttons all land here; any other id is ignored.
        switch(v.getId()){
            case R.id.left_iv: // 返回
                finish();
                break;
            case R.id.right_iv:
                MobclickAgent.onEvent(this, "ClubCreateClick");
                startActivity(new Intent(this, CreateRiderClubActivity.class));
                break;
            case R.id.search_iv:
                MobclickAgent.onEvent(this, "ClubSearchClick");
                startActivity(new Intent(this, RiderTeamSearchActivity.class));
                break;

        }
    }

    /**
     * 视图切换
     * @param to 要显示的fragment
     */
    public void switchContent(BaseFragment to) {
        // For example, tapping the first tab, then the second, then the first again runs the
        // first-call branch, then hide-and-add, then hide-and-show. If `to` is already the current
        // fragment, the transaction is never committed.
        FragmentTransaction ft =getSupportFragmentManager().beginTransaction();
        // First call drops fragments restored by the manager and adds the fragment; nothing is
        // yet shown to hide.
        if (tempFragment == null) {
            // Both a null list and null entries in the list are skipped.
            List<Fragment> restored = getSupportFragmentManager().getFragments();
            if (restored != null) {
                for (Fragment f : restored) {
                    if (f != null) {
                        ft.remove(f);
                    }
                }
            }
            ft.add(R.id.child_fragment, to).commit();
        } else if (tempFragment != to) {
            // A fragment that was added before is only shown again, which keeps its view and data;
            // a first visit adds it to the container.
            if (!to.isAdded()) { // 先判断是否被add过
                ft.hide(tempFragment).add(R.id.child_fragment, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                ft.hide(tempFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
        tempFragment = to;
    }

    @Override
    protected void onDestroy() {
        // The shared ImageLoader memory cache is cleared before the activity finishes destroying.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    /**
     * 停止广播
     */
    public void stopBroadcast(){
        // The city fragment is reached only inside the check for the country fragment. The casts
        // depend on these fields holding the types that onApplyClick and onRecentClick create.
        if(countryFragment != null){
            ((RiderTeamCountryFragment)countryFragment).stopBroadcast();
            if(currentCityFragment != null){
                ((RiderTeamCurrentCItyFragment)currentCityFragment).stopBroadcast();
            }
        }
    }

    @Override
    public void onApplyClick() { // 全国
        if(countryFragment == null){
            countryFragment = new RiderTeamCountryFragment();
        }
        switchContent(countryFragment);
    }

    @Override
    public void onRecentClick() { // 同城
        if(currentCityFragment == null){
            currentCityFragment = new RiderTeamCurrentCItyFragment();
        }
        switchContent(currentCityFragment);
    }

    @Override
    public void onHistoryClick() { // 我的车队
        if(currentOwnFragment == null){
            currentOwnFragment = new RiderTeamOwnFragment();
        }
        switchContent(currentOwnFragment);
    }
}
