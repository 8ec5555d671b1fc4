/*
 * Keeps one serialized Java object per user and data type under the app's files directory. It
 * works through a lazily created singleton whose read, write and delete methods are all
 * synchronized on that one instance, so calls from different threads don't overlap on the same
 * files. Writing creates the user directory first. Reading returns null for a missing file or for
 * any read or class error. Deleting removes the user's files and then the directory.
 */
package com.dorroria.ituji_new.tool;

import com.dorroria.ituji_new.application.MApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Per-user data kept as serialized files: files/users/{uid}/{DataType}.
 */
public class UserMangerTools {

	/**
	 * Each constant's name is used as the file name inside the user's directory.
	 */
	public enum DataType {
		DataUserInfo
	}

	private static UserMangerTools instance;

	private UserMangerTools() {
	}

	public static synchronized UserMangerTools getInstance() {
		if (instance == null) {
			instance = new UserMangerTools();
		}
		return instance;
	}

	private File getUserDir(String uid) {
		return new File(MApplication.getInstance().getFilesDir(), "users/" + uid);
	}

	/**
	 * @return the stored object, or null when there is none
	 */
	public synchronized Object readDataByUserId(String uid, DataType type) {
		File file = new File(getUserDir(uid), type.name());
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			Object data = in.readObject();
			in.close();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	public synchronized void setData(Serializable data, String uid, DataType type) {
		File dir = getUserDir(uid);
		dir.mkdirs();
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, type.name())));
			out.writeObject(data);
			out.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Removes everything stored for the user.
	 */
	public synchronized void deleteFile(String uid) {
		File dir = getUserDir(uid);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		dir.delete();
	}
}
