/*
 * Lets the user pick one moment of a trip as the trip's cover image and hands the choice back to
 * the caller. The intent's "from" extra picks the source. With 0, moments are loaded over HTTP and
 * the cover is set by a second request. With 1, moments are read from the local database and the
 * cover is written there directly. Both paths feed the same adapter, whose check callback shows
 * the confirm button only while an item is checked. Confirming ends with result code 5002 carrying
 * the chosen momentId.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.TripCoverAdapter;
import com.dorroria.ituji_new.domain.MPHPMoment;
import com.dorroria.ituji_new.domain.MPHPMomentInfo;
import com.dorroria.ituji_new.domain.Moment;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.sql.DBHelper;
import com.dorroria.ituji_new.tool.StringUtil;
import com.sysazo.qxzs.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 选择行程封面的界面
 */
public class ChooseCoverActivity extends BaseActivity implements View.OnClickListener,HttpCallback {
	private GridView gv;
	private TextView right_tv ;
	private TripCoverAdapter coverAdapter;
	private String tripId;
	private String momentId;
	private DBHelper db ;
	/**
	 * Any value other than 0 takes the local path in getData, but onClick only acts on 0 or 1.
	 */
	private int from = 0;//判断是否是从网络加载数据 0网络加载  1本地数据
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.choose_cover_layout);
	}

	@Override
	public void findView() {
		setTitleBar() ;
		gv = (GridView) findViewById(R.id.folder_gv);
	}

	@Override
	public void initData() {
		// Extras must be read first, since getData branches on from and both loaders need tripId.
		getDataFromIntent() ;
		getData() ;
	}
	
	/**
	 * 从数据库或者网络获取数据
	 */
	public void getData(){
		if(from == 0){
			// Passes a literal 0 to the method's own parameter named from, which shadows this
			// field.
			getMomentsFromNet(0);
		}else{
			getLocalData();
		}
	}
	
	/**
	 * 从网络获取行程下面的moment
	 */
	private void getMomentsFromNet(int from) {
		request = HttpFactory.request(Type.getPhpMomentList, HttpFactory.getParamForPhpMoment(tripId,from,false), this);
	}
	
	/**
	 * 设置图片为封面
	 */
	private void setNetCover(String momentId) {
		request = HttpFactory.request(Type.setTripCoverImg, HttpFactory.getParamForChangeCover(tripId, momentId), this);
	}
	
	/**
	 * 从本地数据库获取moment
	 */
	public void getLocalData(){
		// db is only created on the local path; onClick's from == 1 branch reuses it to write the
		// new cover.
		db = new DBHelper(this);
		db.getInstance();
		Moment[] moments = db.queryAllMomentDataasc(tripId);
		List<MPHPMoment> mPhpMoments =  StringUtil.moment2PhpMoment(moments);
		setAdapterData(mPhpMoments);
	}
	
	public void setAdapterData(List<MPHPMoment> mPhpMoments){
		coverAdapter = new TripCoverAdapter(this);
		coverAdapter.setFrom(from);
		coverAdapter.setData(mPhpMoments);
		gv.setAdapter(coverAdapter);
		coverAdapter.setOnPositionCheck(new TripCoverAdapter.OnPositionCheck() {
			
			@Override
			public void onCheck(int position) {
				// -1 is treated as no checked item, so the confirm button is hidden and disabled
				// until a moment is checked.
				if(position !=  -1){
					right_tv.setEnabled(true);
					right_tv.setVisibility(View.VISIBLE);
				}else{
					right_tv.setEnabled(false);
					right_tv.setVisibility(View.GONE);
				}
			}
		});
	}
	
	public void setTitleBar(){
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		right_tv = (TextView) findViewById(R.id.right_text_iv) ;
		right_tv.setText(R.string.confirm);
		right_tv.setOnClickListener(this);
		title_tv.setText(R.string.choose_cover_folder);
		left_iv.setOnClickListener(this);
	}
	
	public void getDataFromIntent(){
		tripId = getIntent().getStringExtra("tripId");
		from = getIntent().getIntExtra("from", 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_text_iv:
			if(coverAdapter != null){
				MPHPMoment moment = coverAdapter.getCheckedMoment();
				if(moment != null){
					momentId = moment.momentId;
					// The remote case returns only after the setTripCoverImg response arrives,
					// while the local case stores the image URL and returns at once.
					if(from == 0){
						setNetCover(momentId);
					}else if(from == 1){
						db.updateOneTripCoverImage(tripId, moment.imageUrl);
						returnToLastPage();
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		if(success){
			// threadName carries the Type constant name of the finished request; valueOf maps it
			// back and throws IllegalArgumentException for a name with no constant.
			Type type = Type.valueOf(threadName) ;
			switch (type) {
			case getPhpMomentList:
				parseData(respond);
				break;
			case setTripCoverImg:
				handleCoverAction(respond);
				break;
			default:
				break;
			}
		}else{
			Toast.makeText(this, R.string.neterr, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 解析数据
	 * @param respond
	 */
	public void parseData(String respond) {
		MPHPMomentInfo momentInfo = MPHPMomentInfo.getPhpMomentInfo(respond);
		// A missing or unparsable list leaves the grid empty with no message.
		if(momentInfo == null || momentInfo.momentinfo == null){
			return;
		}
		setAdapterData(momentInfo.momentinfo);
	}
	
	/**
	 * 做出更换封面的响应
	 * @param respond
	 */
	public void handleCoverAction(String respond){
		try {
			JSONObject jsonObject = new JSONObject(respond);
			int ret = jsonObject.optInt("ret");
			// Only ret 1 counts as success; any other value or a JSON parse error leaves the page
			// open with no toast.
			if(ret == 1){
				Toast.makeText(getApplicationContext(), R.string.change_cover_folder_success, Toast.LENGTH_SHORT).show() ;
				returnToLastPage();
				return ;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 返回上一个界面
	 */
	public void returnToLastPage(){
		Intent intent = new Intent();
		intent.putExtra("type", 4);
		// momentId is the one stored in onClick just before either cover path ran.
		intent.putExtra("momentId", momentId);
		setResult(5002, intent);
		finish();
	}
}
