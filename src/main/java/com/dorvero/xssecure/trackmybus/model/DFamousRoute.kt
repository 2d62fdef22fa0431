/*
 * Mutable record of one route and the vehicle serving it, with its permit, endpoints and owner.
 */
package com.dorvero.xssecure.trackmybus.model

/**
 * Every property is a nullable String, so flags and counts such as isSleeper, AC and seats are
 * held as text, and callers must handle null.
 */
data class DFamousRoute(
    var routeName:String?,
    var vehicleID:String?,
    var routePlanID:String?,
    var registrationNumber:String?,
    var permitID:String?,
    var isSleeper:String?,
    var nonStop:String?,
    var AC:String?,
    var permitdays:String?,
    var wayType:String?,
    var image:String?,
    var sourceID:String?,
    var destinationID:String?,
    var source:String?,
    var destination:String?,
    var ownerID:String?,
    var name:String?,
    var seats:String?
)
