package com.dorvero.xssecure.trackmybus.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.Gravity
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.dorvero.xssecure.trackmybus.R
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.snackbar.Snackbar

import kotlin.math.hypot

import ui.searchbus.hide
import ui.searchbus.show

/**
 * This file consists of some animation code
 */

fun View.animateIt(
    tect : Techniques,
    duration : Long = 800
){
    // Duration is in milliseconds and defaults to 800.
    YoYo.with(tect).duration(duration).playOn(this)
}

fun View.rotateMe(
    rotate: Float = 90f,
    from : Float = 0f
) {
    // The set's DecelerateInterpolator applies to the rotation, so it slows into its final angle.
    val set = AnimationSet(true)
    set.interpolator = DecelerateInterpolator()
    // fillAfter keeps the view at the end angle once the animation stops; without it the view
    // snaps back to its start.
    set.fillAfter = true
    set.isFillEnabled = true

    // Pivot is the view's own centre (0.5, 0.5 of its size).
    val animation = RotateAnimation(
        from, rotate,
        Animation.RELATIVE_TO_SELF,
        0.5f, Animation.RELATIVE_TO_SELF,
        0.5f
    )

    animation.duration = 800
    animation.fillAfter = true

    set.addAnimation(animation)
    this.startAnimation(set)
}

/**
 * Adds a reveal animation to this view with a specified duration
 *
 * @param duration Long The amount of time it takes for the animation in milliseconds
 */
fun View.revealShow(duration : Long = 300) {
    // Need the view to be rendered canvas.
    this.post(
        Runnable {

            // finding max radius
            val finalRadius = hypot(this.width.toDouble(), this.height.toDouble()).toFloat()
            // The circle is centred on the bottom-right corner, so the radius must reach the
            // top-left corner: 300 by 400 gives 500.
            val animator = ViewAnimationUtils.createCircularReveal(
                this,
                this.width,
                this.height,
                0f,
                finalRadius
            )
            animator.duration = duration
            animator.addListener(object : AnimatorListenerAdapter() {
                // The view is made visible only when the reveal starts, so it never shows fully
                // before the circle grows.
                override fun onAnimationStart(animation: Animator?) {
                    show()
                    super.onAnimationStart(animation)
                }
            })
            animator.start()
        }
    )
}

/**
 * Adds a reverse reveal animation to this view and hides it once finished
 */
fun View.revealHide() {
    // need the view to be rendered canvas.
    post(
        Runnable {

            val initialRadius = hypot(this.width.toDouble(), this.height.toDouble()).toFloat()
            val animator = ViewAnimationUtils.createCircularReveal(
                this,
                this.width,
                this.height,
                initialRadius,
                0f
            )
            animator.duration = 300
            animator.addListener(object : AnimatorListenerAdapter() {
                // The view is hidden only after the circle has shrunk to zero.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    this@revealHide.hide()
                }
            })
            animator.start()
        }
    )
}


fun View.slideView(newHeight : Int) {
    // The animation runs from the current laid-out height to newHeight over 200 ms.
    val valueAnimator = ValueAnimator.ofInt(this.height, newHeight).setDuration(200)
    valueAnimator.addUpdateListener {
        val mHeight = it.animatedValue as Int
        this.layoutParams.height = mHeight
        // Changing layoutParams.height alone does not resize the view until a new layout pass.
        this.requestLayout()
    }

    val mAnimationSet = AnimatorSet()
    mAnimationSet.interpolator = AccelerateDecelerateInterpolator()
    mAnimationSet.play(valueAnimator)
    mAnimationSet.start()
}


/**
 * Helper extension method to show a snackBar with message
 */
fun View.snack(msg : String?) {
    // A null message shows no snackbar.
    msg?.let {
        val snackbar : Snackbar = Snackbar.make(this,msg, Snackbar.LENGTH_LONG)
        snackbar.view.setBackgroundColor(context.color(R.color.red))
        (snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView).setTextColor(context.color(R.color.white))
        // The snackbar view has FrameLayout layout params, or CoordinatorLayout ones when its parent
        // is a coordinator; reassigning them applies the top gravity.
        val params = snackbar.view.layoutParams
        if (params is FrameLayout.LayoutParams) params.gravity = Gravity.TOP
        if (params is CoordinatorLayout.LayoutParams) params.gravity = Gravity.TOP
        snackbar.view.layoutParams = params
        snackbar.show()
    }


}
