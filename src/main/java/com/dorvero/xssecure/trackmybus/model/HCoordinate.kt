/*
 * Plain class rather than data class, so equality is by identity; holds a code and an ArrayList of
 * DCoordinate.
 */
package com.dorvero.xssecure.trackmybus.model

import java.util.ArrayList

class HCoordinate(
    val code: Int,
    val data: ArrayList<DCoordinate>
)
