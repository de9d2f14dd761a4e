// Stand-in for the citypickerview library: the area data that the app ships as JSON
// ({"dataList":[{"name":province,"city":[{"name":city,"area":[district, ...]}]}]}), read by Gson.
package com.lljjcoder.citypickerview.model;

import java.util.List;

public class JsonArea {
    public List<ProvinceBean> dataList;

    public static class ProvinceBean {
        public String name;
        public List<CityBean> city;
    }

    public static class CityBean {
        public String name;
        public List<String> area;
    }
}
