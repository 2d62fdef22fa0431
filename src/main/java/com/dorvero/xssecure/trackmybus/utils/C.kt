/*
 * String keys for language and version settings.
 */
package com.dorvero.xssecure.trackmybus.utils

object C {
    val LANGID = "LANGID"
    val IS_LANGUAGE = "IS_LANGUAGE"
    val LANG_SELECT = "LANG_SELECT"
    val VERSION = "VERSION"

}
