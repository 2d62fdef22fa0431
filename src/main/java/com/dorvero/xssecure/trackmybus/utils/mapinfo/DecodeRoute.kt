/*
 * start draws the line through the points first, then adds a label for the source and then one for
 * the destination, skipping either if it is null. Both must be set before start runs for their
 * labels to appear.
 */
package com.dorvero.xssecure.trackmybus.utils.mapinfo

import android.app.Activity
import android.graphics.Color
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import android.widget.TextView
import utils.addMarker
import utils.mPolyline
import utils.toIcon

/** Draws the route line through the points and labels its start and end with their address and time. */
class DecodeRoute(val activity: Activity, val googleMap: GoogleMap, val points: ArrayList<LatLng>) {
    var sourceAddress: DecodeAddress? = null
    var destinationAddress: DecodeAddress? = null

    fun start() {
        googleMap.mPolyline(activity, points)
        sourceAddress?.let { label(it) }
        destinationAddress?.let { label(it) }
    }

    private fun label(address: DecodeAddress) {
        val view = TextView(activity)
        // A null address or eta drops out, so a label has two lines, one line, or is empty.
        view.text = listOfNotNull(address.address, address.eta).joinToString("\n")
        view.setTextColor(Color.WHITE)
        // Takes only the color list's default color.
        view.setBackgroundColor(address.color.defaultColor)
        googleMap.addMarker(address.position, view.toIcon(activity))
    }
}
