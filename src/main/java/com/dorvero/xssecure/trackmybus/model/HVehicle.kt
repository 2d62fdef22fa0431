/*
 * Holds an integer code and a List of DVehicle, without a message.
 */
package com.dorvero.xssecure.trackmybus.model

data class HVehicle(
    val code: Int,
    val data: List<DVehicle>
)
