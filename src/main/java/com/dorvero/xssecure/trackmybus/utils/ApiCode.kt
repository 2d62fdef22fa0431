/*
 * Numeric API status constant named SUCCESS.
 */
package com.dorvero.xssecure.trackmybus.utils

object ApiCode {
    const val SUCCESS = 1001
}
