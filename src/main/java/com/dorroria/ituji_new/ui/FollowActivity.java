/*
 * Pages through the list of users that the user given by the "userId" extra follows. initData
 * shows a progress dialog and loads from offset 0. Pull-to-refresh reloads offset 0 and replaces
 * the list, while load-more asks from the current item count and appends. isRefresh is set before
 * each request so parseData knows which to do. Responses arrive through the HttpCallback onFinish,
 * and tapping a row opens that user's profile.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.adapter.FansAdapter;
import com.dorroria.ituji_new.domain.FanInfo;
import com.dorroria.ituji_new.domain.RecommandInfo;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

/**
 * 关注列表
 */
public class FollowActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,HttpCallback,AdapterView.OnItemClickListener{
	private XListView fan_xlv;
	private ImageView notify_iv;
	private IDialog iDialog;
	private FansAdapter fansAdapter;
	private int from;
	/**
	 * True means the next parsed page replaces the list; false means it is appended. It starts
	 * true so the first load replaces.
	 */
	private boolean isRefresh=true;
	private String userId;

	@Override
	public void loadLayout() {
		setContentView(R.layout.fans_layout);
	}

	@Override
	public void findView() {
		notify_iv=(ImageView)findViewById(R.id.notify_iv);
		setXListView();
		setTitleBar();
	}


	@Override
	public void initData() {
		iDialog=new IDialog();
		from=getIntent().getIntExtra("from", 0);
		fansAdapter=new FansAdapter(this);
		// An empty adapter is attached first so the list exists before the first response arrives.
		fansAdapter.setData(null);
		fan_xlv.setAdapter(fansAdapter);
		getDataFromIntent();
		iDialog.showNewDialog(this);
		
		loadFans(0);
	}
	/**
	 * 设置XListView
	 */
	public void setXListView(){
		fan_xlv=(XListView)findViewById(R.id.fan_xlv);
		fan_xlv.setPullRefreshEnable(true);
		fan_xlv.setPullLoadEnable(true);
		fan_xlv.setXListViewListener(this);
		fan_xlv.setFooterDividersEnabled(false);
		fan_xlv.setHeaderDividersEnabled(false);
		fan_xlv.setOnItemClickListener(this);
	}
	/**
	 * 设置标题栏
	 */
	public void setTitleBar(){
		ImageView left_iv=(ImageView)findViewById(R.id.left_iv);
		TextView title_tv=(TextView)findViewById(R.id.title_tv);
		title_tv.setText("关注");
		left_iv.setOnClickListener(this);
	}
	/**
	 * 从意图中获取数据
	 */
	public void getDataFromIntent(){
		userId=getIntent().getStringExtra("userId");
	}
	/**
	 * 加载关注列表
	 */
	public void loadFans(int start){
		// start is the item offset sent as a string.
		HttpFactory.request(Type.FOLLOWLIST, HttpFactory.getParamMapFans(userId,String.valueOf(start)),this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		isRefresh=true;
		loadFans(0);
	}

	@Override
	public void onLoadMore() {
		if(fansAdapter!=null){
			isRefresh=false;
			// The offset is the count loaded, e.g. 20 loaded items request start 20.
			int from=fansAdapter.getCount();
			loadFans(from);
		}
	}
	/**
	 * 结束刷新
	 */
	public void loadFinish(){
		fan_xlv.stopLoadMore();
		fan_xlv.stopRefresh();
	}
	
	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		// The dialog is dismissed on every response, including failure and the refresh and
		// load-more responses that never showed it.
		iDialog.cancelNewDialog();
		if(success){
			loadFinish();
			// threadName must be the exact name of a Type constant, or valueOf throws
			// IllegalArgumentException.
			Type type=Type.valueOf(threadName);
			switch (type) {
			case FOLLOWLIST:
				parseData(respond);
				break;
			}
		}else{
			loadFinish();
		}
	}
	/**
	 * 解析数据
	 */
	public void parseData(final String respond){
		RecommandInfo recommandinfo=RecommandInfo.getInfo(respond);
		if(recommandinfo!=null){
			// A null list leaves the shown items unchanged, though the loading indicators have
			// already stopped.
			if(recommandinfo.followInfo!=null){
				if(isRefresh){
					fansAdapter.setData(recommandinfo.followInfo);
					fansAdapter.notifyDataSetChanged();
				}else{
					fansAdapter.addData(recommandinfo.followInfo);
					fansAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count a leading header row, so tapping position 1 opens item 0, and a tap on
		// the header (-1) is ignored.
		position=position-1;
		if(position>=0&&position<fansAdapter.getCount()){
			FanInfo faninfo=(FanInfo)fansAdapter.getItem(position);
			Intent intent=new Intent(FollowActivity.this,NewRiderOtherPersonCenterActivity.class);
			intent.putExtra("uid", ""+faninfo.uid);
			startActivity(intent);
		}
	}

}
