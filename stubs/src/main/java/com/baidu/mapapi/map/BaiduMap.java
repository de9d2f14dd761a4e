// Stand-in for the Baidu map SDK: the state of one map view (status, overlays, the user's
// position) and the listener told of each status change, by gesture or by animateMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final TextureMapView view;
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    final List<Overlay> overlays = new ArrayList<>();
    private OnMapStatusChangeListener listener;
    MyLocationData myLocationData;
    private boolean myLocationEnabled;
    private int mapType = MAP_TYPE_NORMAL;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the map to the given status; the listener hears of it once the current work is done. */
    public void animateMapStatus(final MapStatusUpdate update) {
        if (update == null || update.status == null) return;
        view.post(() -> {
            if (listener != null) {
                listener.onMapStatusChangeStart(status);
                listener.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
            }
            // The status jumps to the merged value in one step, so the listener gets a single
            // onMapStatusChange. The real map animates over time and reports the status along the
            // way.
            status = merge(update.status);
            if (listener != null) listener.onMapStatusChange(status);
            if (listener != null) listener.onMapStatusChangeFinish(status);
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build(this);
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    public void clear() {
        for (Overlay o : overlays) o.map = null;
        overlays.clear();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    MapStatus getStatus() {
        return status;
    }

    MapStatus merge(MapStatus change) {
        LatLng target = change.target != null ? change.target : status.target;
        float zoom = Float.isNaN(change.zoom) ? status.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, change.zoom));
        return new MapStatus(target, zoom);
    }

    // Gesture steps, reported by the view.
    void gestureStart() {
        if (listener != null) {
            listener.onMapStatusChangeStart(status);
            listener.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_GESTURE);
        }
    }

    void gestureMove(MapStatus next) {
        status = next;
        if (listener != null) listener.onMapStatusChange(status);
    }

    void gestureEnd() {
        if (listener != null) listener.onMapStatusChangeFinish(status);
    }

    void release() {
        clear();
        listener = null;
    }
}
