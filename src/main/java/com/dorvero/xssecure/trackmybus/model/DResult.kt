/*
 * Holds one route-plan record for a bus trip (addresses, times, permit and vehicle data, seats,
 * position and facilities) and lets it be passed through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order, because a parcel has no
 * field names and a mismatch shifts every later read. Strings are written directly, while each
 * nullable number is preceded by a 1 or 0 presence flag. The facilities list is written as a flag,
 * a count and then each Facilities entry in turn.
 */
package com.dorvero.xssecure.trackmybus.model

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

/**
 * registrationNumber defaults to "Bus" only when a caller omits it; unparcelling always passes the
 * value that was read, even null.
 */
data class DResult (
	var routePlanID: String?,
	val arival: String?,
	val departure: String?,
	val stopDuration: Int?,
	var vehicleID: String?,
	var permitID: String?,
	val description: String?,
	val isSleeper: Int?,
	val ownerName: String?,
    var registrationNumber: String? = "Bus",
	val startAddressTitle: String?,
	val startAddress: String?,
	val endAddress: String?,
	val endAddressTitle: String?,
	val startAddressID: String?,
	val endAddressID: String?,
	val day: Int?,
	val seats: Int?,
	val permitdays: String?,
	val sittingPlanID: Int?,
	var startTime: String?,
	var reachTime: String?,
	val reachDay: Int?,
	val distance: Double?,
	val latitude: Double?,
	val longitude: Double?,
	val facilities: List<Facilities>?,
    var routePlanSide: String?,
    var tripID: String?): Parcelable {
	/**
	 * Throws a NullPointerException when latitude or longitude is null, so read it only for
	 * records whose coordinates are set.
	 */
	val position: LatLng get() {
		return LatLng(latitude!!, longitude!!)
	}
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(routePlanID)
		parcel.writeString(arival)
		parcel.writeString(departure)
		// For a nullable Int, a present value is written as two ints (stopDuration 5 gives 1, 5)
		// and null as a single 0; the same pattern is used for every nullable number below.
		if (stopDuration != null) {
			parcel.writeInt(1)
			parcel.writeInt(stopDuration)
		} else {
			parcel.writeInt(0)
		}
		parcel.writeString(vehicleID)
		parcel.writeString(permitID)
		parcel.writeString(description)
		if (isSleeper != null) {
			parcel.writeInt(1)
			parcel.writeInt(isSleeper)
		} else {
			parcel.writeInt(0)
		}
		parcel.writeString(ownerName)
		parcel.writeString(registrationNumber)
		parcel.writeString(startAddressTitle)
		parcel.writeString(startAddress)
		parcel.writeString(endAddress)
		parcel.writeString(endAddressTitle)
		parcel.writeString(startAddressID)
		parcel.writeString(endAddressID)
		if (day != null) {
			parcel.writeInt(1)
			parcel.writeInt(day)
		} else {
			parcel.writeInt(0)
		}
		if (seats != null) {
			parcel.writeInt(1)
			parcel.writeInt(seats)
		} else {
			parcel.writeInt(0)
		}
		parcel.writeString(permitdays)
		if (sittingPlanID != null) {
			parcel.writeInt(1)
			parcel.writeInt(sittingPlanID)
		} else {
			parcel.writeInt(0)
		}
		parcel.writeString(startTime)
		parcel.writeString(reachTime)
		if (reachDay != null) {
			parcel.writeInt(1)
			parcel.writeInt(reachDay)
		} else {
			parcel.writeInt(0)
		}
		if (distance != null) {
			parcel.writeInt(1)
			parcel.writeDouble(distance)
		} else {
			parcel.writeInt(0)
		}
		if (latitude != null) {
			parcel.writeInt(1)
			parcel.writeDouble(latitude)
		} else {
			parcel.writeInt(0)
		}
		if (longitude != null) {
			parcel.writeInt(1)
			parcel.writeDouble(longitude)
		} else {
			parcel.writeInt(0)
		}
		// Two facilities are written as 1, 2, then each entry's own fields; an empty list is
		// written as 1, 0, which reads back as an empty list rather than null.
		if (facilities != null) {
			parcel.writeInt(1)
			parcel.writeInt(facilities.size)
			for (facility in facilities) {
				facility.writeToParcel(parcel, 0)
			}
		} else {
			parcel.writeInt(0)
		}
        // These two fields come after the facilities block, so createFromParcel must read them
        // only after all facility entries are consumed.
        parcel.writeString(routePlanSide)
        parcel.writeString(tripID)
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<DResult> {
		override fun createFromParcel(parcel: Parcel): DResult {
			val routePlanID = parcel.readString()
			val arival = parcel.readString()
			val departure = parcel.readString()
			// A non-zero flag means one value follows; a zero flag means nothing more was written
			// for this field, so no value is read.
			val stopDuration = if (parcel.readInt() != 0) {
				parcel.readInt()
			} else {
				null
			}
			val vehicleID = parcel.readString()
			val permitID = parcel.readString()
			val description = parcel.readString()
			val isSleeper = if (parcel.readInt() != 0) {
				parcel.readInt()
			} else {
				null
			}
			val ownerName = parcel.readString()
            val registrationNumber = parcel.readString()
			val startAddressTitle = parcel.readString()
			val startAddress = parcel.readString()
			val endAddress = parcel.readString()
			val endAddressTitle = parcel.readString()
			val startAddressID = parcel.readString()
			val endAddressID = parcel.readString()
			val day = if (parcel.readInt() != 0) {
				parcel.readInt()
			} else {
				null
			}
			val seats = if (parcel.readInt() != 0) {
				parcel.readInt()
			} else {
				null
			}
			val permitdays = parcel.readString()
			val sittingPlanID = if (parcel.readInt() != 0) {
				parcel.readInt()
			} else {
				null
			}
			val startTime = parcel.readString()
			val reachTime = parcel.readString()
			val reachDay = if (parcel.readInt() != 0) {
				parcel.readInt()
			} else {
				null
			}
			val distance = if (parcel.readInt() != 0) {
				parcel.readDouble()
			} else {
				null
			}
			val latitude = if (parcel.readInt() != 0) {
				parcel.readDouble()
			} else {
				null
			}
			val longitude = if (parcel.readInt() != 0) {
				parcel.readDouble()
			} else {
				null
			}
			// Reads the count and then exactly that many entries through Facilities.CREATOR,
			// relying on each entry reading back as many values as it wrote.
			val facilities = if (parcel.readInt() != 0) {
				val size = parcel.readInt()
				(0 until size).map { Facilities.CREATOR.createFromParcel(parcel) }
			} else {
				null
			}
			val routePlanSide = parcel.readString()
			val tripID = parcel.readString()
			// Arguments are positional and must follow the constructor's declaration order, which
			// is also the order in which the parcel was written.
			return DResult(routePlanID, arival, departure, stopDuration, vehicleID, permitID, description, isSleeper, ownerName, registrationNumber, startAddressTitle, startAddress, endAddress, endAddressTitle, startAddressID, endAddressID, day, seats, permitdays, sittingPlanID, startTime, reachTime, reachDay, distance, latitude, longitude, facilities, routePlanSide, tripID)
		}
		/**
		 * Returns an array of the requested size with every slot null.
		 */
		override fun newArray(size: Int): Array<DResult?> {
			return arrayOfNulls(size)
		}
	}
}
