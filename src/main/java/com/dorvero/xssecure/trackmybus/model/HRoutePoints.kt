/*
 * Holds a code, a message and a mutable ArrayList of DRoutePoints, and changing that list in place
 * also changes equals and hashCode results.
 */
package com.dorvero.xssecure.trackmybus.model

data class HRoutePoints(
    val code: Int,
    val message: String,
    val data: ArrayList<DRoutePoints>
)
