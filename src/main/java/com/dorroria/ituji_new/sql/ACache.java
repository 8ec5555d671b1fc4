/*
 * Stores strings, JSON, bitmaps and serialized objects as files named by the key's hash, each
 * behind an 8-byte expiry header that putBytes writes and readBytes checks. Every typed put turns
 * its value into bytes and goes through putBytes. Every typed get reads through readBytes and
 * converts back, and any failure reads as null. Only the Serializable put with a positive saveTime
 * sets an expiry; all other puts store 0 and never go stale.
 */
package com.dorroria.ituji_new.sql;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * File cache in the app's cache dir, one file per key. Each file starts with the time (ms) after
 * which it is stale, 0 for never; a stale entry is deleted when read and reads as null.
 */
public class ACache {

	private File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * Each call builds a new instance over the same ACache folder and creates the folder if
	 * needed.
	 */
	public static ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		dir.mkdirs();
		return new ACache(dir);
	}

	public void put(String key, String value) {
		putBytes(key, toBytes(value), 0);
	}

	public void put(String key, JSONObject value) {
		put(key, value.toString());
	}

	public void put(String key, JSONArray value) {
		put(key, value.toString());
	}

	public void put(String key, Bitmap value) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect and the bitmap reads back at full
		// quality.
		value.compress(Bitmap.CompressFormat.PNG, 100, baos);
		putBytes(key, baos.toByteArray(), 0);
	}

	public void put(String key, Serializable value) {
		put(key, value, 0);
	}

	/**
	 * @param saveTime seconds the entry stays readable
	 */
	public void put(String key, Serializable value, int saveTime) {
		// A value that cannot be serialized throws before putBytes runs, and the exception is
		// swallowed, so nothing new is stored.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(value);
			oos.close();
			putBytes(key, baos.toByteArray(), saveTime);
		} catch (Exception e) {
		}
	}

	public String getAsString(String key) {
		byte[] data = readBytes(key);
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public JSONObject getAsJSONObject(String key) {
		try {
			// A stale or non-JSON entry, or any exception while parsing, reads as null.
			return new JSONObject(getAsString(key));
		} catch (Exception e) {
			return null;
		}
	}

	public JSONArray getAsJSONArray(String key) {
		try {
			return new JSONArray(getAsString(key));
		} catch (Exception e) {
			return null;
		}
	}

	public Bitmap getAsBitmap(String key) {
		byte[] data = readBytes(key);
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public Object getAsObject(String key) {
		byte[] data = readBytes(key);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
			Object object = ois.readObject();
			ois.close();
			return object;
		} catch (Exception e) {
			return null;
		}
	}

	public boolean remove(String key) {
		return newFile(key).delete();
	}

	/**
	 * Keys with equal hashCode map to one file, so a put under one key replaces the entry of the
	 * other. For example, key "a" is stored in a file named 97.
	 */
	private File newFile(String key) {
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	private byte[] toBytes(String value) {
		try {
			return value.getBytes("UTF-8");
		} catch (Exception e) {
			return new byte[0];
		}
	}

	private synchronized void putBytes(String key, byte[] data, int saveTime) {
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(newFile(key)));
			// With saveTime 60 and a current time of t ms, the deadline is t + 60000. A saveTime
			// of 0 or less stores 0, meaning no expiry. The 1000L keeps the multiply in long.
			out.writeLong(saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0);
			out.write(data);
			out.close();
		} catch (Exception e) {
		}
	}

	private synchronized byte[] readBytes(String key) {
		File file = newFile(key);
		if (!file.exists()) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			long deadline = in.readLong();
			// The payload is the file size minus the 8-byte deadline that writeLong put first.
			byte[] data = new byte[(int) file.length() - 8];
			in.readFully(data);
			in.close();
			// The deadline is checked only after reading. A stale file is deleted, so later reads
			// find it missing.
			if (deadline > 0 && System.currentTimeMillis() > deadline) {
				file.delete();
				return null;
			}
			return data;
		} catch (Exception e) {
			return null;
		}
	}
}
