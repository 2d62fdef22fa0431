/*
 * Request codes that tell the three picker results apart.
 */
package com.dorvero.xssecure.trackmybus.utils

object ResultCodes {
    const val DATE_PICKER = 100
    const val SOURCE_PICKER = 101
    const val DESTINATION_PICKER = 102
}
