/*
 * Tests the place picker on the map screen with a Geocoder shadow that names each point by its
 * coordinates, so the expected address text can be rebuilt from any latitude and longitude. A last
 * known GPS fix is set before the screen opens; the screen centres on it and shows that point's
 * name. Dragging the map moves the centre and the shown name follows. Save returns result code
 * 1000 with the centre's lat, lng and address.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.selretro.darenzhijia.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Picking a place: the map settles on my fix, the centre's address shows, confirm returns the place. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SelectAddressActivityTest.PlaceNames.class)
public class SelectAddressActivityTest {

    /** Android's Geocoder for this test: names each point by its coordinates. */
    @Implements(Geocoder.class)
    public static class PlaceNames {
        /**
         * Five decimals under Locale.US give a fixed form with a dot separator, so 39.908 and
         * 116.397 become N39.90800 E116.39700, text the test can rebuild from getLat and getLng.
         */
        static String name(double lat, double lng) {
            return String.format(Locale.US, "N%.5f E%.5f", lat, lng);
        }

        @Implementation
        protected static boolean isPresent() {
            // Answering true lets a caller that checks isPresent before geocoding go on to call
            // getFromLocation.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.CHINA);
            a.setAddressLine(0, name(latitude, longitude));
            return Collections.singletonList(a);
        }
    }

    @Test
    public void settlesOnMyPlaceAndConfirmReturnsTheCentre() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The map SDK is initialized with the application before the screen inflates its map view.
        SDKInitializer.initialize(app);
        MomentsSupport.grantPermissions();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.908);
        fix.setLongitude(116.397);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = app.getSystemService(LocationManager.class);
        // The provider is enabled and given a fix timed now, so a request for the last known
        // location returns this point.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        SelectAddressActivity activity = Robolectric.buildActivity(SelectAddressActivity.class).setup().get();
        TextView address = activity.findViewById(R.id.tvAddress);
        ScreensBackend.waitFor(() -> PlaceNames.name(39.908, 116.397).equals(address.getText().toString()));
        // getLat holds the fix's latitude as text, 39.908.
        assertEquals("39.908", activity.getLat());

        // Dragging the map moves the centre; its address follows.
        View map = ((ViewGroup) activity.findViewById(R.id.mMapView)).getChildAt(0);
        // All events share one timestamp: down at x 200, two moves to 100, then up, a horizontal
        // drag of 100 pixels.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 200, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200, 0));
        // The longitude changed, so the drag moved the map centre.
        assertNotEquals("116.397", activity.getLng());
        String moved = PlaceNames.name(Double.parseDouble(activity.getLat()), Double.parseDouble(activity.getLng()));
        // The expected name is rebuilt from the new centre, so the label must have been refreshed
        // by a new lookup.
        ScreensBackend.waitFor(() -> moved.equals(address.getText().toString()));

        activity.findViewById(R.id.tvSave).performClick();
        // 1000 is the result code the screen sets on save.
        assertEquals(1000, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(activity.getLat(), result.getStringExtra("lat"));
        assertEquals(activity.getLng(), result.getStringExtra("lng"));
        assertEquals(moved, result.getStringExtra("address"));
    }
}
