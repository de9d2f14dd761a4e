// Stand-in for the Baidu map SDK: the outcome of a search, and its error codes.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        NETWORK_ERROR,
        PERMISSION_UNFINISHED
    }

    public ERRORNO error;

    public SearchResult() {
        this(ERRORNO.NO_ERROR);
    }

    public SearchResult(ERRORNO error) {
        this.error = error;
    }
}
