/*
 * Holds a facility name and icon string and implements Parcelable so instances can be passed
 * through Android Parcels; writeToParcel and the Parcel constructor must read and write the fields
 * in the same order.
 */
package com.dorvero.xssecure.trackmybus.model

import android.os.Parcel
import android.os.Parcelable

data class Facilities (
    val facility : String,
    val facilityIcon : String
) : Parcelable {
    /**
     * Reads both strings in the order writeToParcel wrote them; a null string fails at !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(facility)
            writeString(facilityIcon)
        }
    }
    /**
     * Android's Parcelable contract finds this creator through its required name, CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<Facilities> {
        override fun createFromParcel(parcel: Parcel): Facilities {
            return Facilities(parcel)
        }
        override fun newArray(size: Int): Array<Facilities?> {
            return arrayOfNulls(size)
        }
    }
}
