/*
 * Carries one route's search fields between Android components as a Parcelable. writeToParcel
 * writes the seven strings in constructor order, and CREATOR's createFromParcel reads them back in
 * that same order. Adding, removing or reordering a field means changing both together, or values
 * land in the wrong properties. Null strings come back as null.
 */
package com.dorvero.xssecure.trackmybus.model

import android.os.Parcel
import android.os.Parcelable

data class RouteSearchModel(
    val routeID: String?,
    val routePlanID: String? ,
    val permitID: String? ,
    val routeName: String? ,
    val routeCode: String? ,
    var sideBy: String? ,
    var wayType: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(routeID)
        parcel.writeString(routePlanID)
        parcel.writeString(permitID)
        parcel.writeString(routeName)
        parcel.writeString(routeCode)
        parcel.writeString(sideBy)
        parcel.writeString(wayType)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RouteSearchModel> {

            // Parcelable.Creator needs this to build typed arrays; the slots start out null.
            override fun newArray(size: Int): Array<RouteSearchModel?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(source: Parcel) : RouteSearchModel {
                return RouteSearchModel(source.readString()
                    ,source.readString(),source.readString(),source.readString(),source.readString(),source.readString()
                    ,source.readString())
            }

        }
    }
}
