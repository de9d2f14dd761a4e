// Stand-in for the Baidu map SDK: the place found at a point, from an Android Address.
package com.baidu.mapapi.search.geocode;

import android.location.Address;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Builds the result from an Android Address, not a Baidu search response; city falls back to the
 * sub-admin area, and without address lines the address joins the parts, skipping any already
 * contained.
 */
public class ReverseGeoCodeResult extends SearchResult {
    private String address;
    private AddressComponent addressDetail;

    ReverseGeoCodeResult(ERRORNO error) {
        super(error);
    }

    ReverseGeoCodeResult(Address a) {
        this(ERRORNO.NO_ERROR);
        AddressComponent c = new AddressComponent();
        c.countryName = a.getCountryName();
        c.province = a.getAdminArea();
        c.city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
        c.district = a.getSubLocality();
        c.street = a.getThoroughfare();
        c.streetNumber = a.getSubThoroughfare();
        addressDetail = c;
        if (a.getMaxAddressLineIndex() >= 0) {
            address = a.getAddressLine(0);
        } else {
            StringBuilder sb = new StringBuilder();
            for (String part : new String[]{c.province, c.city, c.district, c.street, c.streetNumber}) {
                if (part != null && sb.indexOf(part) < 0) sb.append(part);
            }
            address = sb.toString();
        }
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public static class AddressComponent {
        public String countryName;
        public String province;
        public String city;
        public String district;
        public String street;
        public String streetNumber;

        @Override
        public String toString() {
            return "AddressComponent{countryName=" + countryName + ", province=" + province + ", city=" + city
                    + ", district=" + district + ", street=" + street + ", streetNumber=" + streetNumber + "}";
        }
    }
}
