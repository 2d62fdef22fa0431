/*
 * Immutable state record whose id, name and icon are non-null strings.
 */
package com.dorvero.xssecure.trackmybus.model

data class DState(
    val stateID: String,
    val state: String,
    val icon: String

)
