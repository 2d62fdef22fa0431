// Stand-in for the Google Maps SDK's BitmapDescriptor (com.google.android.gms.maps.model): keeps the
// bitmap or drawable resource id a marker icon was made from, so it can be inspected.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The bitmap given to fromBitmap, or null. */
    public Bitmap getBitmap() { return bitmap; }

    /** The drawable id given to fromResource, or 0. */
    public int getResourceId() { return resourceId; }
}
