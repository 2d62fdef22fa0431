/*
 * Computes a point part way from a to b; Linear scales the latitude and longitude gaps by
 * fraction.
 */
package com.dorvero.xssecure.trackmybus.ui_personal_bus.utils

import com.google.android.gms.maps.model.LatLng

interface LatLngInterpolator {
    fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng

    class Linear : LatLngInterpolator {
        override fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng {
            // Fraction 0.5 from latitude 10 to 20 gives 15.
            return LatLng((b.latitude - a.latitude) * fraction + a.latitude,
                (b.longitude - a.longitude) * fraction + a.longitude)
        }
    }
}
