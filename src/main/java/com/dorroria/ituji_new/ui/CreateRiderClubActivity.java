/*
 * This screen checks that a trimmed club name was typed, then starts the next screen with the name
 * and the trimmed description as extras, and stays open behind it. A receiver is registered in
 * initData and unregistered in onDestroy, and it finishes this screen when the FINISH_ACTIVITY
 * action arrives.
 */
package com.dorroria.ituji_new.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.tool.Configs;
import com.sysazo.qxzs.R;

/**
 * 创建俱乐部, step 1: the club name and description. 下一步 goes on to ChooseRiderAreaActivity,
 * which picks the city, creates the club and then broadcasts FINISH_ACTIVITY to close this step.
 */
public class CreateRiderClubActivity extends BaseActivity implements View.OnClickListener {

	private EditText name_et;
	private EditText des_et;

	@Override
	public void loadLayout() {
		setContentView(R.layout.create_rider_club_layout);
	}

	@Override
	public void findView() {
		((TextView) findViewById(R.id.title_tv)).setText("创建俱乐部");
		findViewById(R.id.left_iv).setOnClickListener(this);
		findViewById(R.id.right_text_tv).setOnClickListener(this);
		name_et = (EditText) findViewById(R.id.name_et);
		des_et = (EditText) findViewById(R.id.des_et);
	}

	@Override
	public void initData() {
		// The receiver is registered for the whole life of the screen rather than only while it is
		// visible, so the broadcast still closes it while the next step is in front. The
		// unregister in onDestroy must stay paired with this call.
		registerReceiver(finishReceiver, new IntentFilter(Configs.FINISH_ACTIVITY));
	}

	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_text_tv:
			String teamName = name_et.getText().toString().trim();
			// Only a blank name stops this step; an empty description is allowed and is passed on
			// as an empty string.
			if (TextUtils.isEmpty(teamName)) {
				Toast.makeText(getApplicationContext(), "请输入俱乐部名称", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this, ChooseRiderAreaActivity.class);
			intent.putExtra("teamName", teamName);
			intent.putExtra("description", des_et.getText().toString().trim());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}
}
