// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Play services maps), which cannot
// run here. Made by CameraUpdateFactory; GoogleMap.moveCamera/animateCamera apply it to the camera.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private static final float MAX_ZOOM = 21.0F;

    private final CameraPosition position;
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this update, starting from current, on a map shown in view (may be null). */
    CameraPosition applyTo(CameraPosition current, View view) {
        if (position != null) {
            return position;
        }
        if (target != null) {
            return new CameraPosition(target, zoom, current.tilt, current.bearing);
        }
        // Fits the bounds into the map view less the padding, as the real map does: the whole
        // world is 256 dp wide at zoom 0 and doubles at each zoom level. Tilt and bearing reset.
        float fit = current.zoom;
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            float density = view.getResources().getDisplayMetrics().density;
            double widthDp = Math.max(1, view.getWidth() - 2 * padding) / density;
            double heightDp = Math.max(1, view.getHeight() - 2 * padding) / density;
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            if (lngSpan < 0) {
                lngSpan += 360.0D;
            }
            double latSpan = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / Math.PI;
            double zoomLng = lngSpan > 0 ? log2(widthDp / 256.0D / (lngSpan / 360.0D)) : MAX_ZOOM;
            double zoomLat = latSpan > 0 ? log2(heightDp / 256.0D / latSpan) : MAX_ZOOM;
            fit = (float) Math.max(0.0D, Math.min(MAX_ZOOM, Math.min(zoomLng, zoomLat)));
        }
        return new CameraPosition(bounds.getCenter(), fit, 0.0F, 0.0F);
    }

    private static double mercator(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        double y = Math.log((1 + sin) / (1 - sin)) / 2;
        return Math.max(Math.min(y, Math.PI), -Math.PI) / 2;
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
