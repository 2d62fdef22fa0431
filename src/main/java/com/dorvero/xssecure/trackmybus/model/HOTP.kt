/*
 * Groups an integer code and a message with a read-only List of DOTP items, and nothing here stops
 * that list from being empty.
 */
package com.dorvero.xssecure.trackmybus.model

data class HOTP(
    val code: Int,
    val message: String,
    val data: List<DOTP>
)
