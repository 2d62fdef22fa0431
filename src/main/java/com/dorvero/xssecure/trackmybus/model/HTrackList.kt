/*
 * Combines an integer code and a message with a read-only List of DTrackList entries.
 */
package com.dorvero.xssecure.trackmybus.model

data class HTrackList(
    val code: Int,
    val message: String,
    val data: List<DTrackList>
)
