/*
 * Coordinate step with an optional step ID, a distance and a precomputed map position.
 */
package com.dorvero.xssecure.trackmybus.model

import com.google.android.gms.maps.model.LatLng

class DCoordinate(val stepID: String?,val lat: Double, val lng : Double,val distance : Double) {
    /**
     * Computed once at construction, and because lat and lng are val it never goes stale.
     */
    val position = LatLng(lat,lng)
}
