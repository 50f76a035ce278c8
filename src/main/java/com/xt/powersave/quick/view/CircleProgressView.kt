/*
 * Draws a full background ring and, on top of it, a clockwise arc that starts at the top and
 * sweeps progress times 3.6 degrees. setProgress clamps the value to 0..100. It then either sets
 * the value and redraws at once, or animates from the current value over 800 ms, redrawing on
 * every frame.
 */
package com.xt.powersave.quick.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring whose arc shows progress out of 100, optionally animated to the new value.
 */
class CircleProgressView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var progress = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()

    fun setProgress(value: Float, animate: Boolean) {
        val target = value.coerceIn(0f, 100f)
        if (animate) {
            // Each animated call starts a new animator from whatever progress is at that moment.
            ValueAnimator.ofFloat(progress, target).apply {
                duration = 800
                addUpdateListener {
                    progress = it.animatedValue as Float
                    invalidate()
                }
            }.start()
        } else {
            progress = target
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is a twelfth of the smaller side, and the oval is inset by one full stroke
        // width. A 240 px square gets a 20 px stroke and an oval from 20 to 220.
        val stroke = Math.min(width, height) / 12f
        paint.strokeWidth = stroke
        oval.set(stroke, stroke, width - stroke, height - stroke)
        paint.color = Color.parseColor("#E0E0E0")
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.color = Color.parseColor("#2BC36B")
        canvas.drawArc(oval, -90f, progress * 3.6f, false, paint)
    }
}
