// Stand-in for the Baidu map SDK: reverse geocoding through Android's Geocoder, with the context
// given to SDKInitializer. The lookup runs off the main thread; the listener hears on the main
// thread.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;

public class GeoCoder {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener listener;
    private volatile boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Starts the lookup; false when there is nothing to look up. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) return false;
        final LatLng point = option.location;
        final Context context = SDKInitializer.getContext();
        new Thread(() -> {
            ReverseGeoCodeResult result;
            if (context == null) {
                // This stub gives PERMISSION_UNFINISHED when SDKInitializer holds no context; the
                // SDK uses that code while its key check is not yet done.
                result = new ReverseGeoCodeResult(SearchResult.ERRORNO.PERMISSION_UNFINISHED);
            } else if (!Geocoder.isPresent()) {
                result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND);
            } else {
                try {
                    List<Address> list = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(point.latitude, point.longitude, 1);
                    result = list == null || list.isEmpty()
                            ? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND)
                            : new ReverseGeoCodeResult(list.get(0));
                } catch (Exception e) {
                    result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NETWORK_ERROR);
                }
            }
            final ReverseGeoCodeResult answer = result;
            mainHandler.post(() -> {
                OnGetGeoCoderResultListener l = listener;
                if (!destroyed && l != null) l.onGetReverseGeoCodeResult(answer);
            });
        }, "GeoCoder-reverse").start();
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
