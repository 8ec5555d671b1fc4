/*
 * Model for one photo album folder holding a name, a path, its images and a cover; two folders are
 * equal when TextUtils.equals finds their paths equal.
 */
package com.dorroria.ituji_new.domain;

import android.text.TextUtils;

import java.util.List;

/**
 * @explain 产生相册文件夹的model
 * 
 */
public class AlbumFolder {
	/**
	 * @explain 相册文件夹的名称
	 */
	public String name;
	/**
	 * @explain 相册文件夹的路径
	 */
	public String path;
	/**
	 * @explain 相册文件夹中的图片
	 */
	public List<PhotoImage> images;
	/**
	 * @explain 相册的封面
	 */
	public PhotoImage cover;

	@Override
	public boolean equals(Object o) {
		try {
			AlbumFolder other = (AlbumFolder) o;
			return TextUtils.equals(other.path, this.path);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		// Reached only after a failed cast, so o is not an AlbumFolder and Object identity gives
		// false.
		return super.equals(o);
	}
}
