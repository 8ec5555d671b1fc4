/*
 * Draws recorded tracks on a Baidu map: the points of each segment become a solid red polyline,
 * and consecutive segments are joined by a connector from one segment's last point to the next
 * one's first. The three entry points take their data from the local store through
 * TrackDataManager, from a TreeMap of segment lists, or from a GpxTrack, and all of them draw
 * through drawLine. When a RoutePlanTools is given, draw2Markers adds start and end markers and
 * fits the map to the points. The local-store path also records the first and last drawn points in
 * the static startPoint and lastPoint.
 */
package com.dorroria.ituji_new.tool;

import android.graphics.Color;
import android.text.TextUtils;

import com.dorroria.ituji_new.domain.GpxTrack;
import com.dorroria.ituji_new.domain.GpxTrack.MTrk;
import com.dorroria.ituji_new.domain.GpxTrack.Trkpt;
import com.dorroria.ituji_new.domain.GpxTrack.Trkseg;
import com.dorroria.ituji_new.domain.TripLocus;
import com.dorroria.ituji_new.sql.TrackDataManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 轨迹分段显示工具类
 *
 */
public class TrackSegmentUtil {

	/**
	 * Written only by drawLocalSegmentData; they are not reset per call, so a trip with no valid
	 * points leaves the values from an earlier call in place.
	 */
	public static LatLng startPoint ;
	public static LatLng lastPoint ;
	
	/**
	 * Reads the stored points of trip "T" + tripId and splits each coordinate string on commas:
	 * longitude is field 0, latitude field 1 and the segment number field 4. Consecutive points
	 * with the same segment number form one solid line, and each change of number ends that line
	 * and adds a dotted connector. Returns every polyline added, connectors included.
	 */
	public static List<Polyline> drawLocalSegmentData(String tripId, BaiduMap mBaiduMap,
													  RoutePlanTools planTools) {

		TripLocus[] tripLocusArray = TrackDataManager
				.getInstance().getTrackInfo("T" + tripId);
		List<LatLng> segmentLngs = null;
		List<Polyline> polylines = new ArrayList<>();
		List<LatLng> allLngs = null;
		if (tripLocusArray != null && tripLocusArray.length > 0) {
			segmentLngs = new ArrayList<>();
			allLngs = new ArrayList<LatLng>();
			int initSegmentNumber = 0;
			String coordinate;
			int trackLen= tripLocusArray.length;
			boolean tailDrawn = false;
			try{
				for(int i=0;i<trackLen;i++){
					TripLocus trackPoint = tripLocusArray[i];
					if(trackPoint!=null){
						coordinate = trackPoint.coordinate;
						if(!TextUtils.isEmpty(coordinate)){
							int index = coordinate.indexOf(",");
							if(index > -1){
								// A string with a comma but no latitude field throws when field 1
								// is read; the outer catch then ends the whole loop and keeps only
								// the lines already added.
								String []coordinateArray = coordinate.split(",");
								double lng = 0;
								double lat = 0;
								if(!TextUtils.isEmpty(coordinateArray[0])){
									lng = Double.parseDouble(coordinateArray[0]);
								}
								if(!TextUtils.isEmpty(coordinateArray[1])){
									lat = Double.parseDouble(coordinateArray[1]);
								}
								int segementNumber = 0 ;
								try{
									segementNumber = Integer.parseInt(coordinateArray[4]);
								}catch (Exception e){
									//这里默认是0，形成一段轨迹
								}
								// Invalid coordinates are skipped without ending the current
								// segment.
								boolean validData = GeocoordinateTransform.isValid(lat,lng);
								if(validData){
									LatLng gpoint = new LatLng(lat, lng);
									// Points are converted to Baidu coordinates before they are
									// stored or drawn.
									gpoint = GeocoordinateTransform.googleConvertToBaidu(gpoint);
									if(planTools!=null){
										// allLngs is filled only when planTools is given, because
										// it serves only the markers.
										allLngs.add(gpoint);
									}
									// startPoint is set from the first valid point, which starts
									// the first segment.
									if(segmentLngs.isEmpty()){
										startPoint = gpoint;
										initSegmentNumber = segementNumber;
										segmentLngs.add(gpoint);
									}else{
										//判断段落编号是否发生了变化
										if(segementNumber == initSegmentNumber){//段落编号没有发生变化
											segmentLngs.add(gpoint);
											// The last segment is drawn here when the final array
											// entry is valid and continues it. Otherwise the
											// pending segment is drawn after the loop.
											if(i == trackLen-1){
												tailDrawn = true;
												lastPoint = gpoint;
												Polyline tempLine = drawLine(mBaiduMap, segmentLngs, false);
												if(tempLine!=null){
													polylines.add(tempLine);
												}
											}
										}else if(segementNumber != initSegmentNumber){//段落编号发生了变化
											// drawLine returns null for a segment with fewer than
											// two usable points, and the result is added here
											// without a null check, so the returned list may hold
											// null.
											Polyline tempLine = drawLine(mBaiduMap, segmentLngs, false);
											polylines.add(tempLine);
											LatLng pSegmentLastPoint = segmentLngs.get(segmentLngs.size()-1);
											// This connector is always dotted, with no
											// minimum-distance test as in the other two drawing
											// methods.
											polylines.add(drawLine(mBaiduMap, getDotLinePoints(pSegmentLastPoint, gpoint), true));
											segmentLngs.clear();
											// When the final entry starts a new segment, tailDrawn
											// stays false and the one-point segment reaches the
											// code after the loop, where drawLine draws nothing
											// for it.
											if(i == trackLen-1){
												lastPoint = gpoint;
											}
											segmentLngs.add(gpoint);
											initSegmentNumber = segementNumber;
										}
									}
								}
							}
						}
					}
				}
				// Draws the pending segment when the last array entry did not draw it, for example
				// when that entry was null or invalid, and sets lastPoint to its final point.
				if(!tailDrawn && segmentLngs.size() > 0){
					lastPoint = segmentLngs.get(segmentLngs.size()-1);
					Polyline tempLine = drawLine(mBaiduMap, segmentLngs, false);
					if(tempLine!=null){
						polylines.add(tempLine);
					}
				}
			}catch (Exception e) {
					//捕捉本地数据导致的异常，停止处理后续的点
			}
		}
		// allLngs is null when the trip has no points; draw2Markers returns at once for a null
		// list.
		if (mBaiduMap != null&&planTools!=null) {
			draw2Markers(allLngs, mBaiduMap, planTools);
		}
		return polylines;
	}

	public static List<LatLng> getDotLinePoints(LatLng pSegmentLastPoint,
			LatLng currentPoint) {
		List<LatLng> dotLinePoints = new ArrayList<LatLng>();
		dotLinePoints.add(pSegmentLastPoint);
		dotLinePoints.add(currentPoint);
		return dotLinePoints;
	}

	/**
	 * Draws only when at least two points remain both before and after
	 * GeocoordinateTransform.generateValidData; solid lines use Color.RED and dotted ones a near
	 * red, both 7 wide. Returns null when nothing is drawn, the map is null or the SDK call
	 * throws.
	 */
	public static Polyline drawLine(BaiduMap mBaiduMap, List<LatLng> lngs,
			boolean isDottedLine) {
		Polyline lineOverlay = null;
		if (lngs != null && lngs.size() >= 2) {
			try {
				List<LatLng> finalLngs = GeocoordinateTransform.generateValidData(lngs);
				if (finalLngs != null && finalLngs.size() >= 2) {
					int tempColor = Color.RED;
					if(isDottedLine){
						tempColor = Color.parseColor("#e73828");
					}
					OverlayOptions ooPolyline = new PolylineOptions().width(7).dottedLine(isDottedLine).color(tempColor).points(finalLngs);
					if(mBaiduMap!=null){
						lineOverlay = (Polyline) mBaiduMap.addOverlay(ooPolyline);
					}
				}
			} catch (Exception e) {
			}
		}
		return lineOverlay;
	}
	
	/**
	 * 绘制网络分段数据
	 * @param datas
	 * @param mBaiduMap
	 * @param planTools
	 */
	public static void drawNetSegmentData(TreeMap<Integer, List<LatLng>> datas,BaiduMap mBaiduMap,
			RoutePlanTools planTools){
		// Entries are visited in ascending key order. Key 0 only records its last point; every
		// other key gets a connector from the previous segment's last point to its own first
		// point. Points are drawn as given, with no coordinate conversion, and each list must be
		// non-empty because its first and last elements are read.
		if(datas!=null && datas.size() > 0){
			LatLng pSegmentLastPoint = null;
			List<LatLng> allDatas = new ArrayList<LatLng>();
			for(Map.Entry<Integer, List<LatLng>> entry : datas.entrySet()){
				List<LatLng> lngs = entry.getValue();
				allDatas.addAll(lngs);
				drawLine(mBaiduMap, lngs, false);
				int segmentNumber = entry.getKey();
				if(segmentNumber == 0){
					pSegmentLastPoint = lngs.get(lngs.size()-1);
				}else{
					List<LatLng> dottedLineDatas = new ArrayList<LatLng>();
					dottedLineDatas.add(pSegmentLastPoint);
					dottedLineDatas.add(lngs.get(0));
					// Connectors of 20 m or less are still drawn, but as solid lines, because the
					// dotted flag is false.
					drawLine(mBaiduMap, dottedLineDatas, isCanDrawDottedLine(pSegmentLastPoint,lngs.get(0)));
					pSegmentLastPoint = lngs.get(lngs.size()-1);
				}
			}
			if(planTools!=null){
				draw2Markers(allDatas, mBaiduMap, planTools);
			}
		}
	}
	
	/**
	 * The distance is in meters; exactly 20 m returns false.
	 */
	public static boolean isCanDrawDottedLine(LatLng p1, LatLng p2){
		boolean flag = true;
		double distance = DistanceUtil.getDistance(p1, p2);
		if(distance <= 20){//小于20米的不画虚线
			flag = false;
		}
		return flag;
	}

	/**绘制起终点markers
	 * @param lngs
	 * @param mBaiduMap
	 * @param planTools
	 */
	public static void draw2Markers(List<LatLng> lngs, BaiduMap mBaiduMap,
			RoutePlanTools planTools) {
		if (lngs != null && lngs.size() > 0) {
			LatLng temp1 = lngs.get(0);
			LatLng temp2 = lngs.get(lngs.size()-1);
			if(temp1 != null && temp2 != null){
				planTools.addMarker(temp1, R.drawable.route_plan_origin_map_icon, mBaiduMap, 0);
				planTools.addMarker(temp2, R.drawable.route_plan_destination_map_icon, mBaiduMap, lngs.size()-1);
				LatLng[] tempLngs = GeocoordinateTransform.getBounds(lngs);
				planTools.drawBounds(mBaiduMap, tempLngs[0], tempLngs[1]);
			}
		}
	}
	
	/**
	 * 获取轨迹的点数据
	 * @param trackSegment
	 * @return
	 */
	public static List<LatLng> getSegmentPoints(Trkseg trackSegment){
		// Returns null, not an empty list, when the segment has no points, and callers use that to
		// skip it. Each point is converted to Baidu coordinates.
		List<LatLng> points =null;
		ArrayList<Trkpt> trackPoints = trackSegment.trkpt;
		if(trackPoints!=null){
			int pointSize = trackPoints.size();
			if(pointSize > 0){
				points = new ArrayList<LatLng>();
				for(int i=0;i<pointSize;i++){
					Trkpt singlePoint = trackPoints.get(i);
					double lat = singlePoint.lat;
					double lon = singlePoint.lon;
					LatLng tempLatlng = new LatLng(lat,lon);
					tempLatlng = GeocoordinateTransform.googleConvertToBaidu(tempLatlng);
					points.add(tempLatlng);
				}
			}
		}
		return points;
	}
	
	/**
	 * 绘制轨迹分段数据，返回点的总数
	 * @param gpxTrack
	 * @param mBaiduMap
	 * @param planTools
	 */
	public static int drawJsonNetSegmentsData(GpxTrack gpxTrack,BaiduMap mBaiduMap,
			RoutePlanTools planTools){
		// Draws each GPX segment as a solid line and joins neighbours as drawNetSegmentData does,
		// counting points before validation. markersPoints collects the first point of the first
		// non-empty segment and the last drawn point, so draw2Markers gets a start and an end.
		int pointCount = 0;
		if(gpxTrack!=null){
			MTrk trk = gpxTrack.trk;
			LatLng pSegmentLastPoint = null;
			ArrayList<Trkseg> trksegs;
			int segmentSize = 0;
			List<LatLng> markersPoints = new ArrayList<LatLng>();
			if(trk!=null){
				trksegs = trk.trkseg;
				if(trksegs!=null){
					segmentSize = trksegs.size(); 
					if(segmentSize > 0){
						List<LatLng> lngs = null;
						for(int i=0;i<segmentSize;i++){
							Trkseg trackSegment = trksegs.get(i);
							if(trackSegment!=null){
								lngs = getSegmentPoints(trackSegment);
								if(lngs==null){
									// When the final segment has no points, the end marker falls
									// back to the previous segment's last point.
									if(i == segmentSize-1 && pSegmentLastPoint!=null){
										markersPoints.add(pSegmentLastPoint);
									}
									continue;
								}
								if(lngs!=null){
									pointCount+=lngs.size();
								}
								drawLine(mBaiduMap, lngs, false);
								if(pSegmentLastPoint == null){//第一段
									// Segments without points are skipped above, so lngs is not
									// empty here.
									markersPoints.add(lngs.get(0));
									pSegmentLastPoint = lngs.get(lngs.size()-1);
									if(i == segmentSize-1){
										markersPoints.add(pSegmentLastPoint);
									}
								}else{
									List<LatLng> dottedLineDatas = new ArrayList<LatLng>();
									dottedLineDatas.add(pSegmentLastPoint);
									dottedLineDatas.add(lngs.get(0));
									// As in drawNetSegmentData, a gap of 20 m or less is joined
									// with a solid line.
									drawLine(mBaiduMap, dottedLineDatas, isCanDrawDottedLine(pSegmentLastPoint,lngs.get(0)));
									pSegmentLastPoint = lngs.get(lngs.size()-1);
									if(i == segmentSize-1){
										markersPoints.add(pSegmentLastPoint);
									}
								}
							}
						}
						if(planTools!=null){
							draw2Markers(markersPoints, mBaiduMap, planTools);
						}
					}
				}
			}
		}
		return pointCount;
	}
}
