/*
 * On every draw, paints one gray dashed stroke straight down the center of the view, across its
 * full height.
 */
package com.dorvero.xssecure.trackmybus.ui_personal_bus.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A vertical dotted line down the middle of the view. */
class DottedLine(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /**
     * Built once and reused on each draw. The effect alternates 6 px of dash and 6 px of gap along
     * the 4 px wide stroke.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        style = Paint.Style.STROKE
        strokeWidth = 4f
        pathEffect = DashPathEffect(floatArrayOf(6f, 6f), 0f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A view 9 px wide gives x = 4.5, so the line stays centered on odd widths too.
        val x = width / 2f
        canvas.drawLine(x, 0f, x, height.toFloat(), paint)
    }
}
