/*
 * Extension helpers that inflate a layout for a parent without attaching it, and resolve color
 * resources to ints or single-color ColorStateLists from a Context or a Fragment.
 */
package com.dorvero.xssecure.trackmybus.ui.searchbus

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * attachToRoot is false because RecyclerView attaches the row itself; the parent still supplies
 * the layout params.
 */
infix fun ViewGroup.inflate(id: Int): View = LayoutInflater.from(context).inflate(id, this, false)

infix fun Context.colorList(id: Int): ColorStateList = ColorStateList.valueOf(color(id))
fun Context.color(id: Int): Int = ContextCompat.getColor(this, id)

fun Fragment.colorList(id: Int): ColorStateList = ColorStateList.valueOf(color(id))
/**
 * activity!! throws if the fragment is not attached.
 */
fun Fragment.color(id: Int): Int = ContextCompat.getColor(activity!!.baseContext, id)
