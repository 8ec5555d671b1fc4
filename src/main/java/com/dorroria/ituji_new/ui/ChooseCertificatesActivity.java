/*
 * Lists certificate types through CertificatesAdapter in an XListView with pull-refresh and
 * load-more turned off, and returns the user's choice to the calling screen. The "type" intent
 * extra, which defaults to 1, is handed to the adapter. Confirm sends the chosen type and name
 * back with result code 101. With nothing selected, the screen stays open. The back icon finishes
 * without setting a result.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.adapter.CertificatesAdapter;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

public class ChooseCertificatesActivity extends BaseActivity implements View.OnClickListener {

	private XListView temp_xlv;
	private CertificatesAdapter adapter;

	@Override
	public void loadLayout() {
		setContentView(R.layout.choose_certificate_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		initListView();
	}

	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView right_text_iv = (TextView) findViewById(R.id.right_text_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		left_iv.setOnClickListener(this);
		right_text_iv.setVisibility(View.VISIBLE);
		right_text_iv.setText(R.string.confirm);
		right_text_iv.setOnClickListener(this);
		title_tv.setText("选择证件");
	}

	public void initListView() {
		temp_xlv = (XListView) findViewById(R.id.temp_xlv);
		temp_xlv.setPullRefreshEnable(false);
		temp_xlv.setPullLoadEnable(false);
		temp_xlv.setFooterDividersEnabled(false);
		temp_xlv.setHeaderDividersEnabled(false);
	}

	@Override
	public void initData() {
		// If the caller passes no "type", 1 is used.
		int type = getIntent().getIntExtra("type", 1);
		adapter = new CertificatesAdapter(ChooseCertificatesActivity.this);
		adapter.setType(type);
		temp_xlv.setAdapter(adapter);
	}

	public void testData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_text_iv:
			returnToLastPage();
			break;
		}
	}
	
	/**把所选证件返回到上一页面
	 */
	public void returnToLastPage(){
		// A null return means nothing is selected, so the confirm tap is ignored and the screen
		// stays open.
		CertificatesAdapter.CertificateDomain cd=adapter.getSelectedData();
		if(cd!=null){
			Intent data = new Intent();
			data.putExtra("type", cd.type);
			data.putExtra("name", cd.name);
			// The caller must check for 101 rather than RESULT_OK to read the type and name
			// extras.
			setResult(101, data);//设置返回码
			finish();
		}
	}	
}
