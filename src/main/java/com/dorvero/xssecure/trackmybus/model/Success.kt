/*
 * Holds a numeric code together with its message text.
 */
package com.dorvero.xssecure.trackmybus.model

data class Success(val code: Int, val message: String)
