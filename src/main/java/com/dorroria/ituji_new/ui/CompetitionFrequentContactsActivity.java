/*
 * Lists the user's saved contacts from the server and lets them check entries to send back to the
 * calling screen. Contacts that the caller already holds (the "infos" extra) are removed from the
 * fetched list, and contacts whose gender matches the "gender" extra are moved to the front. The
 * done button shows only while the adapter reports a checked count above zero; it returns the
 * checked list with result code 5002. Adding a contact opens the edit screen, and its 5002 result
 * either updates an existing entry or appends a new one.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.CompetitionFContactsAdapter;
import com.dorroria.ituji_new.domain.CompetitorInfo;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetCompetitionPInfosRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CompetitionFrequentContactsActivity extends BaseActivity implements View.OnClickListener,
		CompetitionFContactsAdapter.OnCheckChangedListener {
	private XListView p_xlv;
	private CompetitionFContactsAdapter adapter;
	/**
	 * Contacts the caller already holds; null when no "infos" extra was sent, in which case
	 * nothing is filtered and the adapter gets no initial size.
	 */
	private List<CompetitorInfo> initFilterData;
	private int from;
	private TextView right_text_iv;
	/**
	 * When null or empty, sortByGender leaves the fetched order unchanged.
	 */
	private String gender;

	@Override
	public void loadLayout() {
		setContentView(R.layout.competition_frequent_contacts_info_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		initListView();
		findViewById(R.id.add_person_rl1).setOnClickListener(this);
	}

	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		right_text_iv = (TextView) findViewById(R.id.right_text_iv);
		right_text_iv.setVisibility(View.VISIBLE);
		right_text_iv.setText("完成");
		title_tv.setText("常用联系人");
		left_iv.setOnClickListener(this);
		right_text_iv.setOnClickListener(this);
	}
	
	public void initListView(){
		p_xlv = (XListView) findViewById(R.id.p_xlv);
		p_xlv.setPullRefreshEnable(false);
		p_xlv.setPullLoadEnable(false);
		p_xlv.setFooterDividersEnabled(false);
		p_xlv.setHeaderDividersEnabled(false);
	}

	@Override
	public void initData() {
		from = getIntent().getIntExtra("from", 0);
		gender = getIntent().getStringExtra("gender");
		initFilterData = getIntent().getParcelableArrayListExtra("infos");
		// Hides the done button until onChanged reports at least one checked item.
		setOKTvState(0);
		// An empty adapter is attached before the request starts, so the success callback always
		// has an adapter to fill.
		setAdapterData(null);
		dialog.showNewDialog(this);
		getCompetitorInfos(uid);
	}
	
	private void setAdapterData(List<CompetitorInfo> infos){
		adapter = new CompetitionFContactsAdapter(this);
		adapter.setOnCheckChangedListener(this);
		adapter.setInfos(infos);
		if(initFilterData!=null){
			adapter.setInitFilterDataSize(initFilterData.size());
		}
		adapter.setGender(gender);//设置报名界面性别
		adapter.setFrom(from);
		p_xlv.setAdapter(adapter);
	}
	
	private void setOKTvState(int pCount){
		if(pCount <= 0){
			right_text_iv.setVisibility(View.GONE);
		} else {
			right_text_iv.setVisibility(View.VISIBLE);
		}
	}
	
	private void getCompetitorInfos(String uid){
		GetCompetitionPInfosRequest request = new GetCompetitionPInfosRequest();
		request.setRequestParams(RequestParamUtil.getCompetitionPInfosRequest(uid));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				preDialogAction();
				dialog.cancelNewDialog();
				List<CompetitorInfo> infos = CompetitorInfo.getHistroyCompetitors(conJsonObject);
				// A null or empty result leaves the empty adapter on screen.
				if(infos != null && infos.size() > 0){
					// Filtering runs before sorting, so contacts already held by the caller never
					// reach the gender reordering.
					List<CompetitorInfo> filterLastPageDatas = filterLastPageData(infos, initFilterData);
					adapter.setInfos(sortByGender(filterLastPageDatas));
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), R.string.neterr, Toast.LENGTH_SHORT).show();
			}
		});
		request.startRequest();
	}
	
	/**
	 * Removes, in place, each fetched entry whose uuid equals the uuid of an entry in filterdatas,
	 * and returns that same netInfos list.
	 */
	public List<CompetitorInfo> filterLastPageData(List<CompetitorInfo> netInfos , List<CompetitorInfo> filterdatas){
		if(filterdatas != null && filterdatas.size() > 0){
			for(int i = 0 ; i < filterdatas.size(); i++){
				String fiterId = filterdatas.get(i).uuid;
				for(int j = 0; j < netInfos.size(); j++){
					String uuid = netInfos.get(j).uuid;
					if(uuid.equals(fiterId)){
						netInfos.remove(j);
					}
				}
			}
		}
		return netInfos;
	}
	
	/**
	 * 根据性别选择排序
	 */
	public List<CompetitorInfo> sortByGender(List<CompetitorInfo> infos){
		List<CompetitorInfo> list = infos;
		if(!TextUtils.isEmpty(gender)){
			List<CompetitorInfo> tempList = new ArrayList<CompetitorInfo>();
			// Collections.copy needs a destination at least as long as the source, so tempList is
			// first padded with infos.size() nulls.
			Collections.addAll(tempList, new CompetitorInfo[infos.size()]);
			Collections.copy(tempList, infos);
			list = new ArrayList<CompetitorInfo>();
			for(int i = 0 ; i < tempList.size(); i ++){
				CompetitorInfo data = tempList.get(i);
				if(gender.equals(data.gender)){
					list.add(data);
					// Matches are removed from infos so that only non-matching entries remain to
					// be appended after them; for genders [M, F, M] with gender F the result is
					// [F, M, M].
					infos.remove(data);
				}
			}
			list.addAll(infos);
		}
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			// Only result code 5002 is handled, whatever the request code was.
			switch(resultCode){
			case 5002:
				CompetitorInfo info = (CompetitorInfo) data.getSerializableExtra("info");
				int skipTag =  data.getIntExtra("skipTag", 0);
				// skipTag 1 always edits; otherwise the contact is edited if the adapter already
				// has it, or is appended and the list redrawn.
				if(skipTag == 1){
					if(adapter != null){
						adapter.editData(info);
					}
				} else {
					if(adapter != null){
						if(adapter.isHasUser(info)){
							adapter.editData(info);
						} else {
							adapter.addData(info);
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_text_iv:
			return2LastPage();
			break;
		case R.id.add_person_rl1:
			skipToEditPage();
			break;
		}
	}
	
	public void return2LastPage(){
		if(adapter != null){
			Intent intent = new Intent();
			// The cast requires getSelectedList to return an ArrayList.
			intent.putParcelableArrayListExtra("infos", (ArrayList<CompetitorInfo>) adapter.getSelectedList());
			setResult(5002, intent);
			finish();
		}
	}
	
	/**
	 * 新建成员
	 */
	public void skipToEditPage(){
		Intent intent = new Intent(CompetitionFrequentContactsActivity.this, CompetitionEditPInfoActivity.class);
		// skipTag 0 marks a new contact, which sends onActivityResult down the add-or-edit branch.
		intent.putExtra("skipTag", 0);
		startActivityForResult(intent, 5001);
	}

	@Override
	public void onChanged(int count) {
		setOKTvState(count);
	}
}
