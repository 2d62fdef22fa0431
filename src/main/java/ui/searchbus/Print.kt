package ui.searchbus

import android.util.Log
import android.view.View

/** Writes a debug line to the log. */
fun Print(msg: Any?) {
    Log.d("Print", msg.toString())
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}
