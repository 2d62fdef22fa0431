package com.dorvero.xssecure.trackmybus.ui.searchbus

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup

import com.dorvero.xssecure.trackmybus.R

import fview.Label

/**
 * Draws a counter label into a bitmap 50 px high. Text longer than 3 characters widens it from 50
 * to 230 px and gets the dark tint.
 */
fun Activity.count(count: String): Bitmap {
  val v    = LayoutInflater.from(this).inflate(R.layout.txt_count, null, false)
  val txt  = v.findViewById<Label>(R.id.txtCounter)
  txt.text = " $count "

  var width = 50
  if (count.length > 3) {
    width = 230
    v.backgroundTintList = colorList(R.color.colorPrimaryDark)
  }
  val dm = DisplayMetrics()

  windowManager.defaultDisplay.getMetrics(dm)
  v.layoutParams = ViewGroup.LayoutParams(width, 50)
  // The view must be measured and laid out before draw(), or it has no size and the bitmap stays
  // blank.
  v.measure(dm.widthPixels, dm.heightPixels)
  v.layout(dm.widthPixels / 2, dm.heightPixels / 2, dm.widthPixels, dm.heightPixels)
  val bm = Bitmap.createBitmap(width, 50, Bitmap.Config.ARGB_8888)
  val b  = Canvas(bm)
  v.draw(b)

  return bm
}
