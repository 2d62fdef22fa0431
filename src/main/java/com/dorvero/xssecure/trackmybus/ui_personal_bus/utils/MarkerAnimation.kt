/*
 * Moves a map marker smoothly by posting a runnable on the main looper. The runnable re-places the
 * marker about every 16 ms until the duration has passed, easing through the interpolator.
 */
package com.dorvero.xssecure.trackmybus.ui_personal_bus.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.animation.AccelerateDecelerateInterpolator
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

object MarkerAnimation {
    /** Moves the marker from where it is to finalPosition over durationInMs, through the interpolator. */
    fun animateMarkerToGB(marker: Marker?, finalPosition: LatLng?, latLngInterpolator: LatLngInterpolator, durationInMs: Int) {
        // Without a marker or a target there is nothing to animate.
        if (marker == null || finalPosition == null) return
        val startPosition = marker.position
        val handler = Handler(Looper.getMainLooper())
        val start = SystemClock.uptimeMillis()
        val interpolator = AccelerateDecelerateInterpolator()
        handler.post(object : Runnable {
            override fun run() {
                // t is the elapsed time over the duration. After 250 ms of 1000 ms, t is 0.25.
                // Capping t at 1 before easing makes the last frame land exactly on finalPosition.
                val t = (SystemClock.uptimeMillis() - start).toFloat() / durationInMs
                val v = interpolator.getInterpolation(t.coerceAtMost(1f))
                marker.position = latLngInterpolator.interpolate(v, startPosition, finalPosition)
                // The frame where t reaches 1 sets the final position and posts no further frame.
                if (t < 1) handler.postDelayed(this, 16)
            }
        })
    }
}
