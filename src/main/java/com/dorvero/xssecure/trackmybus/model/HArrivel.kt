/*
 * Wraps an integer code together with a list of DArrivel entries.
 */
package com.dorvero.xssecure.trackmybus.model

data class HArrivel(
    val code: Int,
    val data: List<DArrivel>
)
