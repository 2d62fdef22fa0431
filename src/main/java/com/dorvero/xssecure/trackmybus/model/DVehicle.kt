/*
 * Holds one vehicle's identifiers, name, permit, owner and route, all as strings.
 */
package com.dorvero.xssecure.trackmybus.model

data class DVehicle(
    val vehicleID: String,
    val registrationNumber: String,
    val name: String,
    val permitID: String,
    val ownerID: String,
    val routeID: String
)  {
    /**
     * Declared outside the constructor, so equals, copy and toString ignore it; always Non-AC.
     */
    val ac = "Non-AC"
}
