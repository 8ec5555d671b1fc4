/*
 * Shows a competition team's members in a list and lets the user add more members picked on
 * another screen. On start it reads the team id, gender, a list of already-chosen competitors and
 * a mode value from the intent, attaches an empty adapter, then fetches the team's members and
 * shows those whose uuid is not in the passed-in list. Contacts picked elsewhere come back through
 * onActivityResult and are added with one request per person, each success appended to the
 * adapter. The "完成" button stays hidden until the adapter's listener reports a positive count, and
 * it returns either a member count or the adapter's selected list, depending on from.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.CompetitionFContactsAdapter;
import com.dorroria.ituji_new.domain.CompetitorInfo;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.AddCompetitionTeamMsRequest;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetCompetitionTeamCompetitorsRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 车队成员
 */
public class CompetitionTeamContactsActivity extends BaseActivity implements View.OnClickListener, CompetitionFContactsAdapter.OnCheckChangedListener{

	/**
	 * Both values come from the launching intent; gender is handed to the adapter and passed on to
	 * the contacts picker.
	 */
	private String competitionTeamId, gender;
	private TextView right_text_iv;
	private CompetitionFContactsAdapter adapter;
	/**
	 * initFilterData is the intent's "infos" list, whose uuids are removed from the fetched
	 * members; allTeamData first holds the fetched list and is later reassigned.
	 */
	private List<CompetitorInfo> initFilterData, allTeamData;
	/**
	 * Stays 0 when the intent has no "from" extra; the adapter then gets 3, and a value of 1 makes
	 * the done button return a member count instead of a list.
	 */
	private int from = 0;
	private RelativeLayout add_person_rl1;
	private XListView p_xlv;

	@Override
	public void loadLayout() {
		setContentView(R.layout.competition_frequent_contacts_info_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		initListView();
		
		add_person_rl1 = (RelativeLayout) findViewById(R.id.add_person_rl1);
		add_person_rl1.setOnClickListener(this);
		TextView add_person_tv=(TextView) findViewById(R.id.add_person_tv);
		add_person_tv.setText("添加队员");
	}

	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		right_text_iv = (TextView) findViewById(R.id.right_text_iv);
		
		right_text_iv.setVisibility(View.VISIBLE);
		right_text_iv.setText("完成");
		title_tv.setText("车队成员");
		
		left_iv.setOnClickListener(this);
		right_text_iv.setOnClickListener(this);
	}

	public void initListView() {
		p_xlv = (XListView) findViewById(R.id.p_xlv);
		p_xlv.setPullRefreshEnable(false);
		p_xlv.setPullLoadEnable(false);
		p_xlv.setFooterDividersEnabled(false);
		p_xlv.setHeaderDividersEnabled(false);
	}

	@Override
	public void initData() {
		competitionTeamId = getIntent().getStringExtra("competitionTeamId");
		gender = getIntent().getStringExtra("gender");
		initFilterData = getIntent().getParcelableArrayListExtra("infos");
		from = getIntent().getIntExtra("from", 0);
		// With a count of 0 the done button is hidden until the adapter reports a change.
		setOKTvState(0);
		
		//刷新列表
		setAdapterData(null);
		
		// A non-empty teamOwnId replaces the inherited uid as the owner id sent with the member
		// fetch.
		String teamOwnId = getIntent().getStringExtra("teamOwnId");
		if (!TextUtils.isEmpty(teamOwnId)) {
			getAllTeamCompetitors(teamOwnId, competitionTeamId);
		} else {
			getAllTeamCompetitors(uid, competitionTeamId);
		}
	}

	/**
	 * Builds a new adapter on every call and sets it on the list; with null infos the list starts
	 * empty until the fetch fills it.
	 */
	private void setAdapterData(List<CompetitorInfo> infos) {
		adapter = new CompetitionFContactsAdapter(this);
		adapter.setOnCheckChangedListener(this);
		adapter.setInfos(infos);
        if (initFilterData != null) {
        	adapter.setInitFilterDataSize(initFilterData.size());
        }
        if (from !=0) {
        	adapter.setFrom(from);
		}else {
			adapter .setFrom(3);
		}
        adapter.setGender(gender);
        p_xlv.setAdapter(adapter);
	}
	
	/**
	 * Any count of zero or less hides the button, so 0 hides it and 2 shows it.
	 */
	private void setOKTvState(int pCount) {
		if (pCount<=0) {
			right_text_iv.setVisibility(View.GONE);
		}else {
			right_text_iv.setVisibility(View.VISIBLE);
		}
	}
	
	public void getAllTeamCompetitors(String uid, String competitionTeamId) {
		dialog.showNewDialog(CompetitionTeamContactsActivity.this);
		GetCompetitionTeamCompetitorsRequest request=new GetCompetitionTeamCompetitorsRequest();
		request.setRequestParams(RequestParamUtil.getCompetitionTeamCompetitorsRequest(uid, competitionTeamId));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				// Only ret == 1 is handled as success; any other value shows the server's msg, if
				// present, as a toast.
				if (conJsonObject.optInt("ret")==1) {
					allTeamData = CompetitorInfo.getTeamCompetitors(conJsonObject);
					if (allTeamData != null) {
                        List<CompetitorInfo> fliterRs = filterData(allTeamData, initFilterData);
                        adapter.setInfos(fliterRs);
                        adapter.notifyDataSetChanged();
                        
                        // After display, allTeamData refers to the same list object as
                        // initFilterData, so the addAll at the end of addTeamMember grows that
                        // passed-in list.
                        allTeamData = initFilterData;
					}
				}else {
					String msg = conJsonObject.optString("msg");
					if (!TextUtils.isEmpty(msg)) {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();;
					}
				}
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), R.string.neterr, Toast.LENGTH_SHORT).show();;
			}
		});
		
		request.startRequest();
	}
	
	/*过滤*/
	public List<CompetitorInfo> filterData(List<CompetitorInfo> netInfos, List<CompetitorInfo> filterdatas){
		// Edits netInfos in place and returns that same list; for each filter entry, members with
		// an equal uuid are removed, and a null or empty filter leaves the list as it was.
		if (filterdatas != null && filterdatas.size()>0) {
			for (int i = 0; i < filterdatas.size(); i++) {
				String fiterId = filterdatas.get(i).uuid;
				for (int j = 0; j < netInfos.size(); j++) {
					String uuid = netInfos.get(j).uuid;
					if (uuid.equals(fiterId)) {
						netInfos.remove(j);
					}
				}
			}
		}
		return netInfos;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (resultCode) {
			// Only the result code is checked, not the request code; a non-empty "infos" list
			// starts the add chain at index 0.
			case 5002:
				List<CompetitorInfo> mInfos = data.getParcelableArrayListExtra("infos");
				if (mInfos!=null && mInfos.size()>0) {
					addTeamMember(uid, competitionTeamId, mInfos, 0);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Adds members one at a time: each callback starts the request for the next index, so requests
	 * run strictly in order. For three members the indices are 0, 1 and 2, the dialog opens at 0
	 * and closes when index 2 answers. A network failure closes the dialog and starts no further
	 * request.
	 */
	public void addTeamMember(final String uid, final String competitionTeamId, final List<CompetitorInfo> mInfos, final int index) {

		if (index==0) {
			dialog.showNewDialog(CompetitionTeamContactsActivity.this);
		}
		
		String uuid = mInfos.get(index).uuid;
		AddCompetitionTeamMsRequest request = new AddCompetitionTeamMsRequest();
		request.setRequestParams(RequestParamUtil.getAddTeamCompetitorsRequest(uid, uuid, competitionTeamId));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				
				if (index == mInfos.size()-1) {
					dialog.cancelNewDialog();
				}
				
				int ret = conJsonObject.optInt("ret");
				// Either code appends the member to the adapter; the chain continues even when a
				// member is rejected.
				if (ret==1 || ret==-3) {
					//都是成功
					adapter.addData(mInfos.get(index));
					adapter.notifyDataSetChanged();
				}else {
					String msg = conJsonObject.optString("msg");
					if (!TextUtils.isEmpty(msg)) {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();;
					}
				}
				
				// For a list of size 3, index 2 gives tempIndex 3, which is past the last index 2,
				// so the chain ends.
				int tempIndex = index;
				tempIndex++;
				if (tempIndex <= mInfos.size()-1) {
					addTeamMember(uid, competitionTeamId, mInfos, tempIndex);
				}else {
					// When the last member has answered, every adapter entry is appended to
					// allTeamData, or becomes it if none was loaded.
					if (allTeamData != null) {
						allTeamData.addAll(adapter.getAllInfo());
					}else {
						allTeamData = adapter.getAllInfo();
					}
				}
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), R.string.neterr, Toast.LENGTH_SHORT).show();;
			}
		});
		request.startRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_text_iv:
			// Mode 1 returns result code 6 with a count; every other mode returns result code 5002
			// with the selected list.
			if (from==1) {
				return2TeamEdit();
			}else {
				return2LastPage();
			}
			break;
		case R.id.add_person_rl1:
			skipToFrequentContactsPage();
			break;

		default:
			break;
		}
	}
	
	public void return2TeamEdit() {
		Intent intent = new Intent();
		if (adapter != null) {
			// This is the adapter's item count, not the number of checked rows.
			intent.putExtra("members", adapter.getCount());
		}
		setResult(6, intent);
		finish();
	}
	
	public void return2LastPage() {
		// With no adapter nothing is returned and the screen stays open.
		if (adapter != null) {
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("infos", (ArrayList<? extends Parcelable>) adapter.getSelectedList());
			setResult(5002, intent);
			finish();
		}
	}
	
	/**
	 * The picker receives every member shown in the adapter plus the passed-in list under "infos",
	 * with request code 5001.
	 */
	public void skipToFrequentContactsPage() {
		   
		   List<CompetitorInfo> tempData = new ArrayList<CompetitorInfo>();
		   if (adapter != null) {
			   tempData.addAll(adapter.getAllInfo());
		   }
		   if (initFilterData != null) {
			   tempData.addAll(initFilterData);
		   }
		   Intent intent = new Intent(this, CompetitionFrequentContactsActivity.class);
		   intent.putExtra("gender", gender);
		   intent.putParcelableArrayListExtra("infos", (ArrayList<? extends Parcelable>) tempData);
		   startActivityForResult(intent, 5001);
	  }

	/**
	 * The adapter's callback count decides whether the done button is visible.
	 */
	@Override
	public void onChanged(int count) {
		setOKTvState(count);
	}
}
