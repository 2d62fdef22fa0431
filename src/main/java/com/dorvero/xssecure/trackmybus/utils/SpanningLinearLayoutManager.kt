/*
 * LinearLayoutManager that gives every child an equal share of the RecyclerView's padded space
 * along its orientation, so all items fit at once. Each of the three layout-params factories sends
 * its result through spanLayoutSize. That method reads the current width, height and itemCount, so
 * the sizes reflect the values present when the params are created. Scrolling is turned off in
 * both directions, which matches items that are sized to fill the view.
 */
package com.dorvero.xssecure.trackmybus.utils

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.roundToInt

class SpanningLinearLayoutManager :
    LinearLayoutManager {
    /**
     * Width inside the padding; it is zero until the RecyclerView has been measured.
     */
    private val horizontalSpace: Int
        get() = width - paddingRight - paddingLeft
    private val verticalSpace: Int
        get() = height - paddingBottom - paddingTop

    constructor(context: Context) : super(context) {}
    constructor(
        context: Context,
        orientation: Int,
        reverseLayout: Boolean
    ) : super(context, orientation, reverseLayout) {
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        val params = super.generateDefaultLayoutParams()
        return spanLayoutSize(params)
    }

    override fun generateLayoutParams(
        c: Context,
        attrs: AttributeSet
    ): RecyclerView.LayoutParams {
        val params =
            super.generateLayoutParams(c, attrs)
        return spanLayoutSize(params)
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        val params = super.generateLayoutParams(lp)
        return spanLayoutSize(params)
    }

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
        return super.checkLayoutParams(lp)
    }

    // Splits the available space evenly among all items along the orientation
    private fun spanLayoutSize(layoutParams: RecyclerView.LayoutParams): RecyclerView.LayoutParams {
        // For example, an inner width of 1000 px shared by 3 items gives 333.33, which rounds to
        // 333 px per item.
        if (orientation == HORIZONTAL) {
            layoutParams.width =
                (horizontalSpace.toDouble() / itemCount).roundToInt()
        } else if (orientation == VERTICAL) {
            layoutParams.height =
                (verticalSpace.toDouble() / itemCount).roundToInt()
        }
        return layoutParams
    }

    /**
     * Items are sized to fill the view, so scrolling is turned off.
     */
    override fun canScrollVertically(): Boolean {
        return false
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
