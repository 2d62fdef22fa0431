/*
 * Immutable value grouping a mobile number, password and username.
 */
package com.dorvero.xssecure.trackmybus.model

/**
 * Equality and hashing compare all three strings.
 */
data class DOTP(val mobileNumber: String,
                val password: String,
                val username: String)
