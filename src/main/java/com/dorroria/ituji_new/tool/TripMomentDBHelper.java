/*
 * Builds Trip and Moment records from the shared Configs state and writes them through the
 * DBHelper passed in. initinserttrip inserts a new trip row when intent is 0; otherwise it updates
 * the row and maps intent 1, 2 and 3 to check 1, 0 and 2. momentservice builds one moment in one
 * of three shapes chosen by flag, inserts it and increments Configs.countstr. Picture moments also
 * record Configs.picpath, and they set the trip icon when none is set yet. addLocalMoment inserts
 * one moment per picture path and posts each to a Handler.
 */
package com.dorroria.ituji_new.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dorroria.ituji_new.domain.Moment;
import com.dorroria.ituji_new.domain.Trip;
import com.dorroria.ituji_new.sql.DBHelper;
import com.sysazo.qxzs.R;

import java.util.List;

public class TripMomentDBHelper {
	
	private static TripMomentDBHelper tripMomentDBHelper;
	/**
	 * Lazily created singleton; the class holds no other state, so every caller shares it.
	 */
	public static TripMomentDBHelper getInstance(){
		if(tripMomentDBHelper == null){
			tripMomentDBHelper = new TripMomentDBHelper();
		}
		return tripMomentDBHelper;
	}
	
	/**
	 * 将行程信息插入数据库
	 */
	public synchronized void initinserttrip(int intent, DBHelper dbHelper,Context context) {
		// Title for a new trip: with a start location, that location plus characters 6 to 10 of
		// the start time. Otherwise the current location plus the same characters of the current
		// time. If the location is null or equals the "unknown" string, it uses the month-based
		// title.
		Trip trip = new Trip();
		if (intent == 0) {
			trip.tripid = Configs.tripid;
			if (null == Configs.startlocstr) {

				if (null == Configs.locstr) {
					trip.title = getTitle();
					trip.coordinate = Configs.coordate;
				} else if (Configs.locstr.equals(context.getResources()
						.getString(R.string.unknow))) {
					trip.title = getTitle();
					trip.coordinate = Configs.coordate;
				} else {
					trip.title = Configs.locstr+ "-"
							+ TimeUtil.gettime().substring(6, 10);
					trip.coordinate = Configs.coordate;
				}
			} else {
				trip.title = Configs.startlocstr + "-"
						+ Configs.starttriptime.substring(6, 10);
				trip.coordinate = Configs.coordate;
			}
			if (null != Configs.tripicon) {
				trip.s_DefaultImage = Configs.tripicon;
			}

			trip.catalog = "0";
			trip.triptime = Configs.time+"";

			trip.check = 0;
			trip.triplength = Configs.lengthstrs + "";
			trip.momentcount = Configs.countstr;
			trip.createtime = Configs.starttriptime;
			trip.largestSpeed = Configs.largestSpeed + "";
			trip.largestAltitude = Configs.largestAltitude + "";
			dbHelper.startinsertTrip(trip);
		} else {
			trip.title = getTitle();
			trip.tripid = Configs.tripid;
			trip.coordinate = Configs.coordate;
			if (null != Configs.tripicon) {
				trip.s_DefaultImage = Configs.tripicon;
			}
			trip.catalog = "0";

			trip.triptime = Configs.time+"";
			// Any intent other than 1, 2 or 3 leaves check unassigned on the updated trip.
			if (intent == 1) {
				trip.check = 1;
			} else if (intent == 2) {
				trip.check = 0;
			} else if (intent == 3) {
				trip.check = 2;
			}
			trip.triplength = Configs.lengthstrs + "";
			trip.momentcount = Configs.countstr;
			trip.modifytime = TimeUtil.gettime();
			trip.createtime = Configs.starttriptime;
			trip.largestSpeed = Configs.largestSpeed + "";
			trip.largestAltitude = Configs.largestAltitude + "";
			dbHelper.updatestarttrip(trip);
		}

	}
	
	/**
	 * Month text from TimeUtil followed by the fixed Chinese suffix.
	 */
	public String getTitle() {
		return TimeUtil.getMonthTime()+"的骑行";
	}

	/**
	 * 将瞬间信息插入数据库
	 * 
	 */
	public void momentservice(String path, String audiopath, int flag,
			int type, String loc, String lat, Context context, DBHelper db,
			String content){
		// flag 1 builds the trip-start moment, flag 4 a user moment whose place comes from the loc
		// and lat parameters, and any other flag a media moment placed from Configs.
		Moment moment = new Moment();
		if (flag == 1) {
			moment.pic = null;
			moment.audio = null;
			moment.tid = Configs.tripid;
			// Each id is the device IMEI followed by a timestamp from TimeUtil.
			moment.momentid = AndroidDeviceUtil.getDeviceIMEI(context
					.getApplicationContext())
					+ TimeUtil.getdatatime();
			if (null == Configs.locstr) {

				moment.title = TimeUtil.gettime();
				if (null != Configs.loc && null != Configs.lat) {
					moment.linkedplace = Configs.loc + "," + Configs.lat;
				} else {
					moment.linkedplace = context.getResources().getString(
							R.string.unknow);
				}
			} else {

				moment.title = TimeUtil.gettime();
				moment.linkedplace = Configs.locstr;

			}

			if (null != Configs.loc && null != Configs.lat) {
				// Coordinate is "loc,lat,0" when both parts are known, otherwise "0,0,0".
				moment.coordinate = Configs.loc + "," + Configs.lat + "," + 0;
			} else {
				moment.coordinate = "0,0,0";
			}
			moment.speed = Configs.speed + "";
			moment.mark = "4";
			moment.momentmark = "0";
			moment.pictype = type;
			moment.createtime = TimeUtil.gettime();
			moment.describe = "开始途迹哦";
			db.insertMoment(moment);
			Configs.countstr += 1;
		} else {
			// Unlike the other branches, this one takes coordinates from the loc and lat arguments
			// rather than Configs.
			if (flag == 4) {// 点滴
				if (path != null && !path.equals("")) {
					String datapath = path;
					if (null != datapath) {
						moment.pic = datapath;
						Configs.picpath = datapath;
						if (Configs.tripicon == null) {
							Configs.tripicon = datapath;
						}
					}
				} else {
					moment.pic = null;
				}
				moment.tid = Configs.tripid;
				moment.momentid = AndroidDeviceUtil.getDeviceIMEI(context
						.getApplicationContext())
						+ TimeUtil.getdatatime();
				if (null == Configs.locstr) {

					moment.title = TimeUtil.gettime();
					if (null != loc && null != lat) {
						moment.linkedplace = loc + "," + lat;
					} else {
						moment.linkedplace = context.getResources().getString(
								R.string.unknow);
					}
				} else {

					moment.title = TimeUtil.gettime();
					moment.linkedplace = Configs.locstr;

				}

				if (null != loc && null != lat) {
					moment.coordinate = loc + "," + lat + "," + 0;
				} else {
					moment.coordinate = "0,0,0";
				}

				moment.speed = Configs.speed + "";
				// Later assignments win. A picture path makes mark "0", else audio makes it "3",
				// else text makes it "4", and with none of them mark stays unset. Example: a path
				// plus audio gives mark "0", while the audio and record time are still stored.
				if (content != null && !content.equals("")) {
					moment.mark = "4";
					moment.describe = content;
				}
				if (audiopath != null && !audiopath.equals("")) {
					moment.mark = "3";
					moment.momentmark = Configs.recordtime + "";
					moment.audio = audiopath;
				} else {
					moment.momentmark = "0";
					moment.audio = null;
				}
				if (path != null && !path.equals("")) {
					moment.mark = "0";
				}
				moment.createtime = TimeUtil.gettime();
				moment.pictype = type;
				db.insertMoment(moment);
				Configs.countstr += 1;
			} else {
				if (path != null && !path.equals("")) {
					String datapath = path;
					if (null != datapath) {
						moment.pic = datapath;
						Configs.picpath = datapath;
						if (Configs.tripicon == null) {
							Configs.tripicon = datapath;
						}
					}
					moment.mark = "0";
				} else {
					moment.pic = null;
					moment.mark = "0";
				}
				// Only null counts as no audio here, so an empty audiopath still sets mark "3".
				if (audiopath != null) {
					moment.audio = audiopath;
					moment.mark = "3";
				} else {
					moment.audio = null;
				}
				moment.tid = Configs.tripid;
				moment.momentid = AndroidDeviceUtil.getDeviceIMEI(context
						.getApplicationContext())
						+ TimeUtil.getdatatime();
				if (null == Configs.locstr) {

					moment.title = TimeUtil.gettime();
					if (null != Configs.loc && null != Configs.lat) {
						moment.linkedplace = Configs.loc + "," + Configs.lat;
					} else {
						moment.linkedplace = context.getResources().getString(
								R.string.unknow);
					}
				} else {

					moment.title = TimeUtil.gettime();
					moment.linkedplace = Configs.locstr;

				}

				if (null != Configs.loc && null != Configs.lat) {
					moment.coordinate = Configs.loc + "," + Configs.lat + "," + 0;
				} else {
					moment.coordinate = "0,0,0";
				}
				moment.speed = Configs.speed + "";
				moment.momentmark = "0";
				moment.pictype = type;
				moment.createtime = TimeUtil.gettime();
				db.insertMoment(moment);
				Configs.countstr += 1;
			}
		}
	}
	
	/**
	 * 增加本地同步的点滴
	 * @param tripId
	 */
	public void addLocalMoment(List<String> localPicUrls,DBHelper db,Context context,String tripId,Handler hanlder){
		// A null or empty list inserts nothing and sends no messages.
		if(localPicUrls != null && localPicUrls.size()>0){
			int localSize = localPicUrls.size();
			for(int i=0;i<localSize;i++){
				Moment moment = new Moment();
				moment.tid = tripId;
				moment.pic = localPicUrls.get(i);
				// Uses System.currentTimeMillis for the id suffix, unlike momentservice.
				moment.momentid = AndroidDeviceUtil
						.getDeviceIMEI(context.getApplicationContext())
						+ System.currentTimeMillis();
				// Creation time and coordinate are read from the photo file itself through
				// FileUtils.
				moment.createtime = FileUtils.getPhotoTime(moment.pic);
				moment.coordinate = FileUtils.getPhotoLng(moment.pic, moment.pic, new SharedPreferenceUtil(context));
				moment.title = TimeUtil.gettime();
				moment.mark = "0";
				moment.momentmark = "0";
				moment.linkedplace = context.getResources().getString(R.string.unknow);
				moment.describe = "";
				
				db.insertMoment(moment);
				// Each moment is posted right after its insert, one message per picture.
				sendMessage(moment,hanlder);
			}
		}
	}
	
	/**
	 * Uses a pooled Message with what = 1 and the moment as obj; the handler must not be null.
	 */
	public void sendMessage(Moment moment,Handler hanlder){
		Message message = Message.obtain();
		message.what = 1;
		message.obj = moment;
		hanlder.sendMessage(message);
	}
}
