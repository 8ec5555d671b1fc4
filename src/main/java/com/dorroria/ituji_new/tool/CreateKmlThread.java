/*
 * Writes a stored trip, or a list of positions, to XML files under FileUtils.kmlStorageDir.
 * createkmlfile loads the trip, its moments and its track points, then writes a custom Trip
 * document to "<tripid>.kml" and reports success or failure to the handler; run calls it on the
 * worker thread. createHistorykmlfile writes the same trip's track points as GPX to
 * "<tripid>.gpx", splitting them into trkseg elements by segment number, and returns the file
 * name. createStandGpsFile writes a one-segment GPX from LatLng points and passes its name to
 * sendFileName. The methods share the trip, tripLocus and moments fields; tripid, context and db
 * are set only by the (String, Context) constructor, and the handler only by the Handler
 * constructor.
 */
package com.dorroria.ituji_new.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import com.dorroria.ituji_new.domain.Moment;
import com.dorroria.ituji_new.domain.Trip;
import com.dorroria.ituji_new.domain.TripLocus;
import com.dorroria.ituji_new.sql.DBHelper;
import com.dorroria.ituji_new.sql.TrackDataManager;
import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class CreateKmlThread extends Thread{
	private String uid=null;
	private String tripid=null;
	private String device;
	private Handler createkmlhandler;
	private Moment[] moments;
	private Context context;
	private TripLocus[] tripLocus;
	/**
	 * Message codes sent to createkmlhandler by createkmlfile; the receiving handler must compare
	 * against these same values.
	 */
	private static final int KMLSUCCESS = 9555;
	private static final int KMLFAIL = 9556;
	/**
	 * Sets only the handler; tripid, context and db stay unset with this constructor.
	 */
	public CreateKmlThread(Handler createkmlhandler){
		this.createkmlhandler=createkmlhandler;
	}
	
	private DBHelper db;
	private Trip[] trip = null;
	/**
	 * Leaves createkmlhandler null, so createkmlfile has no handler to report to.
	 */
	public CreateKmlThread(String tripid,Context context){
		this.tripid=tripid;
		this.context=context;
		// Opening the database here lets createHistorykmlfile be called directly, without starting
		// the thread.
		db = new DBHelper(context);
		db.getInstance();
	}
	
	@Override
	public void run() {
		// run opens the helper again from the stored context before writing, on the worker thread.
		db = new DBHelper(context);
		db.getInstance();
		createkmlfile();
	}

	public void createkmlfile() {
		// Only trip[0] is used, so the query must return at least one row for tripid; these lines
		// are outside any try, so an empty result throws out of the method.
		trip = db.queryOneTripData(tripid);
		// Track rows are looked up under "T" plus the trip id, e.g. trip 42 gives the key "T42".
		tripLocus= TrackDataManager.getInstance().getTrackInfo("T"+trip[0].tripid);
		moments= db.queryAllMomentDatatoupload(trip[0].tripid);
		File newxmlfile = new File(FileUtils.kmlStorageDir+trip[0].tripid+".kml");
		try {
			// 创建kml存储文件夹
			if(new File(FileUtils.kmlStorageDir).exists()){
				if (!newxmlfile.exists()) {
					newxmlfile.createNewFile();
				}else{
					newxmlfile.delete();
					newxmlfile.createNewFile();
				}
			}else{
				new File(FileUtils.kmlStorageDir).mkdirs();
				if (!newxmlfile.exists()) {
					newxmlfile.createNewFile();
				}else{
					newxmlfile.delete();
					newxmlfile.createNewFile();
				}
			}
		} catch (IOException e) {

		}
		FileOutputStream fileos = null;
		try {
			// If opening fails, fileos stays null and fileos.close() at the latest throws, which
			// lands in the catch that sends KMLFAIL.
			fileos = new FileOutputStream(newxmlfile);
		} catch (FileNotFoundException e) {
		
		}
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(fileos,"UTF-8");
			serializer.startDocument("UTF-8", true);
			// Trip fields become attributes of the root element; free-text fields are URL-encoded
			// as UTF-8, so a space becomes '+' and non-ASCII characters become %XX escapes.
			serializer.startTag("", "Trip");
			serializer.attribute("", "UID", String.valueOf(uid));
			serializer.attribute("", "TripID", String.valueOf(trip[0].tripid));
			serializer.attribute("", "Title", String.valueOf(URLEncoder.encode(trip[0].title,"utf-8")));
			serializer.attribute("", "CreateTime", String.valueOf(trip[0].createtime));
			serializer.attribute("", "ModifyTime", String.valueOf(trip[0].modifytime));
			serializer.attribute("", "IsAppend", "false");
			// A null description is written as an empty attribute rather than passed to
			// URLEncoder.
			if(trip[0].describe==null){
				serializer.attribute("", "Describe", "");
			}else{
				serializer.attribute("", "Describe", String.valueOf(URLEncoder.encode(trip[0].describe, "utf-8")));
			}
			serializer.attribute("", "MomentCount", String.valueOf(trip[0].momentcount));
			serializer.attribute("", "Catalog", String.valueOf(trip[0].catalog));
			serializer.attribute("", "Tag", String.valueOf("Ituji"));
			serializer.attribute("", "TripLength", String.valueOf(trip[0].triplength));
			if(trip[0].coordinate==null){
				serializer.attribute("", "coordinate", "");				
			}else{
				serializer.attribute("", "coordinate", String.valueOf(URLEncoder.encode(trip[0].coordinate,"utf-8")));
			}
			serializer.attribute("", "Device", String.valueOf(device));
			serializer.attribute("", "TripTime", String.valueOf(trip[0].triptime));
			// The Moments element is always written, and stays empty when the trip has no moments.
			serializer.startTag("", "Moments");

			if (moments!=null && moments.length>0) {
				for(int i=0;i<moments.length;i++){							
					Moment moment=moments[i];
					serializer.startTag("", "Moment");		
					serializer.attribute("", "MomentID", String.valueOf(moment.momentid));
					// Title is encoded without a null check, so a moment with a null title ends
					// the whole write in the catch and sends KMLFAIL.
					serializer.attribute("", "Title", String.valueOf(URLEncoder.encode(moment.title, "utf-8")));
					if(moment.describe!=null && !moment.describe.equals("")){
						serializer.attribute("", "Describe", String.valueOf(URLEncoder.encode(moment.describe, "utf-8")));
					}else{
						serializer.attribute("", "Describe", "");
					}	
					// ImagePath, AudioPath, BaseInfo and Direct are always written as empty
					// attributes.
					serializer.attribute("", "ImagePath", "");
					serializer.attribute("", "AudioPath", "");
					if(moment.linkedplace==null){
						serializer.attribute("", "LinkedPlace", "");
					}else{
						serializer.attribute("", "LinkedPlace", String.valueOf(URLEncoder.encode(moment.linkedplace, "utf-8")));
					}
					serializer.attribute("", "Mark", String.valueOf(moment.mark));
					serializer.attribute("", "CreateTime", String.valueOf(moment.createtime));
					serializer.attribute("", "ModifyTime", String.valueOf(moment.modifytime));
					serializer.attribute("", "BaseInfo", "");
					serializer.attribute("", "TripID", String.valueOf(moment.tid));
					serializer.attribute("", "coordinate", String.valueOf(moment.coordinate));
					serializer.attribute("", "Direct", "");
					serializer.attribute("", "MomentMark", String.valueOf(moment.momentmark));
					serializer.attribute("", "Speed", String.valueOf(moment.speed));
					serializer.endTag("", "Moment");
				}	
			}
			
			serializer.endTag("", "Moments");
			serializer.startTag("", "Path");
			// Path text joins each track point after the first, shortened by getTripLocus, with a
			// trailing '#'; the loop starts at 1, so tripLocus[0] is not in the path. Example:
			// "a,b,c,d" then "e,f,g,h" at indexes 1 and 2 give "a,b,c#e,f,g#".
			StringBuffer text=new StringBuffer();
			if(tripLocus!=null){
				int l=tripLocus.length;
				for (int k = 1; k < l; k++) {
					text.append(getTripLocus(tripLocus[k].coordinate)+"#");
				}				
			}
			serializer.text(text.toString());
			serializer.endTag("", "Path");
			serializer.endTag("", "Trip");
			serializer.endDocument();
			serializer.flush();
			fileos.close();
			// Success is sent only after the stream is closed; any exception in this block sends
			// KMLFAIL instead.
			createkmlhandler.sendEmptyMessage(KMLSUCCESS);
		} catch (Exception e) {
			createkmlhandler.sendEmptyMessage(KMLFAIL);			
		}
	}
	
	/**
	 * 字段数多于3个时，去掉坐标字符串中的最后一个字段。
	 * @param tripCoordinate，数据库的tripLocus表中的coordinate字段
	 * @return 处理后的坐标，无法处理时为null
	 */
	public String getTripLocus(String tripCoordinate){
		// Example: "a,b,c,d" has four fields and returns "a,b,c"; "a,b,c" has three and returns
		// null, as do null and empty input.
		String newCoordinate=null;
			if(!TextUtils.isEmpty(tripCoordinate)){
				try {
					String[] temp=tripCoordinate.split(",");
					if(temp.length > 3 ){
						int s=tripCoordinate.lastIndexOf(",");
						newCoordinate = tripCoordinate.substring(0, s);
					}
				} catch (Exception e) {
				}
			}
		
		return newCoordinate;	
	}
	
	/**
	 * 生成初步gpx格式轨迹文件；
	 * 在kml存储目录下
	 * @return 生成的文件名，失败时为null
	 */
	public String createHistorykmlfile() {
		// Stays null unless every step through fileos.close() succeeds, so a non-null result means
		// the file was fully written; it needs trip[0], like createkmlfile.
		String fileName = null;
		trip = db.queryOneTripData(tripid);
		tripLocus= TrackDataManager.getInstance().getTrackInfo("T"+trip[0].tripid);
		File newxmlfile = new File(FileUtils.kmlStorageDir+trip[0].tripid+".gpx");
		try {
			// 创建kml存储文件夹
			if(new File(FileUtils.kmlStorageDir).exists()){
				if (!newxmlfile.exists()) {
					newxmlfile.createNewFile();
				}else{
					newxmlfile.delete();
					newxmlfile.createNewFile();
				}
			}else{
				new File(FileUtils.kmlStorageDir).mkdirs();
				if (!newxmlfile.exists()) {
					newxmlfile.createNewFile();
				}else{
					newxmlfile.delete();
					newxmlfile.createNewFile();
				}
			}
		} catch (IOException e) { 

		}
		FileOutputStream fileos = null;
		try {
			fileos = new FileOutputStream(newxmlfile);
		} catch (FileNotFoundException e) {

		}
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(fileos, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "gpx");
			serializer.startTag("","name");
			serializer.text(String.valueOf(URLEncoder.encode(trip[0].title,"utf-8")));
			serializer.endTag("","name");
			serializer.startTag("","desc");
			if(!TextUtils.isEmpty(trip[0].describe)){
				serializer.text(String.valueOf(URLEncoder.encode(trip[0].describe,"utf-8")));
			}
			serializer.endTag("", "desc");
			
			serializer.startTag("","createTime");
			serializer.text(String.valueOf(trip[0].createtime));
			serializer.endTag("","createTime");
			serializer.startTag("","distance");
			serializer.text(String.valueOf(trip[0].triplength));
			serializer.endTag("","distance");
			serializer.startTag("","burntCalories");
			serializer.text("");
			serializer.endTag("","burntCalories");
			serializer.startTag("","duration");
			serializer.text(String.valueOf(trip[0].triptime));
			serializer.endTag("","duration");
			serializer.startTag("", "trk");			
			if(tripLocus!=null){
				int l = tripLocus.length;
				// The starting segment number is the fifth field of the first track point, or 0
				// when that field is missing or not a number.
				int initSegementNumber = 0;
				try {
					initSegementNumber = Integer.parseInt(tripLocus[0].coordinate.split(",")[4]);
				} catch (Exception e) {
				}
				for (int k = 0; k < l; k++) {	
					try {						
						TripLocus data= tripLocus[k];  //获取行程轨迹表数据
						// Fields are lon, lat, ele, then optional speed and segment number; fewer
						// than three fields throws and ends the loop.
						String[] tempArray =data.coordinate.split(",");
						String lon=tempArray[0];
						String lat=tempArray[1];
						String ele=tempArray[2];
						String timeSpeed = trip[0].largestSpeed; //获取gps数据中的速度
						int segementNumber = 0;
						// If the fourth field is missing, speed keeps trip.largestSpeed and the
						// segment stays 0; if only the fifth is missing, speed is read but the
						// segment stays 0.
						try {
							timeSpeed=tempArray[3];
							segementNumber = Integer.parseInt(tempArray[4]);
						} catch (Exception e) {
						}
						// The first point opens a segment, and a change in segment number closes
						// it and opens another. Example: segment fields 0,0,1,1 give one trkseg
						// with points 1 and 2 and a second with points 3 and 4.
						if (k == 0) {
							serializer.startTag("", "trkseg"); // 表示一个新的轨迹开始
						} else if (segementNumber != initSegementNumber) {
							serializer.endTag("", "trkseg"); // 表示一个轨迹结束
							serializer.startTag("", "trkseg");
							initSegementNumber = segementNumber;
						}
						String time =data.createtime;					
						serializer.startTag("", "trkpt");
						serializer.attribute("", "lat", lat);
						serializer.attribute("", "lon", lon);
						serializer.startTag("", "ele");					
						serializer.text(ele);
						serializer.endTag("", "ele");
						serializer.startTag("", "time");					
						serializer.text(time);
						serializer.endTag("", "time");
						serializer.startTag("", "extensions");
						serializer.startTag("", "speed");					
						serializer.text(timeSpeed);
						serializer.endTag("", "speed");
						serializer.endTag("", "extensions");
						serializer.endTag("", "trkpt");
						// The open segment is closed after the last point, including a trip of one
						// point; with no points no trkseg is written.
						if(k==0){
							if(l==1){
								serializer.endTag("", "trkseg");
							}							
						}else  if(k!=0 && k== l-1){
							serializer.endTag("", "trkseg");
						}
					} catch (Exception e) {
						// Parsing stops at the first track point that cannot be read; later points
						// are skipped.
						break;
					}
 
				}						
			}
			
			serializer.endTag("", "trk");
			serializer.endTag("", "gpx");
			serializer.endDocument();
			serializer.flush();
			fileos.close();
			fileName = newxmlfile.getName();
		} catch (Exception e) {
		}
		return fileName;
	}
	
	/**
	 * 根据一组GPS位置创建标准GPS轨迹文件，成功后通过handler发送文件名
	 * @param positions gps位置列表
	 */
	public void createStandGpsFile(List<LatLng> positions){
		// Named after the current time in milliseconds, and that name is also written into the
		// track's name element.
		File newxmlfile = new File(FileUtils.kmlStorageDir+System.currentTimeMillis()+".gpx");
		try {
			// 创建kml存储文件夹
			if(new File(FileUtils.kmlStorageDir).exists()){
				if (!newxmlfile.exists()) {
					newxmlfile.createNewFile();
				}else{
					newxmlfile.delete();
					newxmlfile.createNewFile();
				}
			}else{
				new File(FileUtils.kmlStorageDir).mkdirs();
				if (!newxmlfile.exists()) {
					newxmlfile.createNewFile();
				}else{
					newxmlfile.delete();
					newxmlfile.createNewFile();
				}
			}
		} catch (IOException e) { 

		}
		FileOutputStream fileos = null;
		try {
			fileos = new FileOutputStream(newxmlfile);
		} catch (FileNotFoundException e) {

		}
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(fileos, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "gpx");		

			serializer.startTag("", "trk");
			serializer.startTag("","name");
			serializer.text(newxmlfile.getName());
			serializer.endTag("","name");
			serializer.startTag("", "trkseg");
			// Each position becomes one trkpt with only lat and lon, in list order, all inside a
			// single trkseg.
			for(int i=0;i<positions.size();i++){
				LatLng tempData = positions.get(i);
				serializer.startTag("", "trkpt");
				serializer.attribute("", "lat", String.valueOf(tempData.latitude));
				serializer.attribute("", "lon", String.valueOf(tempData.longitude));
				serializer.endTag("", "trkpt");
			}		
			serializer.endTag("", "trkseg");
			serializer.endTag("", "trk");
			serializer.endTag("", "gpx");
			serializer.endDocument();
			serializer.flush();
			fileos.close();
			// Only success is reported; any exception is caught and no message is sent.
			sendFileName(newxmlfile.getName());
		} catch (Exception e) {
		}
	}
	
	/**
	 * Sends the file name as msg.obj with what set to Configs.create_gps_success; it needs the
	 * handler set by the Handler constructor.
	 */
	public void sendFileName(String fileName){
		Message msg = Message.obtain();
		msg.obj = fileName;
		msg.what = Configs.create_gps_success;
		createkmlhandler.sendMessage(msg);
	}

}
