/*
 * One chart sample: a map point with its elevation, speed and running distance.
 */
package com.dorroria.ituji_new.domain;

import com.baidu.mapapi.model.LatLng;

public class TrackChartData {

    public LatLng lng;
    public float ele;//海拔
    public float speed;//速度
    public float distance;//累计距离



}
