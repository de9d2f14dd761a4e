// Stand-in for the Baidu map SDK: the result of a forward geocode (address to point).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
