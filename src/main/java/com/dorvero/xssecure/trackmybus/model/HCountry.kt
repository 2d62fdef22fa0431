/*
 * Carries an integer code and message with a mutable ArrayList of DCountry entries.
 */
package com.dorvero.xssecure.trackmybus.model

import java.util.ArrayList

data class HCountry(
    val code: Int,
    val message: String,
    val data: ArrayList<DCountry>
)
