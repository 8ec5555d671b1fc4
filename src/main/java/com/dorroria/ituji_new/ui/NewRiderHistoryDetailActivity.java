/*
 * Shows a recorded ride as three tabs (track map, chart and data), chosen through the title group,
 * with optional delete, share and travel-note actions. The ride lives in the static Configs.track:
 * setFinishData may load it from the local database when a tripId extra is given, initData reads
 * it, and onDestroy clears it. Deleting asks for confirmation, shows a progress dialog and sends a
 * signed delete request. The network reply comes back through onFinish, and a ret of 1 closes the
 * screen with result 5002. Sharing builds a page link from the track id.
 */
package com.dorroria.ituji_new.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorroria.ituji_new.domain.Moment;
import com.dorroria.ituji_new.domain.Track;
import com.dorroria.ituji_new.domain.Trip;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.MHttpDelete;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.sql.DBHelper;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.CopyOfNewUpLoadTripUtil;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.SceneryDigitalEncryption;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.tool.UmengShareUtil;
import com.dorroria.ituji_new.ui.fragment.BaseFragment;
import com.dorroria.ituji_new.ui.fragment.RiderTrackChartFragment;
import com.dorroria.ituji_new.ui.fragment.RiderTrackDataFragment;
import com.dorroria.ituji_new.ui.fragment.RiderTrackMapFragment;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.RidingCompetitionTitleView;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 骑行历史详细记录的 图表，轨迹，数据的展示页面
 * 
 * 
 */
public class NewRiderHistoryDetailActivity extends FragmentActivity implements
		RidingCompetitionTitleView.OnCompetitionTitleViewClick, HttpCallback {

	/**
	 * title标题
	 */
	@Bind(R.id.title_tv)
	TextView titleTv;
	/**
	 * title中间选择组
	 */
	@Bind(R.id.title_group)
	RidingCompetitionTitleView titleGroup;
	/**
	 * title右边按钮
	 */
	@Bind(R.id.right_iv)
	ImageView rightIv;

	/**
	 * Made visible in initData only when isOwnCenter is set and a track is present.
	 */
	@Bind(R.id.share_iv)
	ImageView shareIv;
	/**
	 * Made visible by setFinishData only when the intent carries a non-empty tripId.
	 */
	@Bind(R.id.finish_rl)
	RelativeLayout finishRl;
	/**
	 * Its label becomes edit or add depending on whether a moment is stored for the trip.
	 */
	@Bind(R.id.add_trip_tv)
	TextView add_tripTv;// 添加/编辑游记

	@Bind(R.id.default_pic_iv)
	ImageView default_picIv;// 封面图

	/**************** fragment **********************/
	private BaseFragment trackMapFragment;// 轨迹
	private BaseFragment chartFragment;// 图表
	private BaseFragment trackDataFragment;// 数据
	/**
	 * The tab now on screen. It is null until the first switchContent call, which uses it to
	 * choose between replace and hide/show.
	 */
	private BaseFragment tempFragment;

	/**
	 * Kept so onDestroy can cancel a delete request that is still pending.
	 */
	private MHttpDelete httpDelete;
	/**
	 * Created on the first confirmed delete and dismissed in onFinish on either outcome.
	 */
	private IDialog dialog;// dialog
	private String trackId;
	/**
	 * Non-empty only when the intent carried a tripId. It gates the finish panel and finish
	 * sharing, and it is passed on when adding a travel note.
	 */
	private String finishTripId;
	private UmengShareUtil shareUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_rider_history_detail_layout);

		// Binding must follow setContentView so the ids resolve, and initData then relies on the
		// bound views.
		ButterKnife.bind(this);

		initData();
	}

	public void initData() {

		shareUtil = new UmengShareUtil(this);

		// Runs first because it may fill Configs.track from the database, and the visibility check
		// and trackId below depend on that value.
		setFinishData();

		boolean isOwnCenter = getIntent().getBooleanExtra("isOwnCenter", false);
		if (isOwnCenter && null != Configs.track) {
			rightIv.setVisibility(View.VISIBLE);
			shareIv.setVisibility(View.VISIBLE);
		}
		if (null != Configs.track) {
			trackId = Configs.track.trackId;
		}

		titleTv.setText("骑行报告");
		setTitleGroupData();
		titleGroup.setGroupItemClick(this);
		// Selects the first title item, which is the track tab given the label order in
		// setTitleGroupData.
		titleGroup.onClickEvent(0);// 默认选择轨迹界面
	}

	public void setTitleGroupData() {
		String[] data = { "轨迹", "图表", "数据" };
		titleGroup.setAllTextViewData(data);
	}

	public void setFinishData() {
		finishTripId = getIntent().getStringExtra("tripId");

		if (!TextUtils.isEmpty(finishTripId)) {
			finishRl.setVisibility(View.VISIBLE);

			DBHelper dbHelper = new DBHelper(getApplicationContext());
			dbHelper.getInstance();
			Trip[] tripArray = dbHelper.queryOneTripData(finishTripId);
			// Only the first converted track is kept. A null or empty result leaves whatever
			// Configs.track already held.
			List<Track> tracks = StringUtil.Trip2MTrack(tripArray);
			if (null != tracks && tracks.size() > 0) {
				Configs.track = tracks.get(0);
			}
			// A stored moment switches the button to edit; when there is none, the button offers
			// add.
			Moment moment = dbHelper.queryOneMomentData2upload(finishTripId);
			if (null != moment) {
				if (!TextUtils.isEmpty(moment.pic)) {
					// Any exception while loading the cover is caught, so the screen still opens
					// with the layout's default image.
					try{
					File file = new File(moment.pic);
					ImageCacheUtil.getInstance().displayImage(Uri.fromFile(file).toString(), default_picIv);
					}catch( Exception e ){
					}
				}
				add_tripTv.setText("编辑游记");
			} else {
				add_tripTv.setText("添加游记");
			}
		}

		// Runs whether or not a tripId was given.
		CopyOfNewUpLoadTripUtil.getInstance().notifyUser(this, true);
	}

	@OnClick({ R.id.left_iv, R.id.right_iv, R.id.share_iv, R.id.finish_share_tv, R.id.add_trip_tv })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:// 左上角返回按钮
			finish();
			break;
		case R.id.right_iv:// 删除按钮
			// The delete uses the id of Configs.track as it is at click time.
			if (null != Configs.track) {
				notifyUser(Configs.track.trackId);
			}
			break;
		case R.id.share_iv:
			shareData();
			break;
		case R.id.finish_share_tv:
			// Sharing a just-finished trip goes through finishTripShare, which checks the stored
			// upload state first.
			if (!TextUtils.isEmpty(finishTripId)) {
				finishTripShare(finishTripId);
			} 
			break;
		case R.id.add_trip_tv:
			Intent intent = new Intent(NewRiderHistoryDetailActivity.this, EditOnlineTripTitleActivity.class);
			intent.putExtra("tripId", finishTripId);
			startActivity(intent);
			// The screen closes after starting the editor, so backing out of the editor does not
			// return here.
			finish();
			break;
		default:
			break;
		}
	}

	public void shareData() {
		// Without a track nothing is shared. Example: trackId 42 gives ServerHost followed by
		// /api/app/views/trip/history/share.html?id=42, and the title is the formatted create time
		// followed by 骑行.
		if(null != Configs.track){
			String trackId = Configs.track.trackId;
			String shareUrl = HttpFactory.ServerHost
					+"/api/app/views/trip/history/share.html?id=" + trackId;
			String title = TimeUtil.getHistoryTrackTitleTime(Configs.track.createTime) + "骑行";
			shareUtil.shareNewTrip(" ", title, shareUrl ,Configs.track.staticImageUrl );
		}
	}
	
	/**
	 * 刚结束的行程分享
	 * @param tempTripId
	 */
	public void finishTripShare( String tempTripId){
		DBHelper dbHelper = new DBHelper( getApplicationContext() );
		dbHelper.getInstance();
		
		Trip[] tripArray = dbHelper.queryOneTripData(tempTripId);
		// A missing trip row does nothing. Any upstate other than 5 only shows the uploading
		// toast, and only 5 leads to shareData.
		if(null != tripArray && tripArray.length > 0 ){
			if( tripArray[0].upstate != 5 ){
				Toast.makeText(this, "骑行数据正在上传中，请稍后...", Toast.LENGTH_SHORT).show();
			}else{
				shareData();
			}
		}
	}

	public void notifyUser(final String trackId) {

		AlertDialog.Builder closeApplication = new AlertDialog.Builder(this);
		closeApplication.setTitle(R.string.tishi);
		closeApplication.setMessage(R.string.rider_history_delete_notification);
		// The progress dialog is shown before the request is sent so that onFinish can dismiss it
		// whatever the outcome.
		closeApplication.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface tempDialog, int which) {
						if (null == dialog) {
							dialog = new IDialog();
						}
						dialog.showNewDialog(NewRiderHistoryDetailActivity.this);
						deleteTrackData(trackId);
					}
				});
		// A null listener on cancel simply dismisses the alert.
		closeApplication.setNegativeButton(R.string.cancel, null);
		closeApplication.show();
	}

	/**
	 * 发送删除历史记录接口
	 * 
	 * @param trackId
	 */
	public void deleteTrackData(String trackId) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		SharedPreferenceUtil spu = new SharedPreferenceUtil(getApplicationContext());
		String uid = spu.getUserID();
		// uid is sent only when a user id is stored.
		if (!TextUtils.isEmpty(uid)) {
			paramsMap.put("uid", "" + uid);
		}
		SceneryDigitalEncryption digitalEncryption = new SceneryDigitalEncryption();
		paramsMap.put("trackId", trackId);
		paramsMap.put("accountId", "YOUR_ACCOUNT_ID");
		// requestTime is read from the same SceneryDigitalEncryption instance that produced the
		// signature for this trackId.
		paramsMap.put("digitalSignature", digitalEncryption.getDeleteTrackdigitalSign(trackId));
		paramsMap.put("requestTime", digitalEncryption.time);

		// This activity is the callback. onFinish turns the thread name back into a Type with
		// Type.valueOf and handles deleteHistoryRecord.
		httpDelete = HttpFactory.delete(paramsMap, Type.deleteHistoryRecord, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session resumed here is paired with the pause in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onApplyClick() {
		// The fragment is created once and then reused, so switchContent can show the already
		// added instance with its state intact.
		if (null == trackMapFragment) {
			trackMapFragment = new RiderTrackMapFragment();
		}
		switchContent(trackMapFragment);
	}

	@Override
	public void onRecentClick() {
		if (null == chartFragment) {
			chartFragment = new RiderTrackChartFragment();
		}
		switchContent(chartFragment);
	}

	@Override
	public void onHistoryClick() {
		if (null == trackDataFragment) {
			trackDataFragment = new RiderTrackDataFragment();
		}
		switchContent(trackDataFragment);
	}

	/**
	 * Fragments are hidden and shown instead of replaced, so each tab keeps its state. The first
	 * call replaces whatever the container still holds from a restored state; choosing the
	 * current tab again changes nothing.
	 */
	public void switchContent(BaseFragment to) {
		// Example: the first call with the map replaces the container. Choosing the chart hides
		// the map and adds the chart. Going back to the map hides the chart and shows the map,
		// because the map is already added.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (tempFragment == null) {
			ft.replace(R.id.fl_content, to).commit();
		} else if (tempFragment != to) {
			if (!to.isAdded()) { // 先判断是否被add过
				ft.hide(tempFragment).add(R.id.fl_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				ft.hide(tempFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}

		tempFragment = to;
	}

	@Override
	public void onFinish(boolean isSuccess, String respond, String threadName) {
		// Both branches dismiss the progress dialog. Only a success reaches parseData, and a
		// failure shows a network toast.
		if (isSuccess) {
			dialog.cancelNewDialog();
			Type type = Type.valueOf(threadName);
			switch (type) {
			case deleteHistoryRecord:// 删除一条历史记录
				parseData(respond);
				break;
			default:
				break;
			}
		} else {
			dialog.cancelNewDialog();
			Toast.makeText(getApplicationContext(), "请检查您的网络链接", Toast.LENGTH_SHORT).show();
		}
	}

	public void parseData(String respond) {
		// {"ret":"结果【0：失败，1：成功】", "msg":"提示语"}
		try {
			JSONObject jObject = new JSONObject(respond);
			// optInt gives 0 when ret is missing or not numeric, and 0 falls into the failure
			// branch.
			int ret = jObject.optInt("ret");

			if (ret == 1) {// 删除成功
				Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
				// Result code 5002 is set only after a successful delete, just before closing.
				setResult(5002);
				finish();// 关闭当前界面
			} else {
				Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 处理SSO授权回调 */
		if (shareUtil.getController() != null) {
			// Passes the result to the share controller's SSO handler for this request code. A
			// code with no handler is ignored.
			UMSsoHandler ssoHandler = shareUtil.getController().getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels a delete request that may still be pending when the screen goes away.
		if (null != httpDelete) {
			httpDelete.cancel();
		}
		// Clearing the static track keeps the next screen that reads Configs.track from seeing
		// this ride.
		if (null != Configs.track) {
			Configs.track = null;
		}
	}}
