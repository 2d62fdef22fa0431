/*
 * Wraps an integer code and a message around a list of DBusRoute entries.
 */
package com.dorvero.xssecure.trackmybus.model

data class HBusRoute(
    val code: Int,
    val message: String,
    val data: List<DBusRoute>
)
