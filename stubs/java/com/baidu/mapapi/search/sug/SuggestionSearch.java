// Stand-in for the Baidu Map SDK's SuggestionSearch, an online keyword completion. It completes the keyword with
// the names of the places the PoiSearch stand-in finds for it in the city (its first page), answered on the main
// thread; no match is "not found" (error RESULT_NOT_FOUND, no suggestions).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;

public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        PoiSearch places = PoiSearch.newInstance();
        places.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult found) {
                if (listener != null) {
                    SuggestionResult result = new SuggestionResult();
                    result.error = found.error;
                    if (found.getAllPoi() != null) {
                        result.allSuggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
                        for (PoiInfo place : found.getAllPoi()) {
                            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                            info.key = place.name;
                            result.allSuggestions.add(info);
                        }
                    }
                    listener.onGetSuggestionResult(result);
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }
        });
        return places.searchInCity(new PoiCitySearchOption().city(option.city).keyword(option.keyword).pageNum(0));
    }

    public void destroy() {
        listener = null;
    }
}
