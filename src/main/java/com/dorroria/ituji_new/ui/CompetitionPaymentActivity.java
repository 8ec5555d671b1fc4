/*
 * A payment page that shows the amount from the int intent extra "money" prefixed with ¥. The user
 * toggles one of two payment channel rows. setViewState swaps each row's icon between the selected
 * and normal drawables and tracks the choice in isWxClick and isAliClick. The pay button turns
 * green once either flag is true. onResume also reports the page to the analytics agent.
 */
package com.dorroria.ituji_new.ui;

import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 支付页面
 */
public class CompetitionPaymentActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private int money;
	private TextView money_tv,pay_tv;
	private RelativeLayout wx_rl,ali_rl;
	private ImageView wx_iv,ali_iv;
	/**
	 * Selection flags for the two channel rows; setViewState reads and flips them.
	 */
	private boolean isWxClick,isAliClick;
	private static final String pay_url = "http://api.example/api/public/index.php/chargeInfo";

	@Override
	public void loadLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_view);
	}
	@Override
	public void findView() {
		setTitleBar();
		// The amount is shown in the layout's version_tv view.
		money_tv = (TextView) findViewById(R.id.version_tv);
		pay_tv = (TextView) findViewById(R.id.pay_tv);
		pay_tv.setOnClickListener(this);
		findViewById(R.id.wx_rl).setOnClickListener(this);
		findViewById(R.id.ali_rl).setOnClickListener(this);
		wx_iv = (ImageView) findViewById(R.id.wx_iv);
		ali_iv = (ImageView) findViewById(R.id.ali_iv);
	}
	public void setTitleBar() {
		ImageView iv = (ImageView) findViewById(R.id.left_iv);
		TextView tv = (TextView) findViewById(R.id.title_tv);
		tv.setText("确实付款");
		iv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Defaults to 0 when the extra is absent, which displays "¥0".
		money = getIntent().getIntExtra("money", 0);
		money_tv.setText("¥" + String.valueOf(money));
	}
	
	/**
	 * currentClick 0 is the first channel row and 1 is the second. Tapping the selected row
	 * deselects it. Tapping the other row selects it and resets only the opposite row's icon.
	 */
	public void setViewState(int currentClick){
		if(currentClick==0){
			if(isWxClick){
				wx_iv.setImageResource(R.drawable.competition_group_disclaimer_lv_item_normal_icon);
				isWxClick=false;
			}else{
				wx_iv.setImageResource(R.drawable.competition_group_lv_item_selected_icon);
				ali_iv.setImageResource(R.drawable.competition_group_disclaimer_lv_item_normal_icon);
				isWxClick=true;
			}
			
		}else if(currentClick==1){
			if(isAliClick){
				ali_iv.setImageResource(R.drawable.competition_group_disclaimer_lv_item_normal_icon);
				isAliClick=false;
			}else{
				ali_iv.setImageResource(R.drawable.competition_group_lv_item_selected_icon);
				wx_iv.setImageResource(R.drawable.competition_group_disclaimer_lv_item_normal_icon);
				isAliClick=true;
			}
			
		}
		
		// Sets the green background whenever either flag is true.
		if(isAliClick||isWxClick){
			pay_tv.setBackgroundResource(org.kymjs.chat.R.drawable.textview_background_four_green_corners);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.wx_rl:
			setViewState(0);
			break;
		case R.id.ali_rl:
			setViewState(1);
			break;
		

		}
	}

	public String getCharge() {
		return null;
	}
	
	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
