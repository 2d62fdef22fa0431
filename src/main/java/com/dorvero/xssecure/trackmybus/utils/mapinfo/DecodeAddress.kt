/*
 * Bundles one map location's address and ETA text with a colour state list and coordinates.
 */
package com.dorvero.xssecure.trackmybus.utils.mapinfo

import android.content.res.ColorStateList

import com.google.android.gms.maps.model.LatLng

/**
 * Only address and eta accept null; color and position must always be supplied.
 */
class DecodeAddress (val address: String?,
                     val eta: String?,
                     val color:ColorStateList,
                     val position:LatLng)
