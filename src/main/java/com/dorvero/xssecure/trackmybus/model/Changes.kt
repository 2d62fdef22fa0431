/*
 * Parcelable record of changed trip details, where only the start address title is non-null.
 */
package com.dorvero.xssecure.trackmybus.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Changes(
        val startAddressTitle: String,
        val startTime: String?,
        val startAddress: String?,
        val endAddress: String?,
        val ownerName: String?,
        val description: String?
) : Parcelable
