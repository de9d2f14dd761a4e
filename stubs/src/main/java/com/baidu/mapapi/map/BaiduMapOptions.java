// Stand-in for the Baidu map SDK: options of a map.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    boolean rotateGesturesEnabled = true;

    public BaiduMapOptions rotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
        return this;
    }
}
