// Stand-in for the Google Maps SDK's CameraUpdateFactory (com.google.android.gms.maps).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    /** Viewport the stand-in fits bounds into, in pixels (no map is drawn, so none is measured). */
    static final int VIEW_PX = 512;

    private CameraUpdateFactory() {}

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(c -> position);
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(c -> new CameraPosition(target, zoom, c.tilt, c.bearing));
    }

    /** Centres the bounds at the greatest zoom that fits them, less padding px on each side, in the viewport. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(c -> {
            double px = Math.max(1, VIEW_PX - 2 * padding) / 256.0;
            double lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
            double latSpan = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
            double zoom = Math.min(Math.log(px / lngSpan), Math.log(px / latSpan)) / Math.log(2);
            return new CameraPosition(bounds.getCenter(), (float) Math.min(zoom, GoogleMap.MAX_ZOOM), 0, 0);
        });
    }

    private static double mercator(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }
}
