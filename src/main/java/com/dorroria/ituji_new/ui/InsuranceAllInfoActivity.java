/*
 * An Android screen with two tabs that show either a product-list fragment or an already-bought
 * fragment in one container. initTitleBar wires the title bar and both tab labels, then clicks the
 * first tab so that onClick creates its fragment, highlights it through switchBg and shows it
 * through switchContent. switchContent remembers the visible fragment in tempFragment and hides
 * rather than removes it, so each tab's fragment keeps its state. onResume refreshes the coupon
 * badge from stored preferences, and a result with code 101 and payment code 1 reloads the
 * already-bought list.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.ui.fragment.BaseFragment;
import com.dorroria.ituji_new.ui.fragment.InsuranceAlreadyBuyFragment;
import com.dorroria.ituji_new.ui.fragment.InsuranceProductListFragment;
import com.sysazo.qxzs.R;

public class InsuranceAllInfoActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Index matches the position given to switchBg: 0 is the first tab, 1 the second.
     */
    private TextView[] textViews;
    private BaseFragment tempFragment;   //  当前选择时候显示的
    private TextView count_tv;       // 优惠券的数量
    private SharedPreferenceUtil preferenceUtil;
    private BaseFragment productList, alreadyByOrder;
    private int count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.insurance_all_info_layout);
        initTitleBar();
    }

    public void initTitleBar() {
        // Created here because onResume, which runs after onCreate, reads the coupon count through
        // it.
        preferenceUtil = new SharedPreferenceUtil(getApplicationContext());
        findViewById(R.id.left_iv).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_tv)).setText("骑行保障") ;
        TextView right_tv = (TextView) findViewById(R.id.right_text_iv);
        right_tv.setText("兑换券");
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setOnClickListener(this);

        TextView chosen_tv = (TextView) findViewById(R.id.chosen_tv);
        TextView buy_tv = (TextView) findViewById(R.id.buy_tv);
        count_tv = (TextView) findViewById(R.id.count_tv);
        // The array must be filled before performClick below, since onClick calls switchBg, which
        // walks every entry.
        textViews = new TextView[2];
        textViews[0] = chosen_tv;
        textViews[1] = buy_tv;

        chosen_tv.setOnClickListener(this);
        buy_tv.setOnClickListener(this);

        // Runs the first-tab branch of onClick directly, so the screen opens with that tab
        // highlighted and its fragment shown.
        chosen_tv.performClick();
    }

    //  优惠券的数量

    public void setCouponCountState() {
        // 优惠券的默认显示
        count = preferenceUtil.getCouponCount();

        // A zero or negative count hides the badge; for example, a stored count of 3 shows the
        // text "3".
        if (count > 0) {
            count_tv.setVisibility(View.VISIBLE);
            count_tv.setText(String.valueOf(count));
        } else {
            count_tv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 完成之后的页面显示
        setCouponCountState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_text_iv:
                startActivity(new Intent(this, InsuranceCouponActivity.class));
                break;
            case R.id.chosen_tv:        // 可投保
                // Each tab fragment is created once and reused, so later clicks reach the show
                // branch of switchContent instead of adding it again.
                if(productList==null){
                    productList =new InsuranceProductListFragment() ;
                }
                switchBg(0);
                switchContent(productList);
                break;
            case R.id.buy_tv:
                if(alreadyByOrder==null){
                    alreadyByOrder=new InsuranceAlreadyBuyFragment();
                }
                switchBg(1);
                switchContent(alreadyByOrder);
                break;
        }
    }
    /**
     * Highlights the tab at position with the blue background and white text, and greys out every
     * other tab.
     */
    public void switchBg(int position) {
        for (int i = 0; i < textViews.length; i++) {
            if (i == position) {
                textViews[i].setBackgroundColor(getResources().getColor(R.color.title_bar_blue));
                textViews[i].setTextColor(getResources().getColor(R.color.white));
            } else {
                textViews[i].setBackgroundColor(getResources().getColor(org.kymjs.chat.R.color.gray));
                textViews[i].setTextColor(Color.parseColor("#f5f5f5"));
            }
        }
    }

    // 视图切换的框架
    public void switchContent(BaseFragment to) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // With no fragment shown yet there is nothing to hide, so the first tab replaces whatever
        // the container still holds from a restored state.
        if (tempFragment == null) {
            ft.replace(R.id.fl_content, to).commit();
        } else if (tempFragment != to) {
            // The first visit to a tab adds its fragment; later visits only show it, so the hidden
            // fragment is never rebuilt.
            if (!to.isAdded()) {
                ft.hide(tempFragment).add(R.id.fl_content, to)
                        .commit();
            } else {
                ft.hide(tempFragment).show(to).commit();
            }
        }
        // Updated even when nothing changed, so the next switch hides the right fragment.
        tempFragment = to;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry an Intent are handled, and only result code 101 has a case.
        if (data != null) {
            switch (resultCode) {
                case 101:       //  支付的返回
                    // If the already-bought tab was never opened, there is no list to refresh.
                    if (alreadyByOrder != null) {
                        int payCode = data.getExtras().getInt("code");
                        if (payCode == 1) {
                            // A payment code of 1 makes the already-bought fragment reload its
                            // list for the stored user ID.
                            String uid = new SharedPreferenceUtil(getApplicationContext())
                                    .getUserID();
                            ((InsuranceAlreadyBuyFragment) alreadyByOrder).getInsuranceList(uid, true);
                        }
                    }
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
