/*
 * Wraps an integer code, a message and a read-only List of RouteSearchModel entries.
 */
package com.dorvero.xssecure.trackmybus.model

data class HRouteSearchModel(
    val code: Int,
    val message: String,
    val data: List<RouteSearchModel>
)
