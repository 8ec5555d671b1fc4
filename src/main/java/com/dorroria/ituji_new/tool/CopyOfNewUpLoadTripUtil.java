/*
 * Uploads trips recorded offline to the server one HTTP request at a time. For each trip that is
 * not yet uploaded, createKml builds a history KML file on a worker thread and posts it to the
 * handler. The handler queues a GPX upload, a trip-info upload and one upload per pending moment,
 * then starts the head of the queue. Each callback removes the finished request with
 * startNextRequest, which starts the next one, so requests run strictly in queue order. Progress
 * is kept in DBHelper trip states, in an ACache "<tripId>uploaded" marker set after a GPX success,
 * and in broadcasts. notifyUser is the entry point: on a mobile network it asks the user before
 * uploading.
 */
package com.dorroria.ituji_new.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.Moment;
import com.dorroria.ituji_new.domain.Trip;
import com.dorroria.ituji_new.network.NetworkState;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.sql.DBHelper;
import com.dorroria.ituji_new.sql.TrackDataManager;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.deque.LinkedBlockingDeque;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.ituji_new.mhttp.UploadHistoryGpxRequest;
import com.sysazo.ituji_new.mhttp.UploadTripInfoRequest;
import com.sysazo.ituji_new.mhttp.UploadTripMomentRequest;
import com.sysazo.qxzs.R;

import java.util.concurrent.BlockingQueue;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 按队列串行上传行程的gpx、tripinfo和moments
 */
public class CopyOfNewUpLoadTripUtil{
	private static final String TAG = CopyOfNewUpLoadTripUtil.class.getSimpleName();
	/**
	 * Re-read from SharedPreferenceUtil on every getInstance call, so later request parameters use
	 * the user id current at that call.
	 */
	private static String uid = null;
	private static CopyOfNewUpLoadTripUtil loadTripUtil;
	// 创建KML的状态码
	private final int createKmlSuccess = 10000;
	private DBHelper dbHelper;
	//需要上传的数据
	private Trip[] trip_array;
	//串行请求保存的队列
	private BlockingQueue<BaseRequest> blockingQueue;
	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that first builds
	 * the singleton.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case createKmlSuccess:
				//创建kml成功，开始请求网络了
				Trip trip = (Trip) msg.obj;
				// This is the KML file name that createKml put in the bundle. It is reused for
				// both the GPX and trip-info parameters.
				String fileName = msg.getData().getString("fileName");
				//保证当前Trip的数据有效
				if(null != trip && null != trip.tripid){
					addAllRequest(trip.tripid,fileName,trip);
				}
				break;
			}
		}
	};
	
	public CopyOfNewUpLoadTripUtil() {
		// Fixed once per instance and passed with every log line this uploader writes.
		logTime = System.currentTimeMillis();
		dbHelper =  new DBHelper(MApplication.getInstance());
		dbHelper.getInstance();
		// New requests join the tail with offer, and only peek, poll and clear touch the head.
		blockingQueue = new LinkedBlockingDeque<BaseRequest>();
	}
	
	/**
	 * Drops every queued request, so nothing behind the current head is ever started.
	 */
	public void clearQueue(){
		if(null != blockingQueue){
			blockingQueue.clear();
		}
	}

	/**
	 * Returns one shared instance but refreshes the static uid on every call.
	 */
	public static CopyOfNewUpLoadTripUtil getInstance() {
		uid = new SharedPreferenceUtil(MApplication.getInstance())
				.getUserID();
		if (loadTripUtil == null) {
			loadTripUtil = new CopyOfNewUpLoadTripUtil();
		}
		return loadTripUtil;
	}
	

	/**
	 * 将请求都添加到队列
	 * @param tripId
	 * @param fileName
	 * @param trip
	 */
	public void addAllRequest(final String tripId,String fileName,final Trip trip){
		//gpx
		addOneLocalGpxRequest(tripId, fileName, trip);
		//tripinfo
		addOneLocalTripRequest(tripId, fileName, trip);
		//moments
		addAllMomentRequest(tripId);
		//补偿上传,是当第一次moments添加后没有成功的时候的发送，就能避免多次发出广播
		if (!isAlReadyUpLoaded(tripId)) {
			// State 4 is broadcast after the requests are queued, but only while the stored upload
			// state is not yet 5. Queuing happens before startHeadRequest, so the order is GPX,
			// then trip info, then moments.
			sendTripBroadcast(4, tripId);
		}
		//开始请求网络
		startHeadRequest();
	}
	/**
	 * 通过读取数据库，判断当前tripId是否已经上传成功
	 * @param tripId
	 * @return
	 */
	public boolean isAlReadyUpLoaded(final String tripId){
		// Any failure counts as not uploaded. For example, "5" gives true, "3" gives false, and a
		// null or non-numeric state throws inside parseInt and also gives false.
		boolean is_uploaded = false;
		try {
			String upload_state = dbHelper.getUploadStates(tripId);
			if(Integer.parseInt(upload_state) == 5){
				is_uploaded = true;
			}
		} catch (Exception e) {
		}
		return is_uploaded;
	}
	/**
	 * 添加moments上传队列
	 */
	public void addAllMomentRequest(final String trip_id){
		// Only moments whose state is 0 are picked. A successful moment upload sets the state to
		// 1, so that moment drops out of later queries.
		Moment[] noUploadMoments = dbHelper.queryAllMomentforupload(trip_id,0);
		if (null != noUploadMoments && noUploadMoments.length > 0) {
			//存在的时候
			for(int index=0; index < noUploadMoments.length; index++){
				addOneLocalMomentRequest(trip_id, noUploadMoments[index]);
			}
		}
	}
	/**
	 * 开启队列首部发出网络请求
	 */
	public void startHeadRequest(){
		// peek leaves the request in the queue, and the isRequestStart check stops a repeated call
		// from restarting a request already in flight.
		BaseRequest request = blockingQueue.peek();
		if(null != request){
			if(!request.isRequestStart()){
				request.startRequest();
			}
		}
	}
	/**
	 * 添加上传gpx信息的队列
	 * @param tripId
	 * @param fileName
	 */
	public void addOneLocalGpxRequest(final String tripId,String fileName,Trip trip){
		UploadHistoryGpxRequest historyGpxRequest = new UploadHistoryGpxRequest();
		// This is the same directory plus file name that createKml checked with
		// FileUtils.checkFile.
		RequestParams params = RequestParamUtil.getUploadHisGpxRequestParams(uid, tripId, FileUtils.kmlStorageDir + fileName);
		historyGpxRequest.setRequestParams(params);
		historyGpxRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				// A response whose "ret" is not 1 counts as a failed GPX upload even though the
				// HTTP call succeeded.
				if(conJsonObject.optInt("ret") == 1){
					FileUtils.writeLogData(TAG,logTime,"当前tripid="+tripId+"的gpx文件上传成功");
					// This marker is what finishCurrentTripUpLoad later requires before it sets
					// state 5.
					ACache.get(
							MApplication.getInstance().getApplicationContext()).put(
									tripId + "uploaded", "1");
					//拿到json，证明请求成功，将当前请求移除队列
					startNextRequest();
					//查看本条trip的数据是否已经上传完毕，tripinfo仍在队列时由其回调处理
					if(!(blockingQueue.peek() instanceof UploadTripInfoRequest)){
						// Example: with the queue [gpx, tripinfo, m1], the poll leaves tripinfo at
						// the head, so the check is skipped here and the trip-info callback does
						// it instead.
						finishCurrentTripUpLoad(tripId);
					}
				}else{
					FileUtils.writeLogData(TAG,logTime,"当前tripid="+tripId+"的gpx文件上传失败");
					// The whole queue is dropped, including trip info and moments for this trip
					// and any later trips.
					clearQueue();
				}
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				//gpx文件上传失败,将trip的state设为3
				dbHelper.updateTripState(3, tripId);
				FileUtils.writeLogData(TAG,logTime,"当前tripid="+tripId+"的gpx文件上传失败");
				clearQueue();
				// State 3 is stored before the broadcast, so receivers that read the database see
				// the failed state.
				sendTripBroadcast(3,tripId);
			}
		});
		//将当前request添加到队列
		blockingQueue.offer(historyGpxRequest);
	}
	
	//开启下一个请求，将头部的对象从队列中删除
	public void startNextRequest(){
		// Removes the finished head and starts the next request. On an empty queue peek returns
		// null and nothing starts.
		blockingQueue.poll();
		startHeadRequest();
	}
	/**
	 * 添加上传tripinfo信息的队列
	 * @param tripId
	 * @param fileName
	 */
	public void addOneLocalTripRequest(final String tripId,String fileName,Trip trip){
		UploadTripInfoRequest tripInfoRequest = new UploadTripInfoRequest();
		// Unlike the GPX request, these parameters carry the Trip object itself along with the
		// same KML path.
		RequestParams params = RequestParamUtil.getUploadTripInfoRequestParams(uid, trip, FileUtils.kmlStorageDir + fileName);
		tripInfoRequest.setRequestParams(params);
		tripInfoRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				// startNextRequest runs before finishCurrentTripUpLoad, so the isEmpty check there
				// sees only the work still left.
				FileUtils.writeLogData(TAG,logTime,"当前tripid="+tripId+"的tripinfo上传成功");
				//拿到json，证明请求成功，开启下一个
				startNextRequest();
				//查看本条trip的数据是否已经请求完毕
				finishCurrentTripUpLoad(tripId);
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				// Moments queued behind the trip info still upload; only the trip itself is marked
				// failed.
				FileUtils.writeLogData(TAG,logTime,"当前tripid="+tripId+"的tripinfo上传失败");
				//开启下一个
				startNextRequest();
				//直接设置当前state为fail
				handleTripUploadNoMomentsFailed(tripId);
			}
		});
		//将当前request添加到队列
		blockingQueue.offer(tripInfoRequest);
	}
	/**
	 * tripinfo上传失败时，将trip状态设为失败并发送广播
	 */
	private void handleTripUploadNoMomentsFailed(String tripId) {
		// State 3 is written first, and the broadcast then carries the same state.
		dbHelper.updateTripState(3, tripId);
		sendTripBroadcast(3,tripId);
	}
	/**
	 * 查看当前trip的moments是否上传完毕，完毕后，自动处理展示状态
	 * @param tripId
	 */
	private void finishCurrentTripUpLoad(String tripId) {
		// Example: with no state-0 moments and the marker "1", the trip becomes state 5. Without
		// the marker, nothing changes.
		Moment[] noUploadMoments = dbHelper.queryAllMomentforupload(tripId,0);
		if (null == noUploadMoments || noUploadMoments.length == 0) {
			//无需处理
			String isUploaded=ACache.get(MApplication.getInstance().getApplicationContext()).getAsString(tripId + "uploaded");
			if(TextUtils.equals("1", isUploaded)){
				dbHelper.updateTripState(5, tripId);
				sendTripBroadcast(5,tripId);
				// Track data is stored under the key "T" plus the trip id.
				TrackDataManager.getInstance().deleteTrackData("T" + tripId);
				//没有moment表示线路上传成功，删除标记
				ACache.get(
						MApplication.getInstance().getApplicationContext()).remove(
								tripId + "uploaded");
			}
		}else if (null != noUploadMoments && noUploadMoments.length > 0) {
			//存在的时候
			if (noUploadMoments != null && noUploadMoments.length > 0 && blockingQueue.isEmpty()) {
				// Re-queues moments only after the queue has drained. For example, if trip info
				// succeeds when the queue is empty and some moments are still at state 0, those
				// moments are queued and started again.
				addAllMomentRequest(tripId);
				startHeadRequest();
			}
		}
	}
	/**
	 * 当前moment上传完毕后，自动处理展示状态
	 * @param currentMoment
	 */
	private void finishCurrentMomentUpLoad(Moment currentMoment) {
		//将moment设置为1,发送广播，在momentAdapter中刷新当前信息
		dbHelper.upMomentstateByMomentId(currentMoment.momentid, 1);
		// The broadcast carries only the moment id, and the state change itself is already stored
		// in the database.
		sendMomentBroadcast(currentMoment.momentid);
	}
	/**
	 * 添加上传moment信息的队列
	 * @param tripId
	 * @param moment
	 */
	public void addOneLocalMomentRequest(final String tripId,final Moment moment){
		UploadTripMomentRequest momentRequest = new UploadTripMomentRequest();
		// Built from the moment and trip id alone, without uid or the KML path.
		RequestParams params = RequestParamUtil.getUploadMomentsRequestParams(moment, tripId);
		momentRequest.setRequestParams(params);
		momentRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				// 拿到json，证明请求成功，开启下一个
				FileUtils.writeLogData(TAG, logTime, "当前tripid=" + tripId+ "的moment上传成功");
				//直接发送广播
				finishCurrentMomentUpLoad(moment);
				// The moment is marked done before the trip check. Because poll runs afterwards,
				// this request is still queued during the check, so isEmpty is false and nothing
				// is re-queued here.
				finishCurrentTripUpLoad(tripId);
				startNextRequest();
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				// On failure the moment keeps state 0, so a later finishCurrentTripUpLoad or
				// addAllMomentRequest can queue it again.
				FileUtils.writeLogData(TAG,logTime,"当前tripid="+tripId+"的moment上传失败");
				// 开启下一个
				startNextRequest();
			}
		});
		//将当前request添加到队列
		blockingQueue.offer(momentRequest);
	}
	/**
	 * 发送广播
	 * @param state
	 * @param tripId
	 */
	private void sendTripBroadcast(int state,String tripId) {
		// The action string is also used as the extra key for the state. This class sends the
		// states 3, 4 and 5.
		Intent intent = new Intent(Configs.UPLOAD_TRIP_STATE_UPLOADING);
		intent.putExtra(Configs.UPLOAD_TRIP_STATE_UPLOADING, state);
		intent.putExtra("tripId", tripId);
		MApplication.getInstance().sendBroadcast(intent);
	}
	/**
	 * 发送广播
	 * @param momentId
	 */
	private void sendMomentBroadcast(String momentId) {
		// Receivers get only the extra "momentId"; no state value is sent with it.
		Intent intent = new Intent(Configs.UPLOAD_MOMENT_STATE_UPLOADING);
		intent.putExtra("momentId", momentId);
		MApplication.getInstance().sendBroadcast(intent);
	}
	 /**
	  * Written in the constructor and read by every logging call.
	  */
	 private long logTime;
	/**
	 * 上传所有本地没有上传或未上传成功的离线gps数据
	 */
	private void uploadData() {
		//缺失uid或网络不可用时，不允许直接操作
		if (TextUtils.isEmpty(uid) || !NetworkState.isAvailable(MApplication.getInstance())) {
			// Does nothing without a user id or network, and nothing is queued in that case.
			return;
		}
		// Replaces any earlier array. The thread that createKml starts reads this field, not a
		// copy.
		trip_array = dbHelper.queryAllzNoUploadTripData();
		if((null == trip_array || trip_array.length == 0) ){
			return;
		}
		//如果当前正在上传，那么就不走这个步骤了
		if(null != blockingQueue){
			BaseRequest baseRequest = blockingQueue.peek();
			// KML creation starts only when the queue is empty or its head has not started, so no
			// new batch is built while a request is in flight.
			if(null == baseRequest || (null != baseRequest && !baseRequest.isRequestStart())){
				createKml();
			}
		}
	}
	public void createKml() {
		// Builds files off the calling thread and hands each ready trip to the handler, which
		// builds the requests.
		new Thread() {
			public void run() {
				if(trip_array != null&& trip_array.length > 0){
					for (int index=0; index < trip_array.length; index++) {
						// 创建kml文件
						Trip trip = trip_array[index];
						if(null != trip){
							String tripId = trip.tripid;
							if(!TextUtils.isEmpty(tripId)){
								FileUtils.writeLogData(TAG,logTime,"tripId=" + tripId);
								CreateKmlThread createKmlThread = new CreateKmlThread(tripId, MApplication.getInstance());
								String fileName = createKmlThread.createHistorykmlfile();
								// A result of 1 is taken to mean the file exists. Any other result
								// logs the trip and skips it.
								if (FileUtils.checkFile(FileUtils.kmlStorageDir + fileName) == 1) {
									Message message = Message.obtain();
									message.obj = trip;
									message.what = createKmlSuccess;
									Bundle bundle = new Bundle();
									bundle.putString("fileName", fileName);
									message.setData(bundle);
									// One message per trip, so the queue fills trip by trip in
									// array order.
									handler.sendMessage(message);
									FileUtils.writeLogData(TAG,logTime,"当前tripid="+tripId+"的kml文件创建成功");
								}else{
									FileUtils.writeLogData(TAG,logTime,"当前tripid="+tripId+"的kml文件不存在");
								}
							}else{
								FileUtils.writeLogData(TAG,logTime,"tripId is null");
							}
						}else{
							FileUtils.writeLogData(TAG,logTime,"trip is null");
						}
					}
				}
			}
		}.start();
	}

	public boolean isExist() {
		// The answer comes straight from the database with no caching, so each call reflects the
		// current rows.
		boolean isExist = dbHelper.isExistNoUploadTripData();
		return isExist;
	}

	
	/**
	 * When isFromMain is false, context must be an Activity. It is finished on every path, and on
	 * the dialog path only after either button is pressed.
	 */
	public void notifyUser(final Context context,final boolean isFromMain) {
		if (!TextUtils.isEmpty(uid)) {
			if (isExist()) {
				// Any available network whose name is not the Wi-Fi one triggers the confirmation
				// dialog.
				if(NetworkState.isAvailable(MApplication.getInstance()) && !NetworkState.NETWORK_NAME.equals(NetworkState.NETWORK_Wifi)){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.tishi);
					builder.setMessage(R.string.upload_user_notification);
					builder.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The upload runs before the Activity finishes, and uses the
									// singleton, so it outlives the screen.
									uploadData();
									if(!isFromMain){
										((Activity)context).finish();
									}
								}
							});
					builder.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if(!isFromMain){
										((Activity)context).finish();
									}
								}
							});
					builder.show();
				}else if(NetworkState.isAvailable(MApplication.getInstance()) && NetworkState.NETWORK_NAME.equals(NetworkState.NETWORK_Wifi)){
					uploadData();
					if(!isFromMain){
						((Activity)context).finish();
					}
				}else{
					//当前没有网络
					if(!isFromMain){
						((Activity)context).finish();
					}
				}
			}else{
				if(!isFromMain){
					((Activity)context).finish();
				}
			}
		}else{
			if(!isFromMain){
				((Activity)context).finish();
			}
		}
	}

}
