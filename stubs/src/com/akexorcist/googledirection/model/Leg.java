// Stand-in for Android-GoogleDirectionLibrary's Leg (com.akexorcist.googledirection.model): the
// points the leg runs through, in order.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;

public class Leg {
    private final ArrayList<LatLng> directionPoint;

    public Leg(ArrayList<LatLng> directionPoint) { this.directionPoint = directionPoint; }

    public ArrayList<LatLng> getDirectionPoint() { return new ArrayList<>(directionPoint); }
}
