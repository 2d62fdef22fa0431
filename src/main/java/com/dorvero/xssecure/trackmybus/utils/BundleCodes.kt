/*
 * Keys for intent extras; BUNDLE is the key the launch helpers use.
 */
package com.dorvero.xssecure.trackmybus.utils

object BundleCodes {
    const val BUNDLE = "_bundle"
    const val DATA = "_data"
    const val DATA_2 = "_data_2"
    const val CODE = "_code"
}
