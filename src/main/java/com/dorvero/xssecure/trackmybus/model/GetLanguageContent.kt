/*
 * Holds one text entry, keyed by content code, for a given language ID.
 */
package com.dorvero.xssecure.trackmybus.model

data class GetLanguageContent(
    val contentCode: String,
    val langID: String,
    val langContentText: String
)
