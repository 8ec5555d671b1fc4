package com.dorroria.ituji_new.tool;

import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Paths on external storage and small file helpers.
 */
public class FileUtils {

	/**
	 * Fixed once, when the class loads, from the external storage root.
	 */
	private static final String BASE_DIR = Environment.getExternalStorageDirectory() + "/qxzs/";
	/** kml/gpx files of local trips */
	public static String kmlStorageDir = BASE_DIR + "kml/";

	/**
	 * Appends "time tag: msg" to the log file of the run that started at time.
	 */
	public static synchronized void writeLogData(String tag, long time, String msg) {
		try {
			File dir = new File(BASE_DIR + "log/");
			dir.mkdirs();
			// One file per run, named by the run's start time, so all entries of a run stay
			// together.
			FileWriter writer = new FileWriter(new File(dir, TimeUtil.long2String(time, TimeUtil.timeFormat2) + ".txt"), true);
			writer.write(TimeUtil.gettime() + " " + tag + ": " + msg + "\n");
			writer.close();
		} catch (Exception e) {
		}
	}

	/**
	 * @return 1 when the file exists and is not empty, else 0
	 */
	public static int checkFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return 0;
		}
		File file = new File(path);
		// Directories and empty files count as missing.
		return file.isFile() && file.length() > 0 ? 1 : 0;
	}

	public static File createFile(String dir, String name) {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, name);
		try {
			// An existing file is kept. Failures of mkdirs or createNewFile are ignored, and the
			// File is returned anyway.
			file.createNewFile();
		} catch (Exception e) {
		}
		return file;
	}

	public static String getPhotoPath() {
		return Environment.getExternalStorageDirectory() + "/DCIM/qxzs/";
	}

	/**
	 * The photo's EXIF time, else the file's last change, as yyyy-MM-dd HH:mm:ss.
	 */
	public static String getPhotoTime(String picPath) {
		try {
			String dateTime = new ExifInterface(picPath).getAttribute(ExifInterface.TAG_DATETIME);
			if (!TextUtils.isEmpty(dateTime)) {
				// EXIF writes the date with colons instead of dashes, so this pattern is needed
				// before reformatting.
				Date date = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(dateTime);
				return TimeUtil.long2String(date.getTime(), TimeUtil.timeFormat3);
			}
		} catch (Exception e) {
		}
		File file = new File(picPath);
		if (file.exists()) {
			return TimeUtil.long2String(file.lastModified(), TimeUtil.timeFormat3);
		}
		// When there is neither EXIF time nor a file, the current time is used.
		return TimeUtil.gettime();
	}

	/**
	 * "lon,lat,0" (GCJ-02) from the EXIF GPS tags of exifPath, else the last saved position, else
	 * "0,0,0". Callers pass the same path twice.
	 */
	public static String getPhotoLng(String picPath, String exifPath, SharedPreferenceUtil preferenceUtil) {
		try {
			float[] latLong = new float[2];
			if (new ExifInterface(exifPath).getLatLong(latLong)) {
				double[] coord = GeocoordinateTransform.FixCoordinate(latLong[0], latLong[1]);
				// The output puts longitude first, so coord[1] comes before coord[0].
				return coord[1] + "," + coord[0] + ",0";
			}
		} catch (Exception e) {
		}
		double[] info = preferenceUtil.getGoogleInfo();
		if (info != null) {
			// The saved position is written in the same order, longitude first.
			return info[1] + "," + info[0] + ",0";
		}
		return "0,0,0";
	}

	public static File getDownloadBasePath() {
		File dir = new File(BASE_DIR + "download/");
		dir.mkdirs();
		return dir;
	}

	/**
	 * Text of the entries of a zip file, UTF-8; null when it cannot be read.
	 */
	public static String readZipFile(String path) {
		try {
			ZipFile zipFile = new ZipFile(path);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Directory entries carry no data.
				if (entry.isDirectory()) {
					continue;
				}
				InputStream in = zipFile.getInputStream(entry);
				int len;
				// All entries are joined in archive order with no separator.
				while ((len = in.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				in.close();
			}
			zipFile.close();
			return baos.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Lets the media scanner add the picture to the gallery.
	 */
	public static void refreshToAlbum(String path, Context context) {
		// The broadcast only tells the scanner to look, so the file must already exist at path.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}
}
