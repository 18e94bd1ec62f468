// Stand-in for com.google.android.gms.maps.GoogleMap (Google Play services maps), which cannot run
// here. The map keeps the markers, polylines, circles, camera, settings and listeners the code
// gives it and hands them back; it draws nothing (its fragment shows a plain view).
// Like the real map it calls back on the main looper: OnMapLoadedCallback once the map view has
// been laid out (once per callback set), OnCameraChangeListener after each camera change and after
// the first layout, CancelableCallback.onFinish when an animation's time is up (onCancel when
// another camera change comes first), OnMyLocationChangeListener with each fix that Android's
// LocationManager (gps/network) delivers while the my-location layer is on.
// Not in the real API (the stand-in's own, for tests): getMarkers(), getPolylines(), getCircles()
// (what was added and not yet removed or cleared, in order), getMapPadding(), and
// clickMarker(Marker), which does what a tap on that marker does.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private final UiSettings uiSettings = new UiSettings();
    private int nextId;
    private CameraPosition camera = new CameraPosition(new LatLng(0.0D, 0.0D), 0.0F, 0.0F, 0.0F);
    private int mapType = 1;
    private final int[] padding = new int[4];
    private boolean myLocationEnabled;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private CancelableCallback pendingAnimation;
    private View view;
    private boolean laidOut;
    private LocationManager locationManager;
    private final List<android.location.LocationListener> locationListeners = new ArrayList<android.location.LocationListener>();

    GoogleMap() {
    }

    /** Called by the map fragments with the plain view they show. */
    /** The plain view a map fragment shows: this map draws into it. */
    View createView(Context context) {
        FrameLayout mapView = new FrameLayout(context);
        mapView.setBackgroundColor(0xFFE5E3DF);
        attachView(mapView);
        return mapView;
    }

    /** Hands this map to the callback on the main looper, as getMapAsync does. */
    void readyFor(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(GoogleMap.this);
            }
        });
    }

    void attachView(View mapView) {
        view = mapView;
        laidOut = false;
        mapView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v == view && !laidOut && right > left && bottom > top) {
                    laidOut = true;
                    postMapLoaded();
                    postCameraChange();
                }
            }
        });
        updateMyLocationLayer();
    }

    /** Called by the map fragments when their view goes away. */
    void detachView() {
        stopLocationUpdates();
        view = null;
        laidOut = false;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextId++, options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline("pl" + nextId++, options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle("ci" + nextId++, options, circles);
        circles.add(circle);
        return circle;
    }

    public void clear() {
        for (Marker marker : new ArrayList<Marker>(markers)) {
            marker.remove();
        }
        polylines.clear();
        circles.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        cancelPendingAnimation();
        camera = update.applyTo(camera, view);
        postCameraChange();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        cancelPendingAnimation();
        camera = update.applyTo(camera, view);
        postCameraChange();
        if (callback != null) {
            pendingAnimation = callback;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingAnimation == callback) {
                        pendingAnimation = null;
                        callback.onFinish();
                    }
                }
            }, Math.max(0, durationMs));
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateMyLocationLayer();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (laidOut) {
            postMapLoaded();
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // ---- the stand-in's own, for tests ----

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    public List<Circle> getCircles() {
        return Collections.unmodifiableList(circles);
    }

    /** left, top, right, bottom as last given to setPadding. */
    public int[] getMapPadding() {
        return padding.clone();
    }

    /**
     * A tap on the marker: the click listener runs first; unless it returns true, the map does
     * its default, which is to centre the camera on the marker and open its info window (asking
     * the InfoWindowAdapter, if one is set, for the window, then for its contents).
     */
    public void clickMarker(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        cancelPendingAnimation();
        camera = new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt, camera.bearing);
        postCameraChange();
        if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) {
            infoWindowAdapter.getInfoContents(marker);
        }
        marker.showInfoWindow();
    }

    /** A tap on the marker's open info window. */
    public void clickInfoWindow(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    // ---- internals ----

    private void postMapLoaded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapLoadedCallback callback = onMapLoadedCallback;
                if (callback != null && laidOut) {
                    onMapLoadedCallback = null;
                    callback.onMapLoaded();
                }
            }
        });
    }

    private void postCameraChange() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnCameraChangeListener listener = onCameraChangeListener;
                if (listener != null) {
                    listener.onCameraChange(camera);
                }
            }
        });
    }

    private void cancelPendingAnimation() {
        final CancelableCallback callback = pendingAnimation;
        if (callback != null) {
            pendingAnimation = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCancel();
                }
            });
        }
    }

    private void updateMyLocationLayer() {
        stopLocationUpdates();
        if (!myLocationEnabled || view == null) {
            return;
        }
        locationManager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        List<String> providers = locationManager.getAllProviders();
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (providers == null || !providers.contains(provider)) {
                continue;
            }
            android.location.LocationListener listener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (onMyLocationChangeListener != null) {
                        onMyLocationChangeListener.onMyLocationChange(location);
                    }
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
            locationManager.requestLocationUpdates(provider, 0L, 0.0F, listener, Looper.getMainLooper());
            locationListeners.add(listener);
        }
    }

    private void stopLocationUpdates() {
        if (locationManager != null) {
            for (android.location.LocationListener listener : locationListeners) {
                locationManager.removeUpdates(listener);
            }
        }
        locationListeners.clear();
    }
}
