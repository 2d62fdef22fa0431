/*
 * Immutable record of one country's name, SMS code, mobile number length and UTC offset.
 */
package com.dorvero.xssecure.trackmybus.model

data class DCountry(
        val id : String,
        val sortname : String,
        val name : String,
        val smsCode : String,
        val mobileNumberLength : Int,
        val utcTimeOffset : String
)
