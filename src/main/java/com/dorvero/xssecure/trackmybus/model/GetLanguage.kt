/*
 * Describes one language by its ID, display name and ISO code.
 */
package com.dorvero.xssecure.trackmybus.model

data class GetLanguage(
    val langID: String,
    val langName: String,
    val ISOCode: String
)
