/*
 * String key for a start-up flag.
 */
package com.dorvero.xssecure.trackmybus.utils

object AppFlag {
    const val IS_START_UP = "start_up"
}
