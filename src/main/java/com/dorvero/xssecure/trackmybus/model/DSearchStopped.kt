/*
 * Nullable stop waypoint id, source and address, made Serializable for object serialization.
 */
package com.dorvero.xssecure.trackmybus.model

import java.io.Serializable

data class DSearchStopped (val routeWayPointID:String?,
                                val source:String?,
                                val address: String?) : Serializable
