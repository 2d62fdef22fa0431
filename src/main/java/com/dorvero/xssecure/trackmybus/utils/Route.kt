/*
 * Route type IDs, plus extra keys for search source, destination, date and local flag.
 */
package com.dorvero.xssecure.trackmybus.utils

object Route {
    const val INTERSTATE_ROUTE_ID = "1"
    const val LOCAL_ROUTE_ID = "2"
    const val SOURCE = "_source"
    const val DESTINATION = "_destination"
    const val DATE = "_date"
    const val IS_LOCAL = "_is_local"
}
