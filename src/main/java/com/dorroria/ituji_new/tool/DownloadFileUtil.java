package com.dorroria.ituji_new.tool;

import com.baidu.mapapi.model.LatLng;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Fetches a GPX file and reads its track points with XMLParseUtil.
 */
public class DownloadFileUtil {

	/**
	 * @return the response stream, or null when the url cannot be read
	 */
	public InputStream getInputStreamFromURL(String urlStr) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urlStr).openConnection();
			connection.setConnectTimeout(20 * 1000);
			connection.setReadTimeout(60 * 1000);
			// The caller must close this stream. Error responses throw here, so they also return
			// null.
			return connection.getInputStream();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @param mode as XMLParseUtil.parseGpxFile's lastLocThisZoom
	 */
	public List<LatLng> getLatLngs(InputStream gpx, int mode) {
		return new XMLParseUtil().parseGpxFile(gpx, mode);
	}
}
