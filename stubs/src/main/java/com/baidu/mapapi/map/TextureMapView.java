// Stand-in for the Baidu map SDK: the map view. A plain view that draws no map and pans by
// dragging (each status change goes to the map's listener); its children are the map (index 0)
// and the logo (index 1), which the caller may remove.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class TextureMapView extends FrameLayout {
    private final BaiduMap map;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new BaiduMap(this);
        addView(new MapSurface(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(new View(context), new LayoutParams(0, 0));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing in this stub, while the SDK's view shows or hides its zoom buttons with it.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * Empty in this stub, while the SDK's view resumes drawing the map here when the host resumes.
     */
    public void onResume() {
    }

    /**
     * Empty in this stub, while the SDK's view pauses drawing the map here when the host pauses.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.release();
    }

    // Map width in pixels of the whole world at a zoom level.
    private double worldSize(float zoom) {
        return 256.0 * getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private static double[] project(LatLng p, double world) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, p.latitude));
        double sin = Math.sin(Math.toRadians(lat));
        double x = (p.longitude + 180.0) / 360.0 * world;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        return new double[]{x, y};
    }

    private static LatLng unproject(double x, double y, double world) {
        x = ((x % world) + world) % world;
        y = Math.max(0, Math.min(world, y));
        double lng = x / world * 360.0 - 180.0;
        double n = Math.PI * (1 - 2 * y / world);
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    private class MapSurface extends View {
        private final int touchSlop;
        private float downX, downY, lastX, lastY;
        private boolean dragging;

        MapSurface(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getX();
                    downY = lastY = event.getY();
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                        dragging = true;
                        map.gestureStart();
                    }
                    if (dragging) {
                        MapStatus status = map.getStatus();
                        double world = worldSize(status.zoom);
                        double[] c = project(status.target, world);
                        LatLng target = unproject(c[0] - (event.getX() - lastX), c[1] - (event.getY() - lastY), world);
                        map.gestureMove(new MapStatus(target, status.zoom));
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) map.gestureEnd();
                    dragging = false;
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
