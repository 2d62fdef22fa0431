/*
 * Looks up translated text by the upper-cased key, falling back to the key itself, and capitalizes
 * each space-separated word.
 */
package com.dorvero.xssecure.trackmybus

fun language(key: String): String {
    val keyU = key.toUpperCase()
    val text = GlobalApp.session.getS(keyU)
    return if (text.isEmpty()) key
    else text
}

fun String.toCamel(): String {
    return this.split(" ")
        .map { it.capitalize() }
        .joinToString(" ")
}
