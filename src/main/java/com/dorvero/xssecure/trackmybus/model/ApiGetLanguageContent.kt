/*
 * Response wrapper that pairs a status code and message with a list of language-content entries.
 */
package com.dorvero.xssecure.trackmybus.model

data class ApiGetLanguageContent(val code: Int, val message: String, val data: List<GetLanguageContent>)
