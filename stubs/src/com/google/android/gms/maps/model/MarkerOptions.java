// Stand-in for the Google Maps SDK's MarkerOptions (com.google.android.gms.maps.model).
package com.google.android.gms.maps.model;

/**
 * Keeps only position, icon and flat, while the SDK's MarkerOptions also sets title, anchor and
 * rotation.
 */
public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean flat;

    public MarkerOptions position(LatLng position) {
        if (position == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.position = position;
        return this;
    }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions flat(boolean flat) { this.flat = flat; return this; }

    public LatLng getPosition() { return position; }
    public BitmapDescriptor getIcon() { return icon; }
    public boolean isFlat() { return flat; }
}
