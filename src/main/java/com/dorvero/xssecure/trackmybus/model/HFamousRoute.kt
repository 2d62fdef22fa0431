/*
 * Carries an integer code and message with a mutable ArrayList of DFamousRoute entries.
 */
package com.dorvero.xssecure.trackmybus.model

import java.util.ArrayList

data class HFamousRoute(
    val code: Int,
    val message: String,
    val data: ArrayList<DFamousRoute>
)
