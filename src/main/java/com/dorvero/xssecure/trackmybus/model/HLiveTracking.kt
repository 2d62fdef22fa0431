/*
 * Pairs an integer code and a message string with one DLiveTracking object, and as a data class
 * its equality compares all three.
 */
package com.dorvero.xssecure.trackmybus.model

data class HLiveTracking(
    val code: Int,
    val message: String,
    val data: DLiveTracking
)
