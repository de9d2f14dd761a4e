// Stand-in for the Baidu map SDK: the map view. The map itself is a plain view that draws a
// Web-Mercator grid around the current centre, the markers and the user's position, and pans by
// dragging; its children are the map (index 0), a label (index 1) and the zoom buttons (index 2).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class TextureMapView extends FrameLayout {
    private static final double EARTH_RADIUS = 6378137.0;

    private final BaiduMap map;
    private final MapSurface surface;
    private final LinearLayout zoomControls;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new BaiduMap(this);
        float density = getResources().getDisplayMetrics().density;

        surface = new MapSurface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView label = new TextView(context);
        label.setText("Map");
        label.setTextColor(Color.GRAY);
        label.setTextSize(10);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT);
        labelParams.setMargins((int) (8 * density), 0, 0, (int) (8 * density));
        addView(label, labelParams);

        zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        zoomControls.addView(zoomButton(context, "+", 1f));
        zoomControls.addView(zoomButton(context, "-", -1f));
        LayoutParams zoomParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        zoomParams.setMargins(0, 0, (int) (8 * density), 0);
        addView(zoomControls, zoomParams);
    }

    private Button zoomButton(Context context, String text, final float step) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(v -> {
            MapStatus now = map.getStatus();
            map.gestureStart();
            map.gestureMove(map.merge(new MapStatus(now.target, now.zoom + step)));
            map.gestureEnd();
        });
        return button;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void onResume() {
        surface.invalidate();
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.release();
    }

    void invalidateMap() {
        surface.invalidate();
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
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int touchSlop;
        private float downX, downY, lastX, lastY;
        private boolean dragging;

        MapSurface(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            MapStatus status = map.getStatus();
            double world = worldSize(status.zoom);
            double[] c = project(status.target, world);
            double left = c[0] - getWidth() / 2.0;
            double top = c[1] - getHeight() / 2.0;

            canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE ? Color.rgb(70, 86, 64)
                    : map.getMapType() == BaiduMap.MAP_TYPE_NONE ? Color.WHITE : Color.rgb(242, 239, 233));
            if (map.getMapType() != BaiduMap.MAP_TYPE_NONE) {
                double tile = 256.0 * getResources().getDisplayMetrics().density;
                paint.setColor(Color.rgb(210, 205, 196));
                paint.setStrokeWidth(1f);
                for (double x = Math.ceil(left / tile) * tile; x < left + getWidth(); x += tile) {
                    canvas.drawLine((float) (x - left), 0, (float) (x - left), getHeight(), paint);
                }
                for (double y = Math.ceil(top / tile) * tile; y < top + getHeight(); y += tile) {
                    canvas.drawLine(0, (float) (y - top), getWidth(), (float) (y - top), paint);
                }
            }

            if (map.isMyLocationEnabled() && map.myLocationData != null) {
                MyLocationData d = map.myLocationData;
                double[] p = project(new LatLng(d.latitude, d.longitude), world);
                float px = (float) (p[0] - left), py = (float) (p[1] - top);
                double metresPerPixel = Math.cos(Math.toRadians(d.latitude)) * 2 * Math.PI * EARTH_RADIUS / world;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.argb(50, 33, 150, 243));
                canvas.drawCircle(px, py, (float) (d.accuracy / metresPerPixel), paint);
                paint.setColor(Color.rgb(33, 150, 243));
                canvas.drawCircle(px, py, 8 * getResources().getDisplayMetrics().density, paint);
            }

            for (Overlay o : map.overlays) {
                if (!(o instanceof Marker)) continue;
                Marker m = (Marker) o;
                double[] p = project(m.position, world);
                Bitmap b = m.icon.getBitmap(getContext());
                if (b != null) {
                    canvas.drawBitmap(b, (float) (p[0] - left) - b.getWidth() / 2f, (float) (p[1] - top) - b.getHeight(), null);
                }
            }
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
