/*
 * Message text for a failed internet connection.
 */
package com.dorvero.xssecure.trackmybus.utils

object AppMsg {
    const val msg_error = "Internet Connection error. please try again"
}
