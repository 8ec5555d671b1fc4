/*
 * Runs one named background thread that ticks once a second and adds to the trip time kept in
 * SharedPreferences. On check ticks it decides whether the rider is moving by comparing
 * Configs.lengthstrs with the distance seen last time. startTimer finds an existing thread by its
 * fixed name across the whole process, so it reuses a live one instead of starting a second.
 * stopTimer interrupts the thread, which ends its loop. Changes between moving and still are sent
 * as broadcasts.
 */
package com.dorroria.ituji_new.tool;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.sql.DBHelper;

import java.util.Set;

public class TrackTimeAsynTask {
	//开启线程计时
	private final String threadName = "com.sysazo.qxzs.timeThread";//线程名称
	
	private static TrackTimeAsynTask timeAsynTask;
	private SharedPreferenceUtil preferenceUtil;
	
	public TrackTimeAsynTask(Context context) {
		preferenceUtil = new SharedPreferenceUtil(context.getApplicationContext());
	}
	
	/**
	 * Creates the shared instance on first call; later calls ignore their context argument.
	 */
	public static TrackTimeAsynTask getInstance(Context context){
		if(timeAsynTask == null){
			timeAsynTask = new TrackTimeAsynTask(context);
		}
		return timeAsynTask;
	}
	/**
	 * Scans every live thread in the process and returns null when none has the name; if several
	 * match, the last one in the array wins.
	 */
	public Thread getThreadByName(String threadName) {
		Set<Thread> threads = Thread.getAllStackTraces().keySet();
		Thread[] threadArray = threads.toArray(new Thread[threads.size()]);
		Thread myThread = null;
		for (int i = 0; i < threadArray.length; i++) {
			if (threadArray[i].getName().equals(threadName)) {
				myThread = threadArray[i];
			}
		}
		return myThread;
	}
	
	private MyThread myThread;
	public void startTimer() {// 启动当前计时
		Logger.v("startTimer", "timeStamp=" + TimeUtil.getdatatime());
		// Looks the thread up by name rather than trusting the field, so a thread started by an
		// earlier instance is found again.
		myThread = (MyThread) getThreadByName(threadName);
		if (myThread == null) {
			setThreadInfo();
		} else {
			if (!myThread.isAlive()) {
				stopTimer();
				setThreadInfo();
			}else{
				if (myThread.isAlive()) {
					Logger.v("startTimer", "isAlive=true"+ TimeUtil.getdatatime());
				}
			}
		}
	}
	public void setThreadInfo() {
		myThread = new MyThread();
		myThread.setName(threadName);
		myThread.start();
	}

	public void stopTimer() {
		if (myThread != null) {
			// Interrupting makes the pending or next Thread.sleep throw, which sets stop and ends
			// run.
			myThread.interrupt();
			myThread = null;
		}
	}
	
	public void checkThreadState() {
		if (myThread != null) {
			Logger.v("checkThreadState", "isAlive" + myThread.isAlive());
			if (!myThread.isAlive()) {
				startTimer();
			}
		} else {
			startTimer(); // 开启线程
		}
	}
	public boolean isAlive(){
		if (myThread != null) {
			if(myThread.isAlive()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Restarts the ten-tick counting window and clears the paused state, so the next check sees a
	 * moving rider.
	 */
	public void initThreadData(){
		if(myThread != null){
			myThread.initStateData();
		}
	}
	
	public class MyThread extends Thread {
		/**
		 * Total distance at the last check that saw movement; each check compares
		 * Configs.lengthstrs against it.
		 */
		private double lastDistance = 0;// 最后的距离
		volatile boolean stop = false;
		private int periodTime = 0;
		private boolean isPause = false;
		
		public void initStateData(){
			periodTime = 0;
			isPause = false;
		}
		
		public void run() {
			while (!stop) {
				double currentDistance = Configs.lengthstrs;
				try {
					// While moving, ten ticks each add one second, then the eleventh tick checks
					// movement; once paused, every tick checks. Example: periodTime goes 1..10
					// over ten seconds, and the next second resets it to 0 and compares distances.
					if (periodTime < 10 && !isPause) {
						periodTime++; //当循环10次，时间达到10秒时开始进行移动状态的判断
						preferenceUtil.saveTripTime(preferenceUtil.getTripTime()+1);
					}else{
						periodTime = 0;
						if (currentDistance - lastDistance > 0) {
							
							// A stored time of 0 falls back to the value kept in the database for
							// Configs.tripid.
							int lastTime = preferenceUtil.getTripTime();
							if(lastTime == 0){
								DBHelper db = new DBHelper(MApplication.getInstance()
										.getApplicationContext());
								db.getInstance();
								String triptime = db.getTripTime(Configs.tripid);
								if (!TextUtils.isEmpty(triptime)) {
									lastTime = Integer.parseInt(triptime);
								}
							}
							lastTime = lastTime + 1;
							// Keeps the larger of Configs.time and the counted value in both
							// places. For example, Configs.time 120 and a counted 101 saves 120.
							if (Configs.time > lastTime) {
								lastTime = Configs.time;
							}else{
								Configs.time = lastTime;
							}
							preferenceUtil.saveTripTime(lastTime);
							if(isPause){
								MApplication.getInstance().sendBroadcast(new Intent("update_rider_run"));
								isPause = false;
							}
							lastDistance = currentDistance;
						} else {
							// The pause broadcast and segment increment happen only once per stop,
							// on the first still check.
							if (!isPause) {
								MApplication.getInstance().sendBroadcast(new Intent("update_rider_pause"));
								Configs.segementNumber ++ ;
								isPause = true;
							}
							// Asks for a GPS search at most once every 60 seconds while the rider
							// stays still.
							if (System.currentTimeMillis()
									- preferenceUtil.getPLocationServiceTime() > 60 * 1000) {
								MApplication.getInstance().sendBroadcast(new Intent("update_rider_search_gps"));
								preferenceUtil.savePLocationServiceTime(System.currentTimeMillis());
							}
						}
					}
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					lastDistance = currentDistance;
					stop = true;
					e.printStackTrace();
				}
			}
			super.run();
		}
	}
}
