// Stand-in for the Baidu location SDK: LocationClient answers from Android's LocationManager (the
// newest last known fix, then updates) and, when the option asks for the address, fills province
// and city through Android's Geocoder. Listeners are called on the main thread.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static volatile boolean agreePrivacy;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private LocationManager locationManager;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!started) return;
            if (option.scanSpan < 1000) stop();
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Records the user's consent to location privacy terms. */
    public static void setAgreePrivacy(boolean agree) {
        // Consent is stored, but nothing in this stub reads it, so the client starts without it.
        // The real SDK's LocationClient constructor throws when consent has not been given first.
        agreePrivacy = agree;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    /**
     * Gives the newest last known fix at once, then asks for updates: one more fix when no last
     * fix was known and the scan span is below 1000 ms, else one every scan span.
     */
    public void start() {
        if (started) return;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null || !hasPermission()) return;
        started = true;
        List<String> providers = providers();
        Location last = null;
        for (String provider : providers) {
            try {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        if (last != null) deliver(last);
        if (last != null && option.scanSpan < 1000) {
            started = false;
            return;
        }
        long interval = Math.max(option.scanSpan, 1000);
        for (String provider : providers) {
            try {
                locationManager.requestLocationUpdates(provider, interval, 0f, updates, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
    }

    public void stop() {
        started = false;
        if (locationManager != null) locationManager.removeUpdates(updates);
    }

    private boolean hasPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private List<String> providers() {
        List<String> wanted = new ArrayList<>();
        boolean gps = option.openGps && option.locationMode != LocationClientOption.LocationMode.Battery_Saving;
        boolean network = option.locationMode != LocationClientOption.LocationMode.Device_Sensors;
        if (gps) wanted.add(LocationManager.GPS_PROVIDER);
        if (network) wanted.add(LocationManager.NETWORK_PROVIDER);
        wanted.add(LocationManager.PASSIVE_PROVIDER);
        List<String> present = locationManager.getAllProviders();
        List<String> result = new ArrayList<>();
        for (String p : wanted) {
            if (present != null && present.contains(p)) result.add(p);
        }
        return result;
    }

    private void deliver(Location location) {
        final BDLocation bdLocation = new BDLocation(location);
        if (!option.needAddress || !Geocoder.isPresent()) {
            post(bdLocation);
            return;
        }
        // Geocoder blocks, so the lookup runs off the main thread.
        new Thread(() -> {
            try {
                List<Address> list = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(bdLocation.getLatitude(), bdLocation.getLongitude(), 1);
                if (list != null && !list.isEmpty()) bdLocation.setAddress(list.get(0));
            } catch (Exception ignored) {
                // No address: the fix goes out with coordinates only.
            }
            post(bdLocation);
        }, "BDLocation-geocode").start();
    }

    private void post(final BDLocation bdLocation) {
        mainHandler.post(() -> {
            for (BDLocationListener l : listeners) l.onReceiveLocation(bdLocation);
        });
    }
}
