/*
 * Holds a code, a message and an ArrayList of DResult, so code holding an instance can add or
 * remove entries in place.
 */
package com.dorvero.xssecure.trackmybus.model

data class HResult(
    val code: Int,
    val message: String,
    val data: ArrayList<DResult>
)
