/*
 * Holds an integer code and a single DVehicleLocation object rather than a list, with no message.
 */
package com.dorvero.xssecure.trackmybus.model

data class HVehicleLocation(
    val code: Int,
    val data: DVehicleLocation
)
