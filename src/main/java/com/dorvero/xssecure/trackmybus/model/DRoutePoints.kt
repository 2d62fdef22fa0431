/*
 * Holds one waypoint of a route as nullable fields, plus a map position computed from its
 * coordinates.
 */
package com.dorvero.xssecure.trackmybus.model

import com.google.android.gms.maps.model.LatLng

data class DRoutePoints(
    val routeWayPointID: String?,
    val source: String?,
    val address: String?,
    val arival: String?,
    val departure: String?,
    val day: Int?,
    val sortOrder: Int?,
    val stopType: String?,
    val latitude: Double?,
    val longitude: Double?
) {
    /**
     * Builds a new LatLng on each access and throws NullPointerException when either coordinate is
     * null.
     */
    val position: LatLng get() {
        return LatLng(latitude!!, longitude!!)
    }
}
