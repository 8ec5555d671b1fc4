// Stand-in for the Baidu Map SDK's GeoCodeResult: the answer to an address-to-position search (never asked for by the app).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
