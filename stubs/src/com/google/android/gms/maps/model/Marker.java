// Stand-in for the Google Maps SDK's Marker (com.google.android.gms.maps.model): a marker on the
// in-memory GoogleMap stand-in; remove() takes it off that map.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> map;
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean flat, infoWindowShown;
    private String title;
    private float rotation, anchorU = 0.5f, anchorV = 1f;

    /** Made by GoogleMap.addMarker; map is the list of markers it is shown in. */
    public Marker(MarkerOptions options, Collection<Marker> map) {
        if (options.getPosition() == null) throw new IllegalArgumentException("a position is required");
        this.map = map;
        position = options.getPosition();
        icon = options.getIcon();
        // Title, rotation and anchor set on the options are not copied here, unlike the SDK, where
        // the new marker starts with them.
        flat = options.isFlat();
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) {
        if (position == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.position = position;
    }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public BitmapDescriptor getIcon() { return icon; }
    public boolean isFlat() { return flat; }
    public void setFlat(boolean flat) { this.flat = flat; }
    public float getRotation() { return rotation; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    public void setAnchor(float anchorU, float anchorV) { this.anchorU = anchorU; this.anchorV = anchorV; }
    /**
     * Only records a flag, set while the marker is still on its map; the SDK also draws the info
     * window.
     */
    public void showInfoWindow() { infoWindowShown = map.contains(this); }
    public boolean isInfoWindowShown() { return infoWindowShown; }

    public void remove() {
        map.remove(this);
        infoWindowShown = false;
    }
}
