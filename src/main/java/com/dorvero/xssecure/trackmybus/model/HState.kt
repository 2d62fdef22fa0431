/*
 * Carries an integer code and a List of DState, with no message field.
 */
package com.dorvero.xssecure.trackmybus.model

data class HState(
    val code: Int,
    val data: List<DState>
)
