/*
 * Plain holder for an image width and height as ints.
 */
package com.dorroria.ituji_new.domain;

public class PhotoInfo {
	public int imageWidth,imageHeight;
}
