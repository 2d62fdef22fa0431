/*
 * Draws one horizontal stroke and animates it so it seems to be drawn from left to right. init
 * builds the paint and a fixed path, measures the path once, and starts an ObjectAnimator. The
 * animator calls setPhase many times. Each call swaps in a new dash effect and invalidates the
 * view, so onDraw shows a longer piece of the line. Calling init again rebuilds everything and
 * restarts the animation.
 */
package com.dorvero.xssecure.trackmybus.View

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathEffect
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.util.Log
import android.view.View

import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.ui.searchbus.color

class LineView @JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    lateinit var paint: Paint
    lateinit var path: Path
    var length: Float = 0f
    init {
        init()
    }

    fun init(duration: Long = 1000) {
        paint = Paint()
        paint.color = context.color(R.color.black)
        paint.strokeWidth = 3f
        paint.style = Paint.Style.STROKE

        path = Path()
        path.moveTo(50f, 0f)
        path.lineTo(900f, 0f)

        val measure = PathMeasure(path, false)
        // Measured once here and reused by every setPhase call. For this path it is 850.
        length = measure.length
        // "phase" drives setPhase via reflection
        val animator = ObjectAnimator.ofFloat(this, "phase", 1f, 0f)
        animator.duration = duration
        animator.start()
    }

    fun setPhase(phase: Float) {
        Log.d("pathview", "setPhase called with:" + phase)
        paint.pathEffect = createPathEffect(length, phase, 0.0f)
        invalidate()
    }

    private fun createPathEffect(pathLength: Float, phase: Float, offset: Float): PathEffect {
        // One dash and one gap, each as long as the path, so the offset alone decides how much
        // shows. At phase 1 the offset is 850 and only the gap covers the path. At 0.5 the offset
        // is 425 and the first half is drawn. At 0 the whole line is drawn.
        return DashPathEffect(floatArrayOf(pathLength, pathLength),
            Math.max(phase * pathLength, offset))
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.drawPath(path, paint)
        super.onDraw(canvas)
    }
}
