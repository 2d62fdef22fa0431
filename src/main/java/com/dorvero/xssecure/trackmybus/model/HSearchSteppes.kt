/*
 * Carries only an integer code and a List of DSearchStopped, with no message field.
 */
package com.dorvero.xssecure.trackmybus.model

data class HSearchSteppes(
    val code: Int,
    val data: List<DSearchStopped>
)
