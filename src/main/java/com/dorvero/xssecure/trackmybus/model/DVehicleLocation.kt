/*
 * Pairs a latitude and longitude with whole-number speed and battery readings.
 */
package com.dorvero.xssecure.trackmybus.model

data class DVehicleLocation(
    val latitude : Double,
    val longitude : Double,
    val speedKPH : Int,
    val batteryLevel : Int
)
