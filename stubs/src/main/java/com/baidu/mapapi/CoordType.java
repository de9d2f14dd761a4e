// Stand-in for the Baidu map SDK: the coordinate systems that SDKInitializer.setCoordType names.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL,
    GCJ02
}
