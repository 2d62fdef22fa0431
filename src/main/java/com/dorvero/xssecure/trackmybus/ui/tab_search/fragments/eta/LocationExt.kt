/*
 * Turns a possibly null Location into latitude or longitude text, giving empty strings when the
 * location is null.
 */
package com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.eta

import android.location.Location

fun Location?.lat(): String {

    return if (this == null) {
        ""
    } else {
        this.latitude.toString()
    }
}

fun Location?.lng(): String {
    return if (this == null) {
        ""
    } else {
        this.longitude.toString()
    }
}
