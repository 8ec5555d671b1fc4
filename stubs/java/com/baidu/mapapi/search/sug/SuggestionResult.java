// Stand-in for the Baidu Map SDK's SuggestionResult: the completions a suggestion search found.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

    List<SuggestionInfo> allSuggestions;

    /** Null when nothing was found. */
    public List<SuggestionInfo> getAllSuggestions() {
        return allSuggestions;
    }

    public static class SuggestionInfo {
        public String key;
    }
}
