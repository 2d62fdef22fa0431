/*
 * Adds an EditText helper that passes the field's full text to a callback after each change.
 */
package com.dorvero.xssecure.trackmybus.ui.searchbus.citysearch

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Each call adds a separate watcher, so calling it twice runs both callbacks.
 */
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            afterTextChanged.invoke(editable.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    })
}
