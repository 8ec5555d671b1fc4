/*
 * Hosts the message center tabs. MRadioGroup reports taps through the chat, notify and dynamic
 * callbacks. Each callback creates its fragment once and passes it to switchContent, which keeps
 * every added fragment in child_fragment and shows only the last one picked. setData chooses the
 * first tab from the teamId extra. onResume refreshes the group's new-message state for the stored
 * user id, and together with onPause it reports the page to MobclickAgent.
 */
package com.dorroria.ituji_new.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.dorroria.ituji_new.network.NetworkState;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.ui.fragment.BaseFragment;
import com.dorroria.ituji_new.ui.fragment.MessageChatFragment;
import com.dorroria.ituji_new.ui.fragment.MessageDynamicFragment;
import com.dorroria.ituji_new.ui.fragment.MessageNotificationFragment;
import com.dorroria.ituji_new.widget.MRadioGroup;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的消息中心
 *
 */
public class MyMessageActivity extends FragmentActivity implements MRadioGroup.OnMRadioGroupItemClick {


    private MRadioGroup mRadioGroup;

    // Bottom tab
    private BaseFragment tempFragment;
    private BaseFragment chatFragment;
    private BaseFragment notifyFragment;
    private BaseFragment dynamicFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.message_center_fragment_layout);

        findView();

        setData();
    }

    public void findView() {
        mRadioGroup = (MRadioGroup) findViewById(R.id.m_group);

        mRadioGroup.setGroupItemClick(this);
    }

    public void setData() {

        String friendGroupId = getIntent().getStringExtra("teamId");

        // A non-empty teamId extra selects group item 1; otherwise item 0 is selected.
        if (!TextUtils.isEmpty(friendGroupId)) {

            mRadioGroup.onClickEvent(1);
        } else {

            mRadioGroup.onClickEvent(0);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        mRadioGroup.isHasMessage(new SharedPreferenceUtil(
                getApplicationContext()).getUserID());


        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    /**
     * super is not called, so nothing is written to outState, including the fragment manager's
     * state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * tempFragment is the fragment on screen. Example: chat, then notify, adds chat, then hides
     * chat and adds notify; picking chat again hides notify and shows the chat fragment already
     * added. Picking the visible fragment again commits nothing.
     */
    public void switchContent(BaseFragment targetFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (tempFragment == null) {
            ft.add(R.id.child_fragment, targetFragment).commit();
        } else if (tempFragment != targetFragment) {

            if (!targetFragment.isAdded()) {
                ft.hide(tempFragment).add(R.id.child_fragment, targetFragment)
                        .commit();
            } else {
                ft.hide(tempFragment).show(targetFragment).commit();
            }
        }

        tempFragment = targetFragment;
    }

    @Override
    public void onChatClick() {

        // Chat opens only when a network is available; otherwise a toast appears and the current
        // tab stays visible.
        if (NetworkState.isAvailable(getApplicationContext())) {
            if (chatFragment == null) {
                chatFragment = new MessageChatFragment();
            }
            switchContent(chatFragment);
        } else {
            Toast.makeText(getApplicationContext(), R.string.neterr,
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onNotifyClick() {

        if (notifyFragment == null) {
            notifyFragment = new MessageNotificationFragment();
        }

        switchContent(notifyFragment);
    }

    @Override
    public void onDynamicClick() {
        if (dynamicFragment == null) {
            dynamicFragment = new MessageDynamicFragment();
        }

        switchContent(dynamicFragment);
    }

}
