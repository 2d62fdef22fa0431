/*
 * Response wrapper that pairs a status code and message with a list of language entries.
 */
package com.dorvero.xssecure.trackmybus.model

data class ApiGetLanguage(val code: Int, val message: String, val data: List<GetLanguage>)
