/*
 * One recorded GPS point stored as strings, with upload flags and its segment and point numbers.
 */
package com.dorroria.ituji_new.domain;

public class TrackPoint {

    public int isSucessUploaded;
    public String CreateTime;
	public String accuracy;
	public String ele;
	public String lon;
	public String lat;
	public String speed;
	public String time;
	public String heading;
    public int isUploading ;
    public int trksegNum;
	public int trkptNum;

}
