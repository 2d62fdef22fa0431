/*
 * Immutable snapshot of a tracked asset's position and device readings.
 */
package com.dorvero.xssecure.trackmybus.model

import com.google.android.gms.maps.model.LatLng

data class DLiveTracking(
        val deviceStatus: String,
        val deviceTime: String,
        val latitude: Double,
        val longitude: Double,
        val speedKPH: Int,
        val speed: String,
        val batteryLevel: String,
        val mileAge: String,
        val assetName: String,
        val assetSubName: String,
        val displayName: String
) {
    /**
     * Builds a new LatLng on each call, and LatLng clamps latitude to [-90, 90] and wraps
     * longitude into [-180, 180).
     */
    fun location() = LatLng(latitude, longitude)
}
