/*
 * Reads GPX track XML from a stream with Android's pull parser and turns the lat/lon attributes of
 * each trkpt element into Baidu map coordinates. It can return them as one flat list, as a TreeMap
 * of per-trkseg lists, or as chart points that also carry ele and speed values. A point is built
 * on the trkpt start tag and stored only on its end tag. Any parse error ends the loop silently,
 * and the method returns whatever it collected so far, or null if input setup failed before the
 * collection was created.
 */
package com.dorroria.ituji_new.tool;

import android.util.Xml;

import com.dorroria.ituji_new.domain.TrackChartData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;

public class XMLParseUtil {
	DecimalFormat df = new DecimalFormat("#.00");
	
	/**
	 * lastLocThisZoom picks the conversion. A value of 0 runs convertData (FixCoordinate, then
	 * GPS-to-Baidu). A value of 1 wraps the raw pair and runs googleConvertToBaidu. Any other
	 * value leaves gatherLalng null, so no points are added and an empty list comes back.
	 */
	public List<LatLng> parseGpxFile(InputStream is,int lastLocThisZoom) {
		List<LatLng> gpsLatlngList = null;
		LatLng gatherLalng = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					gpsLatlngList = new ArrayList<LatLng>();
					break;
				case XmlPullParser.START_TAG:
					if ("trkpt".equals(parser.getName())) {
						String latitude = parser.getAttributeValue(null,"lat");
						String longitude = parser.getAttributeValue(null,"lon");
						try {
							// A missing attribute (null) or non-numeric text throws here. The
							// inner catch swallows it and leaves gatherLalng null, so only that
							// point is skipped and parsing goes on.
							double lngDouble = Double.parseDouble(longitude);
							double latDouble = Double.parseDouble(latitude);
							if (lastLocThisZoom == 0) {
								gatherLalng = convertData(latDouble,lngDouble);
							} else if (lastLocThisZoom == 1) {
								gatherLalng=new LatLng(latDouble, lngDouble);
								gatherLalng=GeocoordinateTransform.googleConvertToBaidu(gatherLalng);
							}
						} catch (Exception e) {
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Appending on the end tag and then clearing gatherLalng means each trkpt adds
					// at most one entry, and a failed point adds nothing.
					if ("trkpt".equals(parser.getName()) && gatherLalng != null) {
						gpsLatlngList.add(gatherLalng);
						gatherLalng = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
		}
		return gpsLatlngList;
	}
	
	/**
	 * Handles points the same way as the list version but groups them by trkseg. Each stored
	 * segment is keyed by the map size at insertion, so segments get keys 0, 1, 2 in document
	 * order, and iterating the TreeMap keeps that order.
	 */
	public TreeMap<Integer, List<LatLng>> parseHistroyGpxFile(InputStream is,int lastLocThisZoom) {
		TreeMap<Integer, List<LatLng>> dataMap = null;
		List<LatLng> gpsLatlngList = null;
		LatLng gatherLalng = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						dataMap = new TreeMap<Integer, List<LatLng>>();
						break;
					case XmlPullParser.START_TAG:
						if ("trkseg".equals(parser.getName())) {
							// A new list is started for every trkseg, so points never leak from
							// one segment into the next.
							gpsLatlngList = new ArrayList<LatLng>();
						}
						if ("trkpt".equals(parser.getName())) {
							String latitude = parser.getAttributeValue(null,"lat");
							String longitude = parser.getAttributeValue(null,"lon");
							try {
								double lngDouble = Double.parseDouble(longitude);
								double latDouble = Double.parseDouble(latitude);
								if (lastLocThisZoom == 0) {
									gatherLalng = convertData(latDouble,lngDouble);
								} else if (lastLocThisZoom == 1) {
									gatherLalng=new LatLng(latDouble, lngDouble);
									gatherLalng=GeocoordinateTransform.googleConvertToBaidu(gatherLalng);
								}
							} catch (Exception e) {
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if ("trkpt".equals(parser.getName()) && gatherLalng != null) {
							gpsLatlngList.add(gatherLalng);
							gatherLalng = null;
						}
						// Segments with no usable points are not stored and do not use up a key.
						// For example, segments holding 3, 0 and 2 points end up under keys 0 and
						// 1.
						if("trkseg".equals(parser.getName()) && gpsLatlngList != null && gpsLatlngList.size()>0){
							dataMap.put(dataMap.size(), gpsLatlngList);
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
		}
		return dataMap;
	}
	
	/**
	 * Builds one TrackChartData per trkpt. The position is always converted with
	 * googleConvertToBaidu and stored in the lng field. The ele and speed child elements are read
	 * as floats.
	 */
	public List<TrackChartData> parseGpxFile(InputStream is) {
		List<TrackChartData> GpsDomaList = null;
		TrackChartData gpsDova=null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					GpsDomaList = new ArrayList<TrackChartData>();
					break;
				case XmlPullParser.START_TAG:
					if ("trkpt".equals(parser.getName())) {
						gpsDova=new TrackChartData();
						String latitude = parser.getAttributeValue(null,"lat");
						String longitude = parser.getAttributeValue(null,"lon");
						try {
							double lngDouble = Double.parseDouble(longitude);
							double latDouble = Double.parseDouble(latitude);
							LatLng gatherLalng=new LatLng(latDouble, lngDouble);
							gpsDova.lng = GeocoordinateTransform.googleConvertToBaidu(gatherLalng);
						} catch (Exception e) {
						}
					}	if("ele".equals(parser.getName())){
						try{
							gpsDova.ele = Float.parseFloat(parser.nextText());
						}catch (Exception e) {
						}
						
					} if("speed".equals(parser.getName())){
						try{
							gpsDova.speed = Float.parseFloat(parser.nextText());
						}catch (Exception e) {
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// gpsDova is created before its coordinates are parsed, so a trkpt with bad
					// lat/lon is still added, with lng left unset.
					if ("trkpt".equals(parser.getName()) && gpsDova != null) {
						GpsDomaList.add(gpsDova);
						gpsDova = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
		}
		return GpsDomaList;
	}
	
	/**gps坐标转换为百度坐标
	 */
	public LatLng convertGpsToBaidu(LatLng gatherLalng) {
		LatLng tempLatlng;
		CoordinateConverter converter = new CoordinateConverter()
				.from(CoordinateConverter.CoordType.GPS).coord(gatherLalng);
		tempLatlng = converter.convert();
		return tempLatlng;
	}
	
	/**转为百度地图坐标
	 */
	public LatLng convertData(double lat, double lon) {
		// FixCoordinate takes (lat, lon) and returns {lat, lon}, as LocationService uses it.
		double[] e = GeocoordinateTransform.FixCoordinate(lat, lon);
		LatLng sourceLatLng = new LatLng(e[0], e[1]);
		// Two steps happen in order: FixCoordinate adjusts the raw pair first, and the Baidu
		// converter then treats the result as GPS input.
		LatLng destLatLng = convertGpsToBaidu(sourceLatLng);
		return destLatLng;
	}
}
