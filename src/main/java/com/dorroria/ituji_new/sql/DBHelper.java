/*
 * Wraps one SQLite database that stores trips and their moments. getInstance lazily opens it
 * through the inner SQLiteOpenHelper, and every other method works on the shared db field, so
 * getInstance must be called first. Trip rows are matched by their text tid. Their checks column
 * is 0 while a trip is running and 1 once it has ended, and upstate is 0 until upload and 5 after.
 * Query methods pass a Cursor to ConvertToTrip or ConvertToMoment, which copy each row into a
 * domain object and close the cursor. The open helper creates nine tables plus one default
 * settings row, and raising DB_VERSION drops and rebuilds all of them.
 */
package com.dorroria.ituji_new.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dorroria.ituji_new.domain.Moment;
import com.dorroria.ituji_new.domain.Trip;
import com.dorroria.ituji_new.tool.Logger;

public final class DBHelper {
	private static final String DB_NAME = "ituji.db";
	/**
	 * Raising this number makes DBOpenHelper.onUpgrade run on an existing install, which drops
	 * every table and recreates it empty, so stored trips and moments are discarded.
	 */
	private static final int DB_VERSION = 4;
	/** 行程表 */
	private static final String DB_Trip_TABLE = "Trip";
	/** 时刻表 */
	private static final String DB_Moment_TABLE = "Moment";
	/** 轨迹点的表 */
	private static final String DB_Track_Point_TABLE = "Track_Point";
	/** 设置表 */
	private static final String DB_Sys_setting_TABLE = "Sys_setting";
	/** 登录表 */
	private static final String DB_Login_TABLE = "Login";
	private static final String DB_Browse_Trip_TABLE = "BrowseTrip";
	private static final String DB_Browse_Trip_Pinlun_TABLE = "BrowsePinlunTrip";
	/** 动态表 */
	private static final String DB_Trends_TABLE = "Trends";
	/** 收藏表 */
	private static final String DB_FavoriteTrip_TABLE = "FavoriteTrip";
	/** 收藏时刻表 */
	private static final String DB_FavoriteMoment_TABLE = "FavoriteMoment";
	/** 上传队列 */
	private static final String DB_UploadQueue_TABLE = "UploadQueue";
	/** 活动 */
	private static final String DB_Activity_TABLE = "Huodong";

	/**
	 * Stays null until getInstance runs. Every query and update below uses this field directly, so
	 * calling any of them first throws a NullPointerException.
	 */
	private SQLiteDatabase db;
	private DBOpenHelper dbOpenHelper;

	private Context context;

	public DBHelper(Context ctx) {
		// Keeps the application context instead of the one passed in, so a long-lived helper does
		// not hold on to a shorter-lived context.
		this.context = ctx.getApplicationContext();
	}

	/**
	 * Opens the database only on the first call and returns the same handle afterwards. It is
	 * synchronized so two threads cannot both create an open helper. If the writable open throws
	 * SQLiteException, it falls back to getReadableDatabase.
	 */
	public synchronized SQLiteDatabase getInstance() {
		try {
			if (db == null) {
				dbOpenHelper = new DBOpenHelper(context, DB_NAME, null,
						DB_VERSION);
				db = dbOpenHelper.getWritableDatabase();
			}
		} catch (SQLiteException ex) {
			db = dbOpenHelper.getReadableDatabase();
		}
		return db;
	}

	/**
	 * 创建轨迹点数据库
	 */
	public void createtripLocustbale(String tablename) {
		// The table name is placed straight into the statement. With "if not exists", calling this
		// again for the same name does nothing.
		String DB_CREATE_TripLocus = "create table if not exists  "
				+ tablename
				+ " ( id integer primary key autoincrement, tripid text not null,coordinate text not null,createtime text not null);";
		db.execSQL(DB_CREATE_TripLocus);
	}

	public void goontrip(String tripid) {
		// Sets checks back to 0, which puts the trip back among the rows querystartTripData
		// returns. overtrip reverses this.
		String OVER_TRIP = "update " + DB_Trip_TABLE + " set checks=" + 0
				+ " where tid =?";
		// String.valueOf on a String argument turns null into the text "null", so a null id
		// matches no normal tid rather than every row. The same holds for every tid and momentid
		// argument in this class.
		db.execSQL(OVER_TRIP, new Object[] { String.valueOf(tripid) });
	}

	public void overtrip(String tripid) {
		try {
			// Sets checks to 1, marking the trip as ended. This moves it out of querystartTripData
			// and, while upstate is not 5, into queryAllzNoUploadTripData. Any exception is
			// caught, so the caller gets no signal that it failed.
			String OVER_TRIP = "update " + DB_Trip_TABLE + " set checks=" + 1
					+ " where tid =?";
			db.execSQL(OVER_TRIP, new Object[] { String.valueOf(tripid) });
		} catch (Exception e) {
		}
	}

	/**
	 * 这是更新轨迹时刻
	 * 
	 * @param trip
	 * @return
	 */
	public synchronized long updatestarttrip(Trip trip) {
		// Stays 0 when the update throws, so a return of 0 means either "no row with this tid" or
		// a failure.
		long res = 0;
		try {
			// Rewrites the 13 running statistics of a trip. It leaves title, createtime, mode and
			// upstate untouched, so an in-progress update never resets the upload state.
			ContentValues updateValues = new ContentValues();
			updateValues.put("modifytime", trip.modifytime);
			updateValues.put("momentcount", trip.momentcount);
			updateValues.put("catalog", trip.catalog);
			updateValues.put("triplength", trip.triplength);
			updateValues.put("triptime", trip.triptime);

			updateValues.put("checks", trip.check);
			updateValues.put("coordinate", trip.coordinate);
			updateValues.put("s_DefaultImage", trip.s_DefaultImage);
			updateValues.put("picmomentcount", trip.picmomentcount);
			updateValues.put("messagemomentcount", trip.messagemomentcount);
			updateValues.put("callmomentcount", trip.callmomentcount);
			updateValues.put("largestSpeed", trip.largestSpeed);
			updateValues.put("largestAltitude", trip.largestAltitude);

			res = db.update(DB_Trip_TABLE, updateValues,
					"tid=?", new String[] { String.valueOf(trip.tripid) });
			Logger.v("updatestarttrip", "影响的数量为=" + res);
		} catch (Exception e) {
		}
		return res;
	}

	public long updateMomentCount(int momentcount, String tid) {
		ContentValues updateValues = new ContentValues();
		// The count is stored as text, but the column is declared integer. SQLite's integer
		// affinity converts a value such as "3" back to the number 3.
		updateValues.put("momentcount", momentcount + "");
		return db.update(DB_Trip_TABLE, updateValues, "tid=?",
				new String[] { String.valueOf(tid) });

	}

	/**
	 * 这是第一次记录轨迹
	 * 
	 * @param trip
	 * @return
	 */
	public long startinsertTrip(Trip trip) {
		// Builds the first row for a trip. The title column is not null, so a Trip with a null
		// title makes insert return -1 instead of a row id.
		ContentValues newValues = new ContentValues();
		newValues.put("tid", trip.tripid);
		newValues.put("title", trip.title);
		newValues.put("createtime", trip.createtime);
		// modifytime starts equal to createtime. updatestarttrip changes it later.
		newValues.put("modifytime", trip.createtime);
		newValues.put("momentcount", trip.momentcount);
		newValues.put("checks", trip.check);
		newValues.put("catalog", trip.catalog);
		newValues.put("triplength", trip.triplength);
		newValues.put("triptime", trip.triptime);
		newValues.put("coordinate", trip.coordinate);
		newValues.put("mode", trip.mode);
		newValues.put("s_DefaultImage", trip.s_DefaultImage);
		newValues.put("picmomentcount", trip.picmomentcount);
		newValues.put("messagemomentcount", trip.messagemomentcount);
		newValues.put("callmomentcount", trip.callmomentcount);
		newValues.put("largestSpeed", trip.largestSpeed);
		newValues.put("largestAltitude", trip.largestAltitude);
		// A new trip always starts as not uploaded. updateTripState later sets this column to 5.
		newValues.put("upstate", 0);// 0 未上传 5已上传
		return db.insert(DB_Trip_TABLE, null, newValues);
	}

	public synchronized long updateTriptime(String triptime, String tripid) {
		ContentValues updateValues = new ContentValues();
		updateValues.put("triptime", triptime);
		return db.update(DB_Trip_TABLE, updateValues,
				"tid=?", new String[] { String.valueOf(tripid) });
	}

	
	public String getTripTime(String tid){
		Cursor results = null;
		String time = null;
		try {
			String sql = "select triptime from " + "  " + DB_Trip_TABLE
					+ " where tid=?";
			results = db.rawQuery(sql, new String[] { String.valueOf(tid) });
			if (results.moveToFirst()) {
				// Returns null both when no row has this tid and when the query throws.
				time = results.getString(results.getColumnIndex("triptime"));
			}

		} catch (Exception e) {
		} finally {
			if (results != null)
				results.close();
		}
		return time;
	}
	
	public String getUploadStates(String tid){
		Cursor results = null;
		String time = null;
		try {
			String sql = "select upstate from " + "  " + DB_Trip_TABLE
					+ " where tid=?";
			results = db.rawQuery(sql, new String[] { String.valueOf(tid) });
			if (results.moveToFirst()) {
				// Reads the integer upstate as a string, so callers get "0" or "5" (or null if no
				// row matched), not an int.
				time = results.getString(results.getColumnIndex("upstate"));
			}

		} catch (Exception e) {
		} finally {
			if (results != null)
				results.close();
		}
		return time;
	}

	/**
	 * 更新trip上传状态，5已经上传 0没上传
	 * 
	 * @param upstate
	 * @param tripid
	 * @return
	 */
	public synchronized long updateTripState(int upstate, String tripid) {
		ContentValues updateValues = new ContentValues();
		updateValues.put("upstate", upstate);
		return db.update(DB_Trip_TABLE, updateValues,
				"tid=?", new String[] { String.valueOf(tripid) });
	}

	/**
	 * Returns trips that are still running, newest createtime first, or null when there are none.
	 * The comparison is against the text '1', which SQLite converts to the integer 1 for this
	 * integer column.
	 */
	public Trip[] querystartTripData() {
		Cursor results = db
				.rawQuery(
						"select id,tid,uid,title,createtime,modifytime,describe,momentcount,catalog,mode,likecount,commentcount,tag,publishstatus,triplength,triptime,nickname,s_DefaultImage,headicon,coordinate, picmomentcount,messagemomentcount,callmomentcount,checks,upstate,largestSpeed,largestAltitude from "
								+ DB_Trip_TABLE
								+ " where checks !='1' order by createtime desc",
						null);
		return ConvertToTrip(results);
	}

	/**
	 * Returns ended trips (checks = 1) that have not been uploaded (upstate other than 5). A row
	 * with upstate 0 and checks 1 is included; one with upstate 5 is not.
	 */
	public synchronized Trip[] queryAllzNoUploadTripData() {
		Cursor results = db
				.rawQuery(
						"select id,tid,uid,title,createtime,modifytime,describe,momentcount,catalog,mode,likecount,commentcount,tag,publishstatus,triplength,triptime,nickname,s_DefaultImage,headicon,coordinate, picmomentcount,messagemomentcount,callmomentcount,checks,upstate,largestSpeed,largestAltitude from "
								+ DB_Trip_TABLE
								+ " where upstate != 5 and checks = 1 order by createtime desc",
						null);
		return ConvertToTrip(results);
	}

	public synchronized boolean isExistNoUploadTripData() {
		Cursor results = db
				.rawQuery(
						"select tid,upstate,checks,createtime from "
								+ DB_Trip_TABLE
								+ " where upstate != 5 and checks = 1 order by createtime desc",
						null);
		// Only the row count is used. The selected columns and the ordering do not change the
		// result.
		if (results != null && results.getCount() > 0) {
			return true;
		} else {
			return false;
		}

	}

	public Trip[] queryOneTripData(String tid) {
		String sql = "select id,tid,uid,title,createtime,modifytime,describe,momentcount,catalog,mode,likecount,commentcount,tag,publishstatus,triplength,triptime,nickname,s_DefaultImage,headicon,coordinate, picmomentcount,messagemomentcount,callmomentcount,checks,upstate,largestSpeed,largestAltitude from "
				+ DB_Trip_TABLE + " where tid=?";
		// tid is not declared unique, so this returns an array that can hold more than one trip,
		// or null when none matches.
		Cursor results = db.rawQuery(sql, new String[] { String.valueOf(tid) });
		return ConvertToTrip(results);
	}

	/**
	 * The rules here are shared by every trip query. It returns null for an empty cursor,
	 * otherwise one Trip per row in cursor order. The cursor is always closed in the finally
	 * block, so callers must not reuse it.
	 */
	private synchronized Trip[] ConvertToTrip(Cursor cursor) {
		Trip[] Trips = null;
		try {
			int resultCounts = cursor.getCount();
			// This early return still runs the finally block, so an empty cursor is closed too.
			if (resultCounts == 0 || !cursor.moveToFirst()) {
				return null;
			}
			Trips = new Trip[resultCounts];
			for (int i = 0; i < resultCounts; i++) {
				Trips[i] = new Trip();
				// Index 0 is id because every trip query lists id as its first selected column.
				Trips[i].id = cursor.getInt(0);
				Trips[i].tripid = cursor.getString(cursor.getColumnIndex("tid"));
				Trips[i].uid = cursor.getInt(cursor.getColumnIndex("uid"));
				Trips[i].title = cursor
						.getString(cursor.getColumnIndex("title"));
				Trips[i].createtime = cursor.getString(cursor
						.getColumnIndex("createtime"));
				Trips[i].modifytime = cursor.getString(cursor
						.getColumnIndex("modifytime"));
				Trips[i].describe = cursor.getString(cursor
						.getColumnIndex("describe"));
				Trips[i].momentcount = cursor.getInt(cursor
						.getColumnIndex("momentcount"));
				Trips[i].catalog = cursor
						.getString(cursor.getColumnIndex("catalog"));

				Trips[i].likecount = cursor.getInt(cursor
						.getColumnIndex("likecount"));
				Trips[i].commentcount = cursor.getInt(cursor
						.getColumnIndex("commentcount"));
				Trips[i].tag = cursor.getString(cursor.getColumnIndex("tag"));
				Trips[i].mode = cursor.getInt(cursor.getColumnIndex("mode"));
				Trips[i].triplength = cursor.getString(cursor
						.getColumnIndex("triplength"));
				Trips[i].triptime = cursor.getString(cursor
						.getColumnIndex("triptime"));
				Trips[i].nickname = cursor.getString(cursor
						.getColumnIndex("nickname"));
				Trips[i].s_DefaultImage = cursor.getString(cursor
						.getColumnIndex("s_DefaultImage"));
				Trips[i].headicon = cursor.getString(cursor
						.getColumnIndex("headicon"));
				Trips[i].coordinate = cursor.getString(cursor
						.getColumnIndex("coordinate"));
				Trips[i].picmomentcount = cursor.getString(cursor
						.getColumnIndex("picmomentcount"));
				Trips[i].messagemomentcount = cursor.getString(cursor
						.getColumnIndex("messagemomentcount"));
				Trips[i].callmomentcount = cursor.getString(cursor
						.getColumnIndex("callmomentcount"));
				Trips[i].check = cursor.getInt(cursor.getColumnIndex("checks"));
				Trips[i].upstate = cursor.getInt(cursor
						.getColumnIndex("upstate"));
				Trips[i].largestSpeed = cursor.getString(cursor
						.getColumnIndex("largestSpeed"));
				Trips[i].largestAltitude = cursor.getString(cursor
						.getColumnIndex("largestAltitude"));
				// Advances after filling slot i. With 3 rows, slots 0, 1 and 2 are filled, and the
				// final moveToNext leaves the cursor past the end.
				cursor.moveToNext();
			}
		} catch (Exception e) {
			// If a row throws partway through, the array is returned as built so far. Its earlier
			// slots are filled and the later ones stay null.
			return Trips;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return Trips;
	}

	public long deleteOneTripfortripid(String tirpid) {
		String tripid = tirpid;
		// Deletes only the trip row. Its moments stay in the Moment table unless
		// deleteOneTripMomentData is called with the same tid.
		return db.delete(DB_Trip_TABLE, "tid=?",
				new String[] { String.valueOf(tripid) });
	}

	public long updateOneTripCoverImage(String tripId, String coverImage) {
		ContentValues updateValues = new ContentValues();
		updateValues.put("s_DefaultImage", coverImage);
		return db.update(DB_Trip_TABLE, updateValues, "tid=?",
				new String[] { String.valueOf(tripId) });
	}

	public long updateOnerDataByTid(String title, String describe,
			String tripId) {
		long res = 0;
		try {
			ContentValues updateValues = new ContentValues();
			updateValues.put("title", title);
			updateValues.put("describe", describe);
			// Changes only title and describe. Any exception is caught and 0 is returned.
			res = db.update(DB_Trip_TABLE, updateValues,
					"tid=?", new String[] { String.valueOf(tripId) });
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * momentid, tid, title, mark, momentmark and createtime are not-null columns, so a null in any
	 * of them makes insert return -1. The new moment starts with upstate 0 and with modifytime
	 * equal to createtime.
	 */
	public long insertMoment(Moment moment) {
		ContentValues newValues = new ContentValues();
		newValues.put("tid", moment.tid);
		newValues.put("momentid", moment.momentid);
		newValues.put("title", moment.title);
		newValues.put("describe", moment.describe);
		newValues.put("coordinate", moment.coordinate);
		newValues.put("speed", moment.speed);
		newValues.put("mark", moment.mark);
		newValues.put("pic", moment.pic);
		newValues.put("audio", moment.audio);
		newValues.put("pictype", moment.pictype);
		newValues.put("createtime", moment.createtime);
		newValues.put("modifytime", moment.createtime);
		newValues.put("linkedplace", moment.linkedplace);
		newValues.put("momentmark", moment.momentmark);
		newValues.put("upstate", 0);
		return db.insert(DB_Moment_TABLE, null, newValues);
	}

	/**
	 * Marks one moment's upload state. flag is stored as given, and queryAllMomentforupload
	 * filters on the same value.
	 */
	public long upMomentstateByMomentId(String momentid, int flag) {
		ContentValues updateValues = new ContentValues();
		updateValues.put("upstate", flag);
		return db.update(DB_Moment_TABLE, updateValues,
				"momentid=?", new String[] { String.valueOf(momentid) });
	}

	public Moment[] queryAllMomentData(String tripid) {
		// Moments of one trip, largest id first, which is the most recently inserted first.
		// queryAllMomentDataasc returns the same rows in the opposite order.
		String sql = "select id, tid,momentid,title,describe,coordinate,speed,pic,audio,createtime,linkedplace,mark,momentmark,modifytime,upstate,pictype from "
				+ DB_Moment_TABLE
				+ " where tid=?"
				+ " order by id desc";
		Cursor results = db.rawQuery(sql, new String[] { String.valueOf(tripid) });
		return ConvertToMoment(results);
	}

	/**
	 * Counts the moment rows for the trip. It gives 0 when there are none.
	 */
	public int getAllMomentCount(String tripId) {
		String sql = "select id, tid,momentid from " + DB_Moment_TABLE
				+ " where tid=? order by id";
		Cursor results = db.rawQuery(sql, new String[] { String.valueOf(tripId) });
		int count = 0;
		if (results != null) {
			count = results.getCount();
		}
		return count;
	}

	public Moment[] queryAllMomentDataasc(String tripid) {
		String sql = "select id, tid,momentid,title,describe,coordinate,speed,pic,audio,createtime,linkedplace,mark,momentmark,modifytime,upstate,pictype from "
				+ DB_Moment_TABLE
				+ " where tid=?"
				+ " order by id";
		Cursor results = db.rawQuery(sql, new String[] { String.valueOf(tripid) });
		return ConvertToMoment(results);
	}

	public Moment[] queryAllMomentforupload(String tripid, int upstate) {
		// upstate is an int, so it is appended as a number; only tripid is bound. For example,
		// upstate 0 with tripid "t1" selects the not-yet-uploaded moments of t1, newest first.
		String sql = "select id, tid,momentid,title,describe,coordinate,speed,pic,audio,createtime,linkedplace,mark,momentmark,modifytime,upstate,pictype from "
				+ DB_Moment_TABLE
				+ " where tid=?"
				+ "  and upstate="
				+ upstate + " order by id desc";
		Cursor results = db.rawQuery(sql, new String[] { String.valueOf(tripid) });
		return ConvertToMoment(results);
	}

	/**
	 * Despite the full column list, only the pic of the first matching row is copied. The result
	 * is null when the trip has no moments or the read throws.
	 */
	public Moment queryOneMomentData2upload(String tripid) {
		Moment moment = null;
		String sql = "select id, tid,momentid,title,describe,coordinate,speed,pic,audio,createtime,linkedplace,mark,momentmark,modifytime,upstate,pictype from "
				+ DB_Moment_TABLE + " where tid=? ";
		Cursor results = db.rawQuery(sql, new String[] { String.valueOf(tripid) });
		try {
			if (results != null) {
				int count = results.getCount();
				if (count > 0) {
					results.moveToFirst();
					moment = new Moment();
					moment.pic = results.getString(results
							.getColumnIndex("pic"));
				}
			}
		} catch (Exception e) {
		} finally {
			if (results != null) {
				results.close();
			}
		}

		return moment;
	}

	public Moment[] queryAllMomentDatatoupload(String tripid) {
		String sql = "select id, tid,momentid,title,describe,coordinate,speed,pic,audio,createtime,linkedplace,mark,momentmark,modifytime,upstate,pictype from "
				+ DB_Moment_TABLE + " where tid=? ";
		Cursor results = db.rawQuery(sql, new String[] { String.valueOf(tripid) });
		return ConvertToMoment(results);
	}

	/**
	 * Follows the same rules as ConvertToTrip: null for no rows, one Moment per row in cursor
	 * order, a partial array if a row throws, and the cursor always closed.
	 */
	private Moment[] ConvertToMoment(Cursor cursor) {
		Moment[] moments = null;
		try {
			int resultCounts = cursor.getCount();
			if (resultCounts == 0 || !cursor.moveToFirst()) {
				return null;
			}
			moments = new Moment[resultCounts];
			for (int i = 0; i < resultCounts; i++) {
				moments[i] = new Moment();
				// Column 0 is id in every moment query above.
				moments[i].id = cursor.getInt(0);
				moments[i].tid = cursor.getString(cursor.getColumnIndex("tid"));
				moments[i].momentid = cursor.getString(cursor
						.getColumnIndex("momentid"));
				moments[i].title = cursor
						.getString(cursor.getColumnIndex("title"));
				moments[i].describe = cursor.getString(cursor
						.getColumnIndex("describe"));
				moments[i].coordinate = cursor.getString(cursor
						.getColumnIndex("coordinate"));
				moments[i].speed = cursor.getString(cursor
						.getColumnIndex("speed"));
				moments[i].pic = cursor.getString(cursor.getColumnIndex("pic"));
				moments[i].pictype = cursor.getInt(cursor
						.getColumnIndex("pictype"));
				moments[i].audio = cursor
						.getString(cursor.getColumnIndex("audio"));
				moments[i].createtime = cursor.getString(cursor
						.getColumnIndex("createtime"));
				moments[i].linkedplace = cursor.getString(cursor
						.getColumnIndex("linkedplace"));
				moments[i].mark = cursor.getString(cursor.getColumnIndex("mark"));
				moments[i].momentmark = cursor.getString(cursor
						.getColumnIndex("momentmark"));
				moments[i].modifytime = cursor.getString(cursor
						.getColumnIndex("modifytime"));
				moments[i].upstate = cursor
						.getInt(cursor.getColumnIndex("upstate"));
				cursor.moveToNext();
			}
		} catch (Exception e) {
			return moments;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return moments;
	}

	public long deleteMomentDataByMomentId(String momentId) {
		return db.delete(DB_Moment_TABLE, "momentid=?",
				new String[] { String.valueOf(momentId) });
	}

	public long deleteOneTripMomentData(String tid) {
		return db.delete(DB_Moment_TABLE, "tid=?",
				new String[] { String.valueOf(tid) });
	}

	public long updateMomentData(long id, Moment moment) {
		ContentValues updateValues = new ContentValues();
		updateValues.put("describe", moment.describe);
		updateValues.put("pic", moment.pic);
		updateValues.put("pictype", moment.pictype);
		updateValues.put("audio", moment.audio);
		updateValues.put("modifytime", moment.modifytime);
		updateValues.put("linkedplace", moment.linkedplace);
		updateValues.put("mark", moment.mark);
		updateValues.put("momentmark", moment.momentmark);
		// Matches on the integer row id, not on momentid. tid, title, coordinate, speed and
		// upstate are not changed.
		return db.update(DB_Moment_TABLE, updateValues, "id=" + id + "",
				null);
	}

	/**
	 * describe is always overwritten, even with null. pic is replaced only when imageUrl is
	 * non-empty, so passing "" or null keeps the current picture.
	 */
	public long updateNewMoment(String momentid, String des, String imageUrl) {
		ContentValues updateValues = new ContentValues();
		updateValues.put("describe", des);
		if (!TextUtils.isEmpty(imageUrl)) {
			updateValues.put("pic", imageUrl);
		}
		return db.update(DB_Moment_TABLE, updateValues, "momentid=?",
				new String[] { String.valueOf(momentid) });
	}

	/**
	 * Inner class, so it can use the outer table-name constants. SQLiteOpenHelper calls onCreate
	 * on a fresh database file and onUpgrade when the stored version is lower than DB_VERSION.
	 */
	private class DBOpenHelper extends SQLiteOpenHelper {
		private final String DB_CREATE_TRIP = "create table if not exists "
				+ DB_Trip_TABLE
				+ " ( id integer primary key autoincrement, tid text ,uid integer , title text not null, createtime text not null, modifytime text , "
				+ " describe text , momentcount integer , catalog text , likecount integer, commentcount integer, tag text , mode integer,publishstatus integer, triplength text, "
				+ " triptime text, nickname text , s_DefaultImage text,headicon text , "
				+ " coordinate text,picmomentcount text,messagemomentcount text,callmomentcount text,checks integer,upstate integer,largestSpeed text,largestAltitude text);";

		private final String DB_CREATE_Moment = "create table if not exists "
				+ DB_Moment_TABLE
				+ " (id integer primary key autoincrement,momentid text not null, "
				+ "tid text not null, title text not null,describe text,coordinate text , "
				+ " speed text, pic text , "
				+ " audio text, createtime text not null, linkedplace text,mark text not null, "
				+ "momentmark text not null, modifytime text,upstate integer,pictype integer);";
		private final String DB_CREATE_SYSTEMINFO = "create table if not exists "
				+ DB_Sys_setting_TABLE
				+ " (id integer primary key autoincrement, "
				+ "gps_set text , content_record text , active text,upload text);";
		private final String DB_CREATE_LOGIN = "create table if not exists "
				+ DB_Login_TABLE
				+ " (id integer primary key autoincrement, "
				+ "email text ,pwd text );";
		/**
		 * tripid is unique here, so inserting a second row with the same tripid fails.
		 */
		private final String DB_CREATE_BROWSE_TRIP = "create table if not exists "
				+ DB_Browse_Trip_TABLE
				+ " ("
				+ "id integer primary key autoincrement, "
				+ "likecount integer ,"
				+ "device text,"
				+ "coordinate text,"
				+ "nickname text,"
				+ "tripid text unique, modifytime text,mode integer,timespan text,triptime text,triplength text,"
				+ "title text,forward integer,netfav integer,uid integer,tag text, createtime text,"
				+ "catalog text,describe text ,detaultimage text,publishstatus integer,headicon text,momentcount integer,commentcount integer,"
				+ "type integer ,location text,level integer);";
		private final String DB_CREATE_BROWSE_PINLUN_TRIP = "create table if not exists "
				+ DB_Browse_Trip_Pinlun_TABLE
				+ " ("
				+ "id integer primary key autoincrement, tripid text,"
				+ "nickname text,uid integer,createtime text,comment text,usersrc text,headicon text);";

		private final String DB_CREATE_TRENDS = "create table if not exists "
				+ DB_Trends_TABLE
				+ " (id integer primary key autoincrement, time text,url text,nickname text,catalog integer,describe text,tripname text,timespan text,uid integer,headicon text,tripid text);";

		/**
		 * id has no autoincrement, so a row inserted without an id gets the next rowid, and an id
		 * that already exists fails.
		 */
		private final String DB_CREATE_ACTIVITY = "create table if not exists "
				+ DB_Activity_TABLE
				+ " ("
				+ "id integer primary key, name text,url text,endtime text,starttime text,content text,see integer );";
		/**
		 * trkptNum is an integer primary key, so it aliases the rowid.
		 */
		private final String DB_CREATE_TRACK_POINT = "create table if not exists "
				+ DB_Track_Point_TABLE
				+ " ("
				+ "trkptNum integer primary key,"
				+ "trksegNum integer,"
				+ "lat text,"
				+ "lon text,"
				+ "ele text,"
				+ "CreateTime text,"
				+ "speed text,"
				+ "heading text,"
				+ "accuracy text,"
				+ "isUploading integer,"
				+ "isSucessUploaded integer);";

		public DBOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DB_CREATE_TRIP);
			db.execSQL(DB_CREATE_Moment);
			db.execSQL(DB_CREATE_SYSTEMINFO);
			db.execSQL(DB_CREATE_LOGIN);
			db.execSQL(DB_CREATE_BROWSE_TRIP);
			db.execSQL(DB_CREATE_BROWSE_PINLUN_TRIP);
			db.execSQL(DB_CREATE_TRENDS);
			db.execSQL(DB_CREATE_ACTIVITY);
			db.execSQL(DB_CREATE_TRACK_POINT);
			// 设置表 插入初始值
			ContentValues newValues = new ContentValues();
			newValues.put("gps_set", "15");
			newValues.put("content_record", "1,2,3");
			newValues.put("active", "0");
			newValues.put("upload", "1");
			db.insert(DB_Sys_setting_TABLE, null, newValues);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops every table by name, including FavoriteTrip, FavoriteMoment and UploadQueue,
			// which onCreate never creates. "if exists" keeps these from failing. Nothing is
			// migrated, and all rows are lost before onCreate rebuilds the schema.
			db.execSQL("DROP TABLE IF EXISTS " + DB_Trip_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DB_Moment_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DB_Sys_setting_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DB_Login_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DB_Browse_Trip_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DB_Browse_Trip_Pinlun_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DB_Trends_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DB_FavoriteTrip_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DB_FavoriteMoment_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DB_UploadQueue_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DB_Activity_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "
					+ DB_Track_Point_TABLE);
			onCreate(db);
		}
	}

}
