/*
 * Preference keys for the login phone number, password and OTP flag.
 */
package com.dorvero.xssecure.trackmybus.utils

object AppSession {
    const val PHONE_NUMBER = "login_phone_number"
    const val PASSWORD = "password_key"
    const val IS_OTP = "is_otp"
}
