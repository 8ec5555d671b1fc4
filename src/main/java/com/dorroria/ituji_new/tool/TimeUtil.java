/*
 * Formats and parses time strings with SimpleDateFormat and turns second counts or time gaps into
 * display text. Each method that formats or parses builds its own SimpleDateFormat on every call,
 * so no formatter is shared between calls, and all of them use the device's default time zone and
 * locale, except getRefreshTime, which formats with Locale.CHINA. Failures are mostly swallowed:
 * the string and Date converters return null, the gap methods return an empty string or 0, and
 * compareTime falls back to comparing the calendars' creation instants. The methods that take a
 * Context read their unit words from string resources, while getTimeDistance appends fixed Chinese
 * unit words.
 */
package com.dorroria.ituji_new.tool;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.qxzs.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	/**
	 * Pattern constants; getTimeDistance and StringToDate parse with timeFormat1, and
	 * getHistoryTrackTitleTime parses with timeFormat3.
	 */
	public static final String timeFormat1 = "yyyy-MM-dd HH:mm";
	public static final String timeFormat2 = "yyyyMMddHHmmss";
	public static final String timeFormat3 = "yyyy-MM-dd HH:mm:ss";
	public static final String timeFormat4 = "yyyy-MM-dd";
	public static final String timeFormat5 = "HHmmss";
	public static final String timeFormat6 = "yyyyMMdd";
	
	public TimeUtil() {
	}

	/**
	 * Formats the current instant with the same pattern as timeFormat2, giving a 14-digit string
	 * with no separators.
	 */
	public static String getdatatime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String currentTime = formatter.format(curDate);
		return currentTime;
	}

	/**
	 * paramTime is epoch milliseconds; format may be any SimpleDateFormat pattern, and the
	 * SimpleDateFormat constructor throws IllegalArgumentException for an invalid one.
	 */
	public static String long2String(long paramTime, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date curDate = new Date(paramTime);
		String currentTime = formatter.format(curDate);
		return currentTime;
	}

	public static String getdatatime(String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String currentTime = formatter.format(curDate);
		return currentTime;
	}

	/**
	 * Returns null for a null date; otherwise the full weekday name in the default locale's
	 * language.
	 */
	public static String getWeek(Date date)   {   
	     String week = null;   
	     if (null != date)   {   
	         SimpleDateFormat sdf = new SimpleDateFormat("EEEE");   
	         week = sdf.format(date);   
	     }   
	     return week;   
	}
	
	/**
	 * 用于TrackPoint的创建时间
	 * @return
	 */
	public static String getTrackPointCreateTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String currentTime = formatter.format(curDate);
		return currentTime;
	}

	public static String gettime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String currentTime = formatter.format(curDate);
		return currentTime;
	}

	/** get系统时间
	 * @return String 12月28日
	 */
	public static String getMonthTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String currentTime = formatter.format(curDate);
		return currentTime ;
	}
	/**用于创建Trip TITLE  get系统时间
	 * @return String 12-28的骑行
	 */
	public static String getTripTitle() {
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String currentTime = formatter.format(curDate);
		return currentTime +"的骑行";
	}
	/**用于计算重复日期存储  yyyy-MM-dd HH:mm:ss
	 * @return String yyyy-MM-dd HH:mm:ss
	 */
	public static String getRepeatWeekTime(int year, int monthOfYear,int dayOfMonth) {
		
		// The deprecated Date(int, int, int) constructor reads year as years since 1900 and
		// monthOfYear as zero-based, and sets local midnight, so the time part always formats as
		// 00:00:00.
		Date tempDate=new Date(year,monthOfYear,dayOfMonth);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentTime = formatter.format(tempDate);
		return currentTime ;
	}

	/**
	 * Converts seconds into one rounded unit: under 60 gives whole seconds; otherwise the total in
	 * hours picks days, hours or minutes. Example: 5400 gives hour 1.5, under a day, so "1.5" plus
	 * the hour string; 90000 gives 25 hours, day about 1.04, shown as "1.0" plus the day string.
	 */
	public static String gettime(Context context, int s) {
		String time;
		double hour;// 小时
		hour = s / 3600.0;
		int rest = s % 3600;// 余秒
		int min = rest / 60;// 分钟
		int sec = rest % 60;// 余秒
		// This test uses the total, so an exact multiple of an hour such as 3600 or 7200 goes to
		// the hour branch.
		if (s >= 60){
		    if(hour>=1){
		    	double day=hour/24;
		    	if(day>=1){
		    		String day_s = new DecimalFormat("#0.0").format(day);
			    	time = day_s+context.getResources().getString(R.string.day);
		    	}else{
		    		String hour_s = new DecimalFormat("#0.0").format(hour);
			    	time = hour_s+context.getResources().getString(R.string.hour);
		    	}
		    }else{
		    	// min is already truncated to whole minutes, so the decimal is always .0: 150
		    	// seconds shows "2.0".
		    	String min_s = new DecimalFormat("#0.0").format(min);
		    	time = min_s+context.getResources().getString(R.string.minute);
		    }
		} else
			time = s + context.getResources().getString(R.string.second);
		return time;
	}
	
	/**
	 * 除以小时秒数
	 */
	public static double getHourTime(int s){
		// Example: 5400 returns 1.5; nothing is rounded.
		double	hour = s / 3600.0;
		return hour;
	}

	/**
	 * parm 秒数不分单位
	 */
	public static String getminute(long s) {
		// Seconds are not zero-padded, so 65 prints "1:5".
		long min = s / 60;// 分钟
		long sec = s % 60;
		String time = min + ":" + sec;
		return time;
	}

	/**
	 * Zero-padded HH:mm:ss; hours do not wrap at 24, so 90061 gives "25:01:01", and 100 hours or
	 * more print three hour digits.
	 */
	public static String gettriptime(int s) {
		String time;
		int hour = s / 3600;// 小时
		s = s % 3600;// 余秒
		int min = s / 60;// 分钟
		int sec = s % 60;// 余秒
		if (hour < 10)
			time = "0" + hour;
		else
			time = hour + "";
		if (min < 10)
			time += ":0" + min;
		else
			time += ":" + min;
		if (sec < 10)
			time += ":0" + sec;
		else
			time += ":" + sec;
		return time;
	}
	
	/**
	 * Same as gettriptime without the seconds, which are dropped rather than rounded: 3725 gives
	 * "01:02".
	 */
	public static String getMinuteTriptime(int s) {
		String time;
		int hour = s / 3600;// 小时
		s = s % 3600;// 余秒
		int min = s / 60;// 分钟
		int sec = s % 60;// 余秒
		if (hour < 10)
			time = "0" + hour;
		else
			time = hour + "";
		if (min < 10)
			time += ":0" + min;
		else
			time += ":" + min;
		return time;
	}

	/** 获取时间差 */
	public static String getTimetosecond(Context context, String stime, String nowtime) {
		String result = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dt1 = formatter.parse(stime);
			Date dt2 = formatter.parse(nowtime);
			long ti = (dt1.getTime() - dt2.getTime()) / 1000;

			if (ti < 60) {
				result = context.getResources().getString(R.string.ggres);
			} else if (ti < 60 * 60) {
				// ti / 60 is already integer division on a long, so Math.round only converts the
				// truncated value to int: 150 seconds gives 2.
				int diff = Math.round(ti / 60);
				result = diff +  context.getResources().getString(R.string.minres);
			} else if (ti < 24 * 60 * 60) {
				int diff = Math.round(ti / 60 / 60);
				result = diff + context.getResources().getString(R.string.hourres);
			}else if (ti < 2629743L) {
				int diff = Math.round(ti / 60 / 60 / 24);
				result = diff+ context.getResources().getString(R.string.dayres);
			}else{
				// Beyond the last bound the raw nowtime string is returned instead of a relative
				// phrase.
				result =nowtime;
			}
		} catch (Exception e) {
			// On a parse failure the exception is printed and the empty result is returned.
			System.out.println("exception" + e.toString());
		}
		return result;

	}

	/** 获取时间差 */
	public static String getTimeDistance(Context context, String destTime) {
		String result = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(timeFormat1);
			Date dt1 = formatter.parse(destTime);
			Date dt2 = new Date();
			long ti = dt1.getTime() - dt2.getTime();
			int day = (int) (ti / (86400 * 1000));
			int hour = (int) (ti / (3600 * 1000) - day * 24);
			int min = (int) (ti / (60 * 1000) - day * 24 * 60 - hour * 60);
			if(day > 0){
				result += day + "天";
			}
			if(hour > 0){
				result += hour + "小时";
			}
			if(min > 0){
				result += min + "分钟";
			}
		} catch (Exception e) {
		}
		return result;

	}
	
	/** 获取与现在时间按小时计算差 */
	public static int getTimeHourDistance(String paramTime, String format) {
		int distanceHours = 0;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			Date dt1 = formatter.parse(paramTime);
			Date dt2 = new Date();
			long ti = dt1.getTime() - dt2.getTime();
			int day = (int) (ti / (86400 * 1000));
			int hour = (int) (ti / (3600 * 1000) - day * 24);
			distanceHours = day * 24 + hour;
		} catch (Exception e) {
		}
		return distanceHours;

	}

	/**
	 * 将 2012-12-09 12:54 转成日期
	 * 
	 * @param originTime
	 * @return
	 */
	public static Date StringToDate(String originTime) {
		SimpleDateFormat formatter1 = new SimpleDateFormat(timeFormat1);
		Date date = null;
		
		try {
			date = formatter1.parse(originTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * 得到历史记录页面Title显示的时间 传进来的时间格式是:2012-11-12 21:23:00
	 * 
	 * @param originTime
	 * @return
	 */
	public static String getHistoryTrackTitleTime(String originTime) {
		// Reformats a timeFormat3 string as yyyy.MM.dd. A null or empty input is returned as it
		// is, after the parse exception is printed; any other unparseable input gives null.
		SimpleDateFormat formatter1 = new SimpleDateFormat(timeFormat3);
		String returnTime = null;
		try {
			Date date = formatter1.parse(originTime);
			SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy.MM.dd");
			returnTime = formatter2.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(originTime)) {
			returnTime = originTime;
		}

		return returnTime;
	}

	/**
	 * 按指定格式解析时间，转换成 yyyy.MM.dd 格式
	 * 
	 * @param originTime
	 * @param format
	 * @return
	 */
	public static String getCompetitionTime(String originTime, String format) {
		// Works like getHistoryTrackTitleTime, but parses with the caller's pattern.
		SimpleDateFormat formatter1 = new SimpleDateFormat(format);
		String returnTime = null;
		try {
			Date date = formatter1.parse(originTime);
			SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy.MM.dd");
			returnTime = formatter2.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(originTime)) {
			returnTime = originTime;
		}
		return returnTime;
	}

	/**
	 * 刷新时间
	 * @return
	 */
	public static String getRefreshTime() {
		// Current time as MM-dd HH:mm in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return sdf.format(new Date());
	}
	/**
	 * 传进来的时间格式是: 2012:12:09 16:45:50 要转换成：2012-12-09 16:45:50
	 * 
	 * @param wantParseTime
	 * @return
	 */
	public static String getMomentTime(String wantParseTime) {
		// Rewrites the colon-separated date form with dashes; returns null if the input does not
		// parse.
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
		String returnTime = null;
		
		try {
			Date date = formatter1.parse(wantParseTime);
			SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			returnTime = formatter2.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnTime;
	}
	
	/**
	 * 将时间与当前时间进行比较
	 * @param time
	 * @param timeFromat
	 * @return
	 */
	public static int compareTime(String time, String timeFromat) {
		
		// The result is -1, 0 or 1 from Calendar.compareTo. If time does not parse, calendar2 is
		// never set, so both calendars keep their creation instants and the result is -1 or 0. A
		// pattern without date fields parses onto the epoch day, so it always compares as earlier
		// than now.
		DateFormat dateFormat = new SimpleDateFormat(timeFromat);
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		try {
			calendar1.setTime(dateFormat.parse(time));
			calendar2.setTime(new Date());
		} catch (Exception e) {
		} 
		int result = calendar1.compareTo(calendar2);
		return result;
	}
	
	/**
	 * 将两个时间进行比较 time1 比 time2
	 * @param time1
	 * @param time2
	 * @param timeFromat
	 * @return time1 比 time2 大，则结果为正数 相等，则结果为0 小，则结果为负数
	 */
	public static int compareTime(String time1, String time2, String timeFromat) {
		
		// If time1 fails to parse, neither calendar is set and the result is -1 or 0; if only
		// time2 fails, time1 is compared with the instant calendar2 was created.
		DateFormat dateFormat = new SimpleDateFormat(timeFromat);
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		try {
			calendar1.setTime(dateFormat.parse(time1));
			calendar2.setTime(dateFormat.parse(time2));
		} catch (Exception e) {
		} 
		int result = calendar1.compareTo(calendar2);
		return result;
	}
	
	/**
	 * 计算两个时间之间的差值，返回值为分钟单位
	 * @param time1
	 * @param time2
	 * @param timeFormat
	 * @return
	 */
	public static long getDistanceMinutes(String time1, String time2, String timeFormat) {
		// Positive when time1 is later; the millisecond gap is truncated toward zero, so a
		// 90-second gap gives 1. A parse failure returns 0.
		long minutes = 0;
		
		SimpleDateFormat formatter = new SimpleDateFormat(timeFormat);
		try {
			Date dt1 = formatter.parse(time1);
			Date dt2 = formatter.parse(time2);

			minutes = (dt1.getTime() - dt2.getTime()) / (1000 * 60);// 转成分钟
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return minutes;
	} 
	
	/**
	 * 将时间格式转换为指定格式
	 * 
	 * @param originTime
	 * @param originFormat
	 * @param finalFormat
	 * @return
	 */
	public static String convertTimeFormat(String originFormat, String finalFormat, String originTime) {
		// The two patterns come first and the time string last; returns null if originTime does
		// not match originFormat.
		SimpleDateFormat formatter1 = new SimpleDateFormat(originFormat);
		String returnTime = null;
		try {
			Date date = formatter1.parse(originTime);
			SimpleDateFormat formatter2 = new SimpleDateFormat(finalFormat);
			returnTime = formatter2.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnTime;
	}

	/**
	 * 将Date格式转换为指定格式
	 * 
	 * @param date
	 * @param finalFormat
	 * @return
	 */
	public static String convertDate2FormatTime(Date date, String finalFormat) {
		// Returns null if formatting throws, after printing the exception.
		SimpleDateFormat formatter1 = new SimpleDateFormat(finalFormat);
		String returnTime = null;
		try {
			returnTime = formatter1.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnTime;
	}
	
	/**
	 * 将String格式转换为Date 格式
	 * 
	 * @param originTime
	 * @param finalFormat
	 * @return
	 */
	public static Date time2Date(String originTime, String finalFormat) {
		// finalFormat is the pattern originTime is parsed with; returns null when parsing fails.
		SimpleDateFormat formatter1 = new SimpleDateFormat(finalFormat);
		Date date = null;
		try {
			date = formatter1.parse(originTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
}
