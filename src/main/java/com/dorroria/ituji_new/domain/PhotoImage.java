package com.dorroria.ituji_new.domain;

/**
 * @explain 相册中的一张图片（AlbumFolder的images与cover）
 */
public class PhotoImage {
	/**
	 * @explain 图片名称
	 */
	public String name;
	/**
	 * @explain 图片路径
	 */
	public String path;
}
