/*
 * Loads the user's saved insurance contacts from the server once, lists them, and returns the
 * selected one to the calling screen. The adapter reports each selection change through onChanged,
 * which shows or hides the done button. Pressing done puts the adapter's selection into an intent
 * with result code 5002 and closes the screen.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.InsuranceContactsAdapter;
import com.dorroria.ituji_new.domain.InsuranceContact;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetInsuranceContactsRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class InsuranceFrequentContactsActivity extends BaseActivity implements
		View.OnClickListener,InsuranceContactsAdapter.OnCheckChangedListener {

	/**
	 * Null until a non-empty list arrives, so done does nothing before then.
	 */
	private InsuranceContactsAdapter adapter;
	private TextView right_text_iv;
	private XListView p_xlv;

	@Override
	public void loadLayout() {
		setContentView(R.layout.competition_frequent_contacts_info_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		initListView();
		findViewById(R.id.add_person_rl1).setVisibility(View.GONE);
	}

	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		right_text_iv = (TextView) findViewById(R.id.right_text_iv);
		right_text_iv.setVisibility(View.VISIBLE);
		right_text_iv.setText("完成");
		title_tv.setText("常用保险人");
		left_iv.setOnClickListener(this);
		right_text_iv.setOnClickListener(this);
	}

	public void initListView() {
		p_xlv = (XListView) findViewById(R.id.p_xlv);
		// Pull refresh and load-more are both off, so the list is filled only by the single
		// request in initData.
		p_xlv.setPullRefreshEnable(false);
		p_xlv.setPullLoadEnable(false);
		p_xlv.setFooterDividersEnabled(false);
		p_xlv.setHeaderDividersEnabled(false);
	}

	@Override
	public void initData() {
		// The progress dialog opened here is dismissed in either callback of getInsuranceInfos.
		dialog.showNewDialog(this);
		getInsuranceInfos(uid);
	}

	/**
	 * 获取保险人员信息
	 * 
	 * @param uid
	 */
	private void getInsuranceInfos(String uid) {
		GetInsuranceContactsRequest request = new GetInsuranceContactsRequest();
		request.setRequestParams(RequestParamUtil
				.getCompetitionPInfosRequest(uid));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				preDialogAction();
				dialog.cancelNewDialog();
				List<InsuranceContact> infos = InsuranceContact
						.getContacts(conJsonObject);
				// A null or empty result leaves the list without an adapter, while the done button
				// stays visible from setTitleBar.
				if (infos != null && infos.size() > 0) {
					setAdapterData(infos);
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), R.string.neterr,
						Toast.LENGTH_SHORT).show();
			}
		});
		request.startRequest();
	}

	private void setAdapterData(List<InsuranceContact> infos) {
		// This activity is registered for selection counts before the adapter is attached to the
		// list.
		adapter = new InsuranceContactsAdapter(this);
		adapter.setOnCheckChangedListener(this);
		adapter.setInfos(infos);
		p_xlv.setAdapter(adapter);
	}

	/**
	 * 判断选中的个数，设置确定键的状态
	 * 
	 * 
	 */
	private void setOKTvState(int pCount) {
		// A count of zero or less hides done; it reappears as soon as the count is positive.
		if (pCount <= 0) {// 未选中时隐藏
			right_text_iv.setVisibility(View.GONE);
		} else {
			right_text_iv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_text_iv:
			return2LastPage();
			break;
		default:
			break;
		}
	}

	/**
	 * 返回选中的保险人
	 */
	public void return2LastPage() {
		if (adapter != null) {
			Intent intent = new Intent();
			intent.putExtra("contact", adapter.getSelectData());
			// 5002 is the result code InsuranceFillPInfoActivity checks before it reads the
			// contact extra.
			setResult(5002,intent);
			finish();
		}
	}

	@Override
	public void onChanged(int count) {
		setOKTvState(count);
		
	}
}
