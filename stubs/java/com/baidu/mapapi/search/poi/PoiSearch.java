// Stand-in for the Baidu Map SDK's PoiSearch, an online place search. It searches the places of places.json
// (beside this class, on the class path): those whose name holds the keyword, in the city when one is given,
// ten a page. The answer comes on the main thread; no match is "not found" (error RESULT_NOT_FOUND, no places).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(final PoiCitySearchOption option) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    PoiResult result = new PoiResult();
                    List<PoiInfo> found = new ArrayList<PoiInfo>();
                    try {
                        InputStream in = PoiSearch.class.getResourceAsStream("places.json");
                        JSONArray places = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                                .getJSONArray("places");
                        in.close();
                        int matches = 0;
                        for (int i = 0; i < places.length(); i++) {
                            JSONObject p = places.getJSONObject(i);
                            if (p.getString("name").contains(option.keyword)
                                    && (option.city == null || p.getString("city").startsWith(option.city))
                                    && matches++ / 10 == option.pageNum) {
                                PoiInfo info = new PoiInfo();
                                info.name = p.getString("name");
                                info.city = p.getString("city");
                                info.address = p.getString("address");
                                info.location = new LatLng(p.getDouble("lat"), p.getDouble("lng"));
                                found.add(info);
                            }
                        }
                    } catch (Exception e) {
                        // Here an unreadable places.json throws on the main thread, whereas the
                        // SDK's online search reports failures through the error code of the
                        // result.
                        throw new IllegalStateException("places.json unreadable", e);
                    }
                    if (found.isEmpty()) {
                        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    } else {
                        result.allPoi = found;
                    }
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
