/*
 * Records microphone audio into AMR files on a background HandlerThread and reports each outcome
 * as an application-wide broadcast. Starting the service queues START_RECORD, and other components
 * stop it through the static sendMessage, which posts STOP_RECORD to the same handler. Because
 * record and stopRecord run only from that handler, MediaRecorder setup and teardown always happen
 * one at a time on that thread. The static handler and the isRecording flag are shared by every
 * caller, and sendMessage does nothing until onCreate has built the handler.
 */
package com.dorroria.ituji_new.mutimedia;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 音频录制管理类
 * 	
 */
public class RecordService extends Service {

	private MediaRecorder recorder; 
	private Looper looper; // 线程的Looper
	/**
	 * Static so that sendMessage can reach the recording thread from anywhere; it stays null until
	 * onCreate runs.
	 */
	private static Handler handler; // 录音线程的handler
	public static final int START_RECORD = 0, STOP_RECORD = 1;
	
	private String recordPath = null;
	
	private static String recordStorageDir = null;
	/**
	 * Set to true once the storage folder is ready in record, and back to false whenever
	 * stopRecord finishes, whether it succeeds or fails.
	 */
	public static boolean isRecording = false;

	// 录音文件的前缀和后缀
	private static final String prefix = "iTuji";
	private static final String postfix = ".amr";
	
	// 录音成功的广播
	public final static String RECORD_SUCCESS_ACTION = "com.sysazo.ituji.RECORD_SUCCESS";
	// SDCard不存在时的广播
	public final static String NO_SDCARD_ACTION = "com.sysazo.ituji.NO_SDCARD";
	// 录音错误的广播
	public final static String RECORD_ERROR_ACTION = "com.sysazo.ituji.RECORD_ERROR";
	// 录音的Key
	public final static String RECORD_KEY = "record_key";
	
	/**
	 * Falls back to a fixed folder on first use unless setRecordStorageDir was called earlier;
	 * makeDir and makeFilename both read it, so it should be set before recording starts.
	 */
	public static String getRecordStorageDir() {
		if (recordStorageDir == null) {
			recordStorageDir = "/sdcard/iTuji/Recorder/";
		}
		return recordStorageDir;
	}

	public static void setRecordStorageDir(String recordStorageDir) {
		RecordService.recordStorageDir = recordStorageDir;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// getLooper waits until the new thread has its looper ready, so the handler made next is
		// tied to that thread.
		HandlerThread thread = new HandlerThread("RecordService", 5);
		thread.start();
		
		looper = thread.getLooper();
		handler = new ServiceHandler(looper);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		// With no card, a stop is queued and NO_SDCARD is broadcast, yet START is still queued
		// after it; record then fails its makeDir check and queues another stop of its own.
		if (!sdcardAvailable()) {
			// 直接停止录音
			handler.sendEmptyMessage(STOP_RECORD);
			sendBroadcast(NO_SDCARD_ACTION, null);
		}
		
		handler.sendEmptyMessage(START_RECORD);
	}
	
	@Override
	public void onDestroy() {
		// A recording still running is stopped and its recorder released before the thread quits.
		if (isRecording) {
			handler.sendEmptyMessage(STOP_RECORD);
		}
		// Messages run in order, so the quit is posted after any STOP and the recorder is released
		// before the looper ends.
		handler.post(new Runnable() {
			@Override
			public void run() {
				looper.quit();
			}
		});
		super.onDestroy();
	}
	
	/**
	 * MediaRecorder needs the steps in this order: source, output format, encoder, output file,
	 * prepare, start. Any exception along the way queues a stop, which releases the recorder, and
	 * broadcasts RECORD_ERROR_ACTION.
	 */
	private void record() {
		try {
			if (recorder == null) {
				recorder = new MediaRecorder();
			}
			// 声音来源
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			
			// 检查文件夹是否已经创建好
			if (!makeDir()) {
				// 直接停止录音
				handler.sendEmptyMessage(STOP_RECORD);
				sendBroadcast(NO_SDCARD_ACTION, null);
				
				return;
			}else{
				// The flag is set before prepare; if prepare or start throws, the queued stop
				// clears it again.
				isRecording = true;
			}
			
			// The name comes from the current time to the second, so two recordings started in the
			// same second get the same path.
			recordPath = makeFilename();
			recorder.setOutputFile(recordPath);
			recorder.prepare();
			recorder.start();
		} catch (IllegalStateException e) {
			// 直接停止录音
			handler.sendEmptyMessage(STOP_RECORD);
			sendBroadcast(RECORD_ERROR_ACTION, null);
		} catch (IOException e) {
			// 直接停止录音
			handler.sendEmptyMessage(STOP_RECORD);
			sendBroadcast(RECORD_ERROR_ACTION, null);
		} catch (Exception e){
			// 直接停止录音
			handler.sendEmptyMessage(STOP_RECORD);
			sendBroadcast(RECORD_ERROR_ACTION, null);
		}
	}
	
	/**
	 * stop() throws if nothing was recorded; the catch then releases the recorder and skips the
	 * success broadcast.
	 */
	private void stopRecord() {

		try {
			if (recorder != null) {
				recorder.stop();
				recorder.reset();
				recorder.release();
			}
			
			recorder = null;
			isRecording = false;
			
			// The success broadcast carries the path of the file just written, under RECORD_KEY.
			sendBroadcast(RECORD_SUCCESS_ACTION, recordPath);
		} catch (Exception e) {
			if (recorder != null) {
				recorder.release();
			}
			recorder = null;
			isRecording = false;
		}
		
	}
	
	/**
	 * Returns true when the folder exists or could be created, and false when there is no mounted
	 * card or mkdirs fails.
	 */
	private boolean makeDir() {

		// 判断sdcard卡是否存在
		if (sdcardAvailable()) {
			if (new File(getRecordStorageDir()).exists()) {
				return true;
			}else{
				return new File(getRecordStorageDir()).mkdirs();
			}
		}else{
			return false;
		}
	}
	
	private String makeFilename() {

		// The name is the prefix, an underscore, a 14-digit yyyyMMddHHmmss stamp and .amr, placed
		// in the absolute form of the storage folder.
		SimpleDateFormat df=new SimpleDateFormat("yyyyMMddHHmmss");
        String date = df.format(new Date(System.currentTimeMillis()));
        
        String basePath = new File(getRecordStorageDir()).getAbsolutePath()+"/";
        
        basePath += prefix + "_" + date +postfix;
        
		return basePath;
	}
	
	private boolean sdcardAvailable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Calls made before onCreate, or with a what other than START_RECORD or STOP_RECORD, have no
	 * effect.
	 */
	public static void sendMessage(int what) {
		if (handler != null)
			handler.sendEmptyMessage(what);
	}
	
	private class ServiceHandler extends Handler {

		public ServiceHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_RECORD:
				record();
				break;
			case STOP_RECORD:
				stopRecord();
				break;
			}
		}
	}
	
	/**
	 * The path extra is added only when one is given, so the error and no-card broadcasts carry no
	 * extras.
	 */
	private void sendBroadcast(String action, String filePath) {
		Intent intent = new Intent();
		intent.setAction(action);
		
		if (filePath != null) {
			intent.putExtra(RECORD_KEY, filePath);
		}
		
		getApplicationContext().sendBroadcast(
				intent);
	}

}
