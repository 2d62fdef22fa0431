/*
 * Arrival record for one vehicle at a counter or stoppage, with times, stop type, source,
 * destination and owner kept as raw strings.
 */
package com.dorvero.xssecure.trackmybus.model

/**
 * Every field is a nullable String, so absent values stay null and times are not parsed here.
 */
data class DArrivel(val counterNo: String?,
                       val counterName: String?,
                       val stoppageID: String?,
                       val registrationNumber: String?,
                       val permitID: String?,
                       val time: String?,
                       val departure: String?,
                       val stopDuration: String?,
                       val stopType: String?,
                       val destination: String?,
                       val destinationID: String?,
                       val source: String?,
                       val sourceID: String?,
                       val owner: String?,
                       val AC: String?,
                       val inTime: String?)
