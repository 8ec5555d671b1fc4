/*
 * Appends trip track text to files under files/track and parses it back, through one shared
 * instance. Its synchronized methods keep appends, reads and deletes on one file from running at
 * the same time. writeTrackData only appends, so each record must end with ";" or it runs into the
 * next one; getTrackInfo splits on ";" and then on "&".
 */
package com.dorroria.ituji_new.sql;

import android.text.TextUtils;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.TripLocus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Track files under the app's files dir, one per key ("T" + trip id). Writers append records of
 * the form "lon,lat,altitude,speed,segment&time;"; getTrackInfo splits them back into TripLocus
 * items (coordinate = the part before "&", createtime = the part after it).
 */
public class TrackDataManager {

	private static TrackDataManager instance;

	private TrackDataManager() {
	}

	/**
	 * Lazily creates the single instance; synchronized so two threads cannot create two.
	 */
	public static synchronized TrackDataManager getInstance() {
		if (instance == null) {
			instance = new TrackDataManager();
		}
		return instance;
	}

	/**
	 * Creates the track folder if needed; the file itself only appears on the first write.
	 */
	private File getTrackFile(String key) {
		File dir = new File(MApplication.getInstance().getFilesDir(), "track");
		dir.mkdirs();
		return new File(dir, key);
	}

	public synchronized void writeTrackData(String content, String key) {
		try {
			// The true flag opens the file for append, so each call adds to the end and never
			// overwrites.
			FileOutputStream out = new FileOutputStream(getTrackFile(key), true);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when the file is missing or unreadable, and an empty array when it holds no
	 * records.
	 */
	public synchronized TripLocus[] getTrackInfo(String key) {
		File file = getTrackFile(key);
		if (!file.exists()) {
			return null;
		}
		String content;
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			in.close();
			content = baos.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
		List<TripLocus> list = new ArrayList<TripLocus>();
		String[] records = content.split(";");
		for (String record : records) {
			// Blank pieces, such as the empty one after the last ";", are skipped, so they take no
			// id.
			if (TextUtils.isEmpty(record.trim())) {
				continue;
			}
			int index = record.indexOf("&");
			TripLocus locus = new TripLocus();
			// The id is the record's position among the kept records, starting at 0.
			locus.id = list.size();
			// Drops the first character of the key, so "T42" gives trip id "42".
			locus.tripid = key.substring(1);
			locus.coordinate = index > -1 ? record.substring(0, index) : record;
			locus.createtime = index > -1 ? record.substring(index + 1) : null;
			// The fifth comma field is the segment. For "120.1,30.2,15,3.5,2&x" the segment is 2;
			// when the field is missing or not a number, the default is kept.
			String[] parts = locus.coordinate.split(",");
			try {
				locus.segmentNumber = Integer.parseInt(parts[4]);
			} catch (Exception e) {
			}
			list.add(locus);
		}
		return list.toArray(new TripLocus[list.size()]);
	}

	public synchronized void deleteTrackData(String key) {
		getTrackFile(key).delete();
	}
}
