/*
 * Plays short property animations on a single view. Each method builds and starts its own
 * ObjectAnimator or AnimatorSet and keeps no reference to it, so calls share no state. Four of the
 * one-shot animations set the view to GONE when they end. The bounce and the spin repeat forever.
 */
package com.evnevan.superfarm.rice.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.View
import android.view.animation.LinearInterpolator
import com.evnevan.superfarm.extension.dp2px

class AnimationUtils {
    companion object {
        /**
         * The start delay of 2200 ms plus the 1500 ms duration means the view goes GONE about 3700
         * ms after the call. Alpha and translation are left at their end values, so a reused view
         * must reset them before it is shown again.
         */
        fun startNumerAnimationDelay(view: View) {
            val translationY = ObjectAnimator.ofFloat(view, "translationY", 0.0f, -dp2px(60.0F).toFloat())
            val alpha = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f)
            val animatorSet = AnimatorSet()
            animatorSet.setStartDelay(2200)
            // setDuration on the set applies to both child animators, so the rise and the fade
            // finish together.
            animatorSet.setDuration(1500)
            animatorSet.playTogether(translationY, alpha)
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    view.visibility = View.GONE
                }
            })
            animatorSet.start()
        }

        /**
         * This is the same rise-and-fade as startNumerAnimationDelay, with no delay, a shorter
         * distance and 800 ms.
         */
        fun startNumerAnimation(view: View) {
            val translationY = ObjectAnimator.ofFloat(view, "translationY", 0.0f, -dp2px(20.0f).toFloat())
            val alpha = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f)
            val animatorSet = AnimatorSet()
            animatorSet.setDuration(800)
            animatorSet.playTogether(translationY, alpha)
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    view.visibility = View.GONE
                }
            })
            animatorSet.start()
        }

        @SuppressLint("WrongConstant")
        fun setTransYRepeatAnimate(view: View) {
            val transY = dp2px(3.0f).toFloat()
            // The five keyframes split the 3000 ms into four 750 ms steps. The sequence ends at 0,
            // the same value it starts from, so each RESTART loops without a jump.
            val translationY = ObjectAnimator.ofFloat(
                view,
                "translationY",
                0.0f, transY, 0f, -transY, 0f
            )
            translationY.duration = (1000 * 3).toLong()
            translationY.repeatCount = ObjectAnimator.INFINITE
            translationY.repeatMode = ObjectAnimator.RESTART
            translationY.start()
        }

        fun setScaleYAnimate(view: View) {
            // Setting the pivot to the height anchors the scaling at the bottom edge. Before
            // layout the height is 0, which puts the pivot at the top.
            view.pivotY = view.height.toFloat()
            // The nine values make eight steps of 125 ms each over 1000 ms, a damped wobble that
            // settles at 1.
            val scaleY = ObjectAnimator.ofFloat(
                view,
                "scaleY",
                1.0f, 1.1f, 1f, 0.9f, 1f, 1.05f, 1f, 0.95f, 1f
            )
            scaleY.setDuration(1000)
            scaleY.start()
        }

        fun setWaterAnimate(view: View) {
            val rotationAnimator = ObjectAnimator.ofFloat(
                view,
                "rotation",
                0f, -15f, 0f, -15f
            )
            // Three steps of about 733 ms each. The view ends tilted at -15 degrees when it is
            // hidden.
            rotationAnimator.duration = 2200
            rotationAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    view.visibility = View.GONE
                }
            })
            rotationAnimator.start()
        }

        fun setHarvestSuccessAnimate(view: View) {
            // -360 and 360 are the same angle, so each repeat continues smoothly. With the linear
            // interpolator this gives one full turn every 5000 ms.
            val rotationAnimator = ObjectAnimator.ofFloat(
                view,
                "rotation",
                -360f, 0f, 360f
            )
            rotationAnimator.duration = 10000
            rotationAnimator.repeatCount = ObjectAnimator.INFINITE
            rotationAnimator.interpolator = LinearInterpolator()
            rotationAnimator.start()
        }

        fun setWaterAlphaAnimate(view: View) {
            val alphaAnimator = ObjectAnimator.ofFloat(
                view, "alpha",
                0f, 1f, 0f, 1f
            )
            // The duration matches setWaterAnimate's 2200 ms, so both finish together if they are
            // started together. Alpha ends at 1 just before the view goes GONE.
            alphaAnimator.duration = 2200
            alphaAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    view.visibility = View.GONE
                }
            })
            alphaAnimator.start()
        }
    }
}
