/*
 * Lets the user pick male or female and returns the choice to the caller. initData preselects a
 * row from the "extra" intent value. Taps on the rows update tempPosition and move the check mark.
 * Confirm returns "男" or "女" under "extra" with result code 5002, and the back button finishes
 * without setting a result.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysazo.qxzs.R;

public class GenderEditActivity extends BaseActivity implements View.OnClickListener{
	private TextView title_tv;
	private RelativeLayout male_rl,female_rl;
	private ImageView choose_iv1,choose_iv2;
	/**
	 * 0 is male and 1 is female; it keeps the default 0 when nothing is passed.
	 */
	private int tempPosition=0;//选中的位置；
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.gender_edit_layout);
	}
	@Override
	public void findView() {
		setTitleBar();
		initOtherView();
	}
	/**
	 * 设置标题栏
	 */
	public void setTitleBar(){
		ImageView left_iv=(ImageView)findViewById(R.id.left_iv);
		ImageView right_iv=(ImageView)findViewById(R.id.right_iv);
		TextView right_text_iv=(TextView)findViewById(R.id.right_text_iv);
		title_tv=(TextView)findViewById(R.id.title_tv);
		left_iv.setOnClickListener(this);
		right_iv.setOnClickListener(this);
		right_iv.setVisibility(View.GONE);
		right_text_iv.setVisibility(View.VISIBLE);
		right_text_iv.setText(R.string.confirm);
		right_text_iv.setOnClickListener(this);
		title_tv.setText(getString(R.string.choose_gener));
	}
	/**
	 * 初始化其他控件
	 */
	public void initOtherView(){
		male_rl=(RelativeLayout)findViewById(R.id.male_rl);
		female_rl=(RelativeLayout)findViewById(R.id.female_rl);
		choose_iv1=(ImageView)findViewById(R.id.choose_iv1);
		choose_iv2=(ImageView)findViewById(R.id.choose_iv2);
		male_rl.setOnClickListener(this);
		female_rl.setOnClickListener(this);
	}
	@Override
	public void initData() {
		String tempText=getIntent().getStringExtra("extra");//获取传递过来的值;
		// A missing or empty value keeps male; any other value than "男" selects female, so "女"
		// gives 1 and so does any unknown text.
		if(!TextUtils.isEmpty(tempText)){
			if(tempText.equals("男")){
				tempPosition=0;
			}else{
				tempPosition=1;
			}
		}
		setStateByPosition(tempPosition);
	}
	/**
	 * 通过位置选择
	 * @param position
	 */
	public void setStateByPosition(int position){
		// Any nonzero position is treated as female, matching returnToLastPage.
		if(position==0){
			choose_iv1.setVisibility(View.VISIBLE);
			choose_iv2.setVisibility(View.GONE);
		}else{
			choose_iv2.setVisibility(View.VISIBLE);
			choose_iv1.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			// No result is set here, so the caller receives RESULT_CANCELED and no data.
			finish();
			break;
		case R.id.right_text_iv:
			returnToLastPage(tempPosition);
			break;
		case R.id.male_rl:
			tempPosition=0;
			setStateByPosition(tempPosition);
			break;
		case R.id.female_rl:
			tempPosition=1;
			setStateByPosition(tempPosition);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 返回到上个页面
	 * @param position
	 */
	public void returnToLastPage(int position){
		String tempText="";
		if(position==0){
			tempText="男";
		}else{
			tempText="女";
		}
		Intent intent=new Intent();
		intent.putExtra("extra", tempText);
		// Code 5002 is the custom success code the caller must check; "extra" carries the label,
		// not the position.
		setResult(5002, intent);
		finish();
	}
}
