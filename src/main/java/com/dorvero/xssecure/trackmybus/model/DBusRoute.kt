/*
 * Route point holding latitude and longitude that can be turned into a map LatLng.
 */
package com.dorvero.xssecure.trackmybus.model

import com.google.android.gms.maps.model.LatLng

data class DBusRoute(val lat : Double,
                     val long : Double){

    /**
     * Builds a new LatLng on each call instead of caching one.
     */
    fun location() = LatLng(lat,long)
}
