/*
 * Property animations shared by views and dialogs. Most helpers first set the view to the starting
 * value, so that nothing shows the end state while a delay runs. They then start an
 * ObjectAnimator, built by animValues, that runs every given property at once.
 */
package my.game.utils

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.ViewPropertyAnimator

/** Runs the given property values on the view from `delay` ms on, for `duration` ms. */
private fun View.animValues(delay: Int, duration: Int, vararg values: PropertyValuesHolder) {
    ObjectAnimator.ofPropertyValuesHolder(this, *values).apply {
        startDelay = delay.toLong()
        this.duration = duration.toLong()
        start()
    }
}

/**
 * Gives X and Y the same keyframes, so the view scales evenly.
 */
private fun scaleValues(vararg values: Float) = arrayOf(
    PropertyValuesHolder.ofFloat(View.SCALE_X, *values),
    PropertyValuesHolder.ofFloat(View.SCALE_Y, *values)
)

fun animTranslationX(view: View, from: Float, to: Float, delay: Int, duration: Int) {
    view.translationX = from
    view.animValues(delay, duration, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, from, to))
}

fun View.animTranslationY(from: Float, to: Float, delay: Int, duration: Int) {
    translationY = from
    animValues(delay, duration, PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, from, to))
}

fun View.animAlpha(from: Float, to: Float, delay: Int, duration: Int) {
    alpha = from
    animValues(delay, duration, PropertyValuesHolder.ofFloat(View.ALPHA, from, to))
}

fun animAlphaShow(view: View, delay: Int, duration: Int) = view.animAlpha(0f, 1f, delay, duration)

fun animAlphaHide(view: View, delay: Int, duration: Int) = view.animAlpha(1f, 0f, delay, duration)

fun animScale(view: View, from: Float, to: Float, delay: Int, duration: Int) {
    view.setScale(from)
    view.animValues(delay, duration, *scaleValues(from, to))
}

fun View.animScaleShow(delay: Int, duration: Int) = animScale(this, 0f, 1f, delay, duration)

fun View.animScaleHide(delay: Int, duration: Int) = animScale(this, 1f, 0f, delay, duration)

/**
 * The JVM name is needed because this function and the View extension above compile to the same
 * static signature: a View and two ints.
 */
@JvmName("animScaleShowView")
fun animScaleShow(view: View, delay: Int, duration: Int) = view.animScaleShow(delay, duration)

@JvmName("animScaleHideView")
fun animScaleHide(view: View, delay: Int, duration: Int) = view.animScaleHide(delay, duration)

/**
 * The three keyframes are spread evenly over 400 ms: from 0 to 1.1 by 200 ms, then back to 1 by
 * 400 ms. The start value is not set first.
 */
fun View.animScalePulseShow() = animValues(0, 400, *scaleValues(0f, 1.1f, 1f))

fun View.animScalePulseHide() = animValues(0, 400, *scaleValues(1f, 1.1f, 0f))

/** A shake from side to side: the answer is wrong. */
fun animNegative(view: View) = view.animValues(
    0, 500, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, 25f, -25f, 20f, -20f, 10f, -10f, 0f)
)

/**
 * Sets the same target scale on both axes of a ViewPropertyAnimator, and stays chainable like its
 * other calls.
 */
fun ViewPropertyAnimator.scale(scale: Float): ViewPropertyAnimator = scaleX(scale).scaleY(scale)

fun View.setScale(scale: Float) {
    scaleX = scale
    scaleY = scale
}
