/*
 * Shows one trip's moments in a pull-to-refresh list under a header view, in one of two modes
 * chosen by the "from" extra. With 0 the moments come from the server through HttpFactory, and
 * edits and deletes are sent as server requests. With 1 they are read from and written to the
 * local DBHelper database, and changes are queued on CopyOfNewUpLoadTripUtil. Child screens report
 * back with result code 5002 and a "type" extra, which onActivityResult routes to the adapter or
 * the header. Photos added online are uploaded one at a time, each success starting the next;
 * photos added locally are written on a worker thread, which then posts to the handler.
 */
package com.dorroria.ituji_new.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.EditOnlineTripAdater;
import com.dorroria.ituji_new.domain.MPHPMoment;
import com.dorroria.ituji_new.domain.MPHPMomentInfo;
import com.dorroria.ituji_new.domain.Moment;
import com.dorroria.ituji_new.domain.Trip;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.NetworkState;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.sql.DBHelper;
import com.dorroria.ituji_new.tool.AndroidDeviceUtil;
import com.dorroria.ituji_new.tool.CopyOfNewUpLoadTripUtil;
import com.dorroria.ituji_new.tool.FileUtils;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.tool.TripMomentDBHelper;
import com.dorroria.ituji_new.widget.EditOnlineTripHeadView;
import com.dorroria.ituji_new.widget.XListView;
import com.loopj.android.http.RequestParams;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.DeleteTripRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.ituji_new.mhttp.UploadTripInfoRequest;
import com.sysazo.ituji_new.mhttp.UploadTripMomentRequest;
import com.sysazo.qxzs.R;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 在线行程编辑界面
 */
public class EditOnlineTripActivity extends AppBaseCompatActivity implements
		HttpCallback, View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Built in initData; supplies the user id that is sent with server delete and edit requests.
	 */
	private SharedPreferenceUtil preferenceUtil;
	private String uid;

	private Toolbar toolbar;

	private ImageView edit_trip_td_tv;
	private TextView edit_trip_add_moment_tv;
	private EditOnlineTripAdater editOnlineTripAdater;

	private XListView edit_xlv;
	private EditOnlineTripHeadView editOnlineTrpHeadView;

	/**
	 * Trip fields copied from the launching intent. They are passed on to the preview and edit
	 * screens and replaced when an edit result comes back.
	 */
	private String tripId;
	private String tripTitle;
	private String tripDes;
	private String createTime;
 	private String coverImage;

	/**
	 * parseData replaces the adapter's data while this is true and appends to it otherwise;
	 * onRefresh sets it to true.
	 */
	private boolean isRefresh = true;

	/**
	 * Chooses the publish message in online mode: true reports the trip as already uploaded, false
	 * as queued. It is cleared when photos are added online.
	 */
	private boolean isNetMomentUpload = true;
	/**
	 * 0 means online data and 1 means local data; getLocalData loads nothing for any other value.
	 */
	private int from = 0;
	
	/**
	 * Created only in local mode, so it is null while from is 0.
	 */
	private DBHelper helper;

	/**
	 * Set in onDestroy so that upload callbacks arriving later leave the adapter alone.
	 */
	private boolean isDestory;
	/**
	 * Holds the latest moment-list request so that onDestroy can cancel it.
	 */
	HttpRequest request;

	@Override
	public void loadLayout() {
		setContentView(R.layout.edit_online_trip_layout);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
	}

	@Override
	public void initView() {
		edit_trip_td_tv = (ImageView) findViewById(R.id.edit_trip_td_tv);
		edit_trip_add_moment_tv = (TextView) findViewById(R.id.edit_trip_add_moment_tv);
		edit_trip_td_tv.setOnClickListener(this);
		edit_trip_add_moment_tv.setOnClickListener(this);
		initListView();
	}

	/**
	 * Pull-to-refresh is on and load-more is off. The header is added here, and the adapter is
	 * attached later in setAdapterData or parseData.
	 */
	public void initListView() {
		edit_xlv = (XListView) findViewById(R.id.focus_xlv);
		edit_xlv.setPullRefreshEnable(true);
		edit_xlv.setPullLoadEnable(false);
		edit_xlv.setXListViewListener(this);
		edit_xlv.setFooterDividersEnabled(true);
		edit_xlv.setHeaderDividersEnabled(false);
		editOnlineTrpHeadView = new EditOnlineTripHeadView(this);
		edit_xlv.addHeaderView(editOnlineTrpHeadView);
	}

	/**
	 * Missing string extras come back as null, and a missing "from" defaults to 0, which is online
	 * mode.
	 */
	public void getDataFromIntent() {
		tripId = getIntent().getStringExtra("tripId");
		tripTitle = getIntent().getStringExtra("tripTitle");
		tripDes = getIntent().getStringExtra("tripDes");
		createTime = getIntent().getStringExtra("createTime");
		coverImage = getIntent().getStringExtra("coverImage");
		from = getIntent().getIntExtra("from", 0);
	}

	/**
	 * Paired with stopBroadcast in onDestroy. The receiver marks moments as uploading while this
	 * screen is open.
	 */
	public void registBroadCast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("upload_moment_state_uploading");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	public void stopBroadcast() {
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	/**
	 * The intent extras must be read before getLocalData, because the mode and tripId decide what
	 * is loaded. getLocalData also uses edit_xlv, so initView must already have run.
	 */
	@Override
	public void initData() {
		preferenceUtil = new SharedPreferenceUtil(getApplicationContext());
		uid = preferenceUtil.getUserID();
		registBroadCast();
		getDataFromIntent();
		getLocalData();
	}

	 
	@Override
	public Toolbar getToolbar() {
		return (Toolbar) findViewById(R.id.toolbar);
	}

	@Override
	public int getChildTitle() {
		return R.string.edit_trip;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (from == 1) {
			getMenuInflater().inflate(R.menu.menu_edit_local_trip, menu);
		}else {
			getMenuInflater().inflate(R.menu.menu_edit_local_trip, menu);
		}
		return true;
	}

	/**
	 * Preview opens MomentListActivity with the trip fields. Delete asks for confirmation first.
	 * Publish broadcasts "finish_current_trip" and finishes in online mode, and checks the stored
	 * upload state in local mode.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean consumed = true;
		int id =item.getItemId();
		if (item.getItemId() == android.R.id.home) {
			// 返回键
			onBackPressed();
		}  else if (id == R.id.trip_preview_item) {
			Intent intent = new Intent(EditOnlineTripActivity.this,
					MomentListActivity.class);
			intent.putExtra("tripId", tripId);
			intent.putExtra("tripTitle", tripTitle);
			intent.putExtra("tripDes", tripDes);
			intent.putExtra("createTime", createTime);
			intent.putExtra("coverImage", coverImage);
			// The preview screen receives from=3 for an online trip and from=1 otherwise.
			if (from == 0) {
				intent.putExtra("from", 3);
			}else {
				intent.putExtra("from", 1);
			}
			startActivity(intent);
		} else if (id== R.id.delete_trip_item) {
			notifyUser(uid, tripId);
		}else if (id == R.id.publish_trip_item) {
			if (from == 0) {
				sendBroadcast(new Intent("finish_current_trip"));
				if (isNetMomentUpload) {
					Toast.makeText(getApplicationContext(), "当前游记已经上传成功", 0)
							.show();
				} else {
					Toast.makeText(getApplicationContext(), "当前游记已加入上传队列", 0)
							.show();
				}

				finish();
			}else {
				isAlReadyUpLoaded(tripId, helper);
			}
			
		}else {
			consumed=super.onOptionsItemSelected(item);
		}
		return consumed;
	}
	
	/**
	 * Reads the trip's stored upload state as a number: 4 and 5 only show a message, and any other
	 * value calls notifyUser on CopyOfNewUpLoadTripUtil. Each of these paths then opens
	 * MyTripActivity and closes this screen. If the state cannot be parsed, the exception is
	 * caught and the screen stays open.
	 */
	public void isAlReadyUpLoaded(String tripId,DBHelper helper) {

		try {
			String upLoadState = helper.getUploadStates(tripId);
			int upLoadstate = Integer.parseInt(upLoadState);
			if (upLoadstate == 4) {
				Toast.makeText(getApplicationContext(), "当前游记正在上传中", 0).show();
			} else if (upLoadstate == 5) {
				Toast.makeText(getApplicationContext(), "当前游记已经上传成功", 0).show();
			} else {
				CopyOfNewUpLoadTripUtil.getInstance().notifyUser(this, true);
			}
			startActivity(new Intent(this, MyTripActivity.class));
			finish();

		} catch (Exception e) {
		}

	}

	/**
	 * Local mode turns off both pull gestures and fills the list at once. Online mode shows the
	 * progress dialog, which onFinish cancels, and requests state 0.
	 */
	public void getLocalData() {
		if (from == 1) {// 离线数据展示
			edit_xlv.setPullLoadEnable(false);
			edit_xlv.setPullRefreshEnable(false);
			helper = new DBHelper(getApplicationContext());
			helper.getInstance();
			getMomentFromLocal();
		} else if (from == 0) {// 网络加载数据
			dialog.showNewDialog(this);
			getMomentsFromNet(0);
		}
	}
	@Override
	protected void onResume() {
		if (from==0) {
			
		}
		super.onResume();
	}

	/**
	 * Local Moment rows are converted to MPHPMoment so that the same adapter type serves both
	 * modes.
	 */
	public void getMomentFromLocal() {
		Moment[] moments = helper.queryAllMomentDataasc(tripId);
		List<MPHPMoment> mPhpMoments = StringUtil.moment2PhpMoment(moments);
		setAdapterData(mPhpMoments);
	}

	/**
	 * A new adapter is built on every call, so each local reload replaces the whole list. The
	 * header gets null moment info.
	 */
	public void setAdapterData(List<MPHPMoment> mPhpMoments) {
		editOnlineTripAdater = new EditOnlineTripAdater(
				EditOnlineTripActivity.this);
		editOnlineTripAdater.setFrom(from);
		editOnlineTripAdater.setData(mPhpMoments);
		edit_xlv.setAdapter(editOnlineTripAdater);
		editOnlineTripAdater.setTripId(tripId);
		editOnlineTrpHeadView.setTripId(tripId);
		editOnlineTrpHeadView.setFrom(from);
		editOnlineTrpHeadView.setHeadData(null, tripTitle, tripDes, createTime,
				coverImage, false);
	}

	/**
	 * The response comes back through onFinish, with the thread name getPhpMomentList.
	 */
	private void getMomentsFromNet(int state) {
		request = HttpFactory.request(Type.getPhpMomentList,
				HttpFactory.getParamForPhpMoment(tripId, state, false),
				this);
	}
	
	/**
	 * 删除游记
	 * 
	 * @param uid
	 * @param tripId
	 */
	private void deleteTrip(String uid, String tripId) {
		// On success it broadcasts "DETELE_TRIP_BROADCAST" so other screens can react, then
		// closes. On failure the screen stays open.
		dialog.showNewDialog(this);
		DeleteTripRequest deleteTripRequest = new DeleteTripRequest();
		RequestParams tripParams = RequestParamUtil.getDeleteTripRequestParams(
				uid, tripId);
		deleteTripRequest.setRequestParams(tripParams);
		deleteTripRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), R.string.delete_success,
						0).show();
				sendBroadcast(new Intent("DETELE_TRIP_BROADCAST"));
				finish();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), R.string.delete_failed,
						0).show();
			}
		});

		deleteTripRequest.startRequest();
	}
	
	/**
	 * The first usable response creates the adapter and fills the header. Later responses replace
	 * or append the moments, depending on isRefresh. If the response has no moment info, nothing
	 * changes and refreshEnd is not called.
	 */
	public void parseData(String respond) {
		MPHPMomentInfo momentInfo = MPHPMomentInfo.getPhpMomentInfo(respond);

		if (momentInfo != null && momentInfo.momentinfo != null) {
			if (editOnlineTripAdater == null) {
				editOnlineTripAdater = new EditOnlineTripAdater(
						EditOnlineTripActivity.this);
				editOnlineTripAdater.setData(momentInfo.momentinfo);
				edit_xlv.setAdapter(editOnlineTripAdater);
				editOnlineTripAdater.setTripId(tripId);
				editOnlineTrpHeadView.setTripId(tripId);
				editOnlineTrpHeadView.setFrom(from);
				editOnlineTrpHeadView.setHeadData(momentInfo, tripTitle,
						tripDes, createTime, coverImage, false);
			} else {
				if (isRefresh) {
					editOnlineTripAdater.setData(momentInfo.momentinfo);
					editOnlineTripAdater.notifyDataSetChanged();
				} else {
					if (!isRefresh) {
						editOnlineTripAdater.addData(momentInfo.momentinfo);
						editOnlineTripAdater.notifyDataSetChanged();
					}
				}
			}
			refreshEnd(momentInfo.momentinfo.size());
		}
	}

	/**
	 * Ends both pull indicators. A page with fewer than 10 moments turns load-more off; for
	 * example, 7 moments disables it and 10 leaves it unchanged.
	 */
	public void refreshEnd(int size) {
		edit_xlv.stopRefresh();
		edit_xlv.stopLoadMore();
		edit_xlv.setRefreshTime(TimeUtil.getRefreshTime());
		if (size < 10) {
			edit_xlv.setPullLoadEnable(false);
		}
	}

	/**
	 * Both child screens are started with request code 5001, so dispatch uses result code 5002 and
	 * the "type" extra. Type 0 is a deleted moment, 1 an edited moment, 2 a new trip title and
	 * description, 3 photos picked in the selector, and 4 a new cover. Results with no data are
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			List<String> photoList;
			switch (resultCode) {
			case 5002:
				int type = data.getIntExtra("type", 0);
				if (type == 0) {
					editOnlineTripAdater.deleteSuccessAction();
				} else if (type == 1) {
					String des = data.getStringExtra("des");
					String imageUrl = data.getStringExtra("imageUrl");
					editOnlineTripAdater.editSuccessAction(des, imageUrl);
				} else if (type == 2) {
					tripDes = data.getStringExtra("des");
					tripTitle = data.getStringExtra("tripTitle");
					editOnlineTrpHeadView.setTitleDes(tripTitle, tripDes);

				} else if (type == 3) {
					photoList = data.getStringArrayListExtra("select_result");
					if (photoList != null) {
						if (from == 0) {
							Toast.makeText(getApplicationContext(),
									R.string.pic_add_background_thread, 0)
									.show();
							// Cleared before the upload chain starts, so Publish now reports the
							// trip as queued.
							isNetMomentUpload = false;
							addAllMoment(photoList, tripId);
						} else if (from == 1) {
							addLocalMoment(photoList, this, tripId);
						}
					}
				} else if (type == 4) {
					String momentId = data.getStringExtra("momentId");
					// The adapter looks up the cover path by moment id. The header shows it, and
					// it is broadcast as "CHANGE_FOLDER_SUCCESS".
					coverImage = editOnlineTripAdater.getCoverImgPath(momentId);
					editOnlineTrpHeadView.setImage(coverImage);
					sendChangeFolderBroadcast(coverImage);
				}
				break;
			default:
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void sendChangeFolderBroadcast(String coverPath) {
		Intent intent = new Intent("CHANGE_FOLDER_SUCCESS");
		intent.putExtra("coverPath", coverPath);
		this.sendBroadcast(intent);
	}

	/**
	 * Database writes run off the main thread, and the handler is passed along so messages can be
	 * posted. The final what=0 message makes the main thread reload the list from the database.
	 */
	public void addLocalMoment(final List<String> photoList,
			final Context context, final String tripId) {
		new Thread() {
			@Override
			public void run() {
				TripMomentDBHelper.getInstance().addLocalMoment(photoList,
						helper, context, tripId, hanlder);
				hanlder.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Starts the upload chain at index 0; a null or empty list starts nothing.
	 */
	public void addAllMoment(List<String> pathList, String tripId) {
		if (pathList != null) {
			int totalCount = pathList.size();
			if (totalCount > 0) {
				int startIndex = 0;
				addOneMoment(tripId, pathList, startIndex, totalCount);
			}
		}
	}

	/**
	 * Builds the moment for pathList[startIndex]. Its id is the device IMEI followed by the
	 * current milliseconds, and its time and coordinate are read from the photo file. Each success
	 * adds the moment to the adapter and requests index startIndex+1; for 3 paths the uploads run
	 * 0, then 1, then 2. A failure ends the chain, so later photos are not sent.
	 */
	public void addOneMoment(final String  tripId,
			final List<String> pathList, final int  startIndex,
			final int totalCount) {
		if (startIndex < totalCount) {
			final Moment moment = new Moment();
			moment.pic = pathList.get(startIndex);
			moment.momentid = AndroidDeviceUtil
					.getDeviceIMEI(getApplicationContext())
					+ System.currentTimeMillis();
			moment.createtime = FileUtils.getPhotoTime(moment.pic);
			moment.coordinate = FileUtils.getPhotoLng(moment.pic, moment.pic,
					preferenceUtil);
			UploadTripMomentRequest momentRequest = new UploadTripMomentRequest();

			RequestParams momentParams = RequestParamUtil
					.getUploadMomentsRequestParams(moment, tripId);
			momentRequest.setRequestParams(momentParams);
			momentRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

				@Override
				public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
					if (editOnlineTripAdater != null && !isDestory) {
						editOnlineTripAdater.addOneData(moment);
					}
					if (startIndex < totalCount) {
						if (startIndex + 1 < totalCount) {
							addOneMoment(tripId, pathList, startIndex + 1, totalCount);
						}
					} else {
						isNetMomentUpload = false;
					}

				}

				@Override
				public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

				}
			});
			momentRequest.startRequest();
		}

	}

	/**
	 * Created on the main thread when the activity is constructed, so handleMessage runs on that
	 * thread. what=1 queues one local moment for upload when the network is available. what=0
	 * reloads the list from the database.
	 */
	private Handler hanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				Moment moment = (Moment) msg.obj;
				if (moment != null) {
					if (!NetworkState.isAvailable(getApplicationContext())) {
					} else {
						CopyOfNewUpLoadTripUtil.getInstance()
								.addOneLocalMomentRequest(tripId, moment);
						CopyOfNewUpLoadTripUtil.getInstance()
								.startHeadRequest();
					}
				}

				break;
			case 0:// 本地添加完成以后
				getMomentFromLocal();
				break;

			default:
				break;

			}
		};
	};

	/**
	 * Each "upload_moment_state_uploading" broadcast marks the moment with that id in the adapter.
	 * It does nothing before the adapter exists.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("upload_moment_state_uploading")) {
				String momentId = intent.getStringExtra("momentId");
				if (editOnlineTripAdater != null) {
					editOnlineTripAdater.updateStateById(momentId);
				}
			}

		}
	};

	/**
	 * The progress dialog is cancelled for every result. The thread name is turned back into a
	 * Type to find the response handler, and any failure shows the network-error toast.
	 */
	@Override
	public void onFinish(boolean isOK, String conString, String threadName) {
		dialog.cancelNewDialog();
		if (isOK) {
			Type type = Type.valueOf(threadName);
			switch (type) {
			case getPhpMomentList:
				parseData(conString);
				break;
			default:
				break;
			}
		} else {
			 Toast.makeText(this, R.string.neterr, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.right_iv:
			notifyUser(uid, tripId);
			break;
		case R.id.edit_trip_td_tv:
			skip2TripEdit();
			break;
		case R.id.edit_trip_add_moment_tv:
			// Opens the photo selector with the camera option shown and at most 9 photos. The
			// picked paths return as result type 3.
			Intent intent = new Intent(this, MultiImageSelectorActivity.class);
			// 是否显示调用相机拍照
			intent.putExtra("show_camera", true);
			// 最大图片选择数量
			intent.putExtra("max_select_count", 9);
			// 选择模式
			intent.putExtra("select_count_mode", 1);
			startActivityForResult(intent, 5001);
			break;
		default:
			break;

		}
	}

	/**
	 * Uses the same request code 5001 as the photo selector; the edit comes back as result type 2.
	 */
	public void skip2TripEdit() {
		Intent intent = new Intent(this, EditOnlineTripTDActivity.class);
		intent.putExtra("tripId", tripId);
		intent.putExtra("tripTitle", tripTitle);
		intent.putExtra("des", tripDes);
		intent.putExtra("from", from);
		startActivityForResult(intent, 5001);
	}

	/**
	 * On confirmation, online mode deletes on the server and closes only if that succeeds. Local
	 * mode deletes the database rows, broadcasts "DETELE_TRIP_BROADCAST" and closes at once.
	 */
	public void notifyUser(final String uid, final String tripId) {
		AlertDialog.Builder closeApplication = new AlertDialog.Builder(this);

		closeApplication.setTitle(R.string.tishi);

		closeApplication.setMessage(R.string.rider_history_delete_notification);

		closeApplication.setPositiveButton(R.string.delete,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (from == 0) {
							deleteTrip(uid, tripId);
						} else if (from ==1) {
							deleteLocalTrip();
							sendBroadcast(new Intent("DETELE_TRIP_BROADCAST"));
							finish();
						}
					}
				});

		closeApplication.setNegativeButton(R.string.cancel, null);

		closeApplication.show();

	}

	/**
	 * Removes the trip's moment rows first, then the trip row.
	 */
	public void deleteLocalTrip() {
		helper.deleteOneTripMomentData(tripId);
		helper.deleteOneTripfortripid(tripId);
	}

	/**
	 * tripTitle is updated before any request. Online mode sends the title with a null
	 * description. Local mode writes the database, then queues a Trip that carries the current
	 * tripDes and starts the upload.
	 */
	public void editData(String tempTitle) {
		tripTitle = tempTitle;
		if (from ==0) {
			dialog.showNewDialog(this);
			editTrip(uid, tripId, tempTitle, null);
		} else if (from == 1) {
			editLocalTrip(tripId, tempTitle, null);
			CopyOfNewUpLoadTripUtil.getInstance().addOneLocalTripRequest(tripId,
					null, constructTrip(tripId, tripTitle, tripDes));
			CopyOfNewUpLoadTripUtil.getInstance().startHeadRequest();
		}
	}
	
	/**
	 * Passes describe as given, including null, to both the database update and the broadcast.
	 */
	public void editLocalTrip(String tripId, String title, String describe) {
		helper.updateOnerDataByTid(title, describe, tripId);
		sendEditBroadcast(title, describe);
	}

	/**
	 * 编辑游记信息
	 * 
	 * @param uid
	 * @param tripId
	 * @param title
	 * @param des
	 */
	public void editTrip(final String uid, final String tripId,
			final String title, final String des) {
		UploadTripInfoRequest editTripRequest = new UploadTripInfoRequest();
		RequestParams editTripParams = RequestParamUtil
				.getEditTripInfoRequestParams(uid, tripId, title, des);
		editTripRequest.setRequestParams(editTripParams);
		editTripRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				if (editOnlineTrpHeadView != null) {
					editOnlineTrpHeadView.setTitleDes(title, des);
				}
				sendEditBroadcast(title, des);
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), R.string.neterr, 0)
						.show();
			}
		});

		editTripRequest.startRequest();
	}
	
	/**
	 * Other screens listening for "EDIT_TRIP_BROADCAST" receive the new title and description.
	 */
	public void sendEditBroadcast(String title, String des) {
		Intent intent = new Intent("EDIT_TRIP_BROADCAST");
		intent.putExtra("title", title);
		intent.putExtra("des", des);
		sendBroadcast(intent);
	}
	
	/**
	 * Sets only the id, title and description; the other Trip fields keep their defaults.
	 */
	public Trip constructTrip(String tripId,String title,String des)
	{
		Trip trip = new Trip();
		trip.tripid = tripId;
		trip.title= title;
		trip.describe = des;
		return trip;
	}

	/**
	 * The flag is set first so that upload callbacks arriving later skip the adapter. The receiver
	 * is unregistered, and only the held moment-list request is cancelled.
	 */
	@Override
	protected void onDestroy() {
		isDestory  = true;
		stopBroadcast();
		cancelRequest();
		dialog.cancelNewDialog();
		super.onDestroy();
	}
	public void cancelRequest() {
		if (request!=null) {
			request.cancel();
		}
	}

	/**
	 * Marks the next response as a replacement and requests state 0 again, this time without the
	 * progress dialog.
	 */
	@Override
	public void onRefresh() {
		isRefresh = true;
		getMomentsFromNet(0);
	}

	@Override
	public void onLoadMore() {
	
	}

}
