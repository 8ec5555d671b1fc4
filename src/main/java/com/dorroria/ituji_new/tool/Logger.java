package com.dorroria.ituji_new.tool;

import android.util.Log;

/**
 * Verbose log; with MYLOG_WRITE_TO_FILE (the online switch logSwitch) the line also goes to the log
 * file of this run.
 */
public class Logger {

	public static boolean MYLOG_WRITE_TO_FILE = false;
	/**
	 * Fixed when the class loads, so every line of one process is written with the same run time.
	 */
	private static final long RUN_TIME = System.currentTimeMillis();

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
		if (MYLOG_WRITE_TO_FILE) {
			FileUtils.writeLogData(tag, RUN_TIME, msg);
		}
	}
}
