/*
 * Counts a TextView from one decimal string to another over duration milliseconds. animateBetween
 * parses both strings as BigDecimal and shows the start text. On each animator frame it then
 * interpolates in a straight line and writes the value, rounded half-up to the larger of the two
 * scales. The counting flag lets those frame updates pass through setText without cancelling the
 * animator.
 */
package com.xt.powersave.quick.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A TextView that counts from one number to another, with as many decimals as the wider of the two.
 * Any other setText stops the count, so a real value replaces it at once.
 */
public class NumberAnimTextView extends TextView {
    private ValueAnimator animator;
    private long duration = 1000;
    private boolean counting;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateBetween(String from, String to) {
        // Both strings must be plain decimals; anything BigDecimal cannot parse throws
        // NumberFormatException before the text changes.
        final BigDecimal start = new BigDecimal(from);
        final BigDecimal end = new BigDecimal(to);
        final int scale = Math.max(start.scale(), end.scale());
        // This setText runs with counting false, so it first cancels any earlier count still held
        // in animator.
        setText(from);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            BigDecimal value = start.add(end.subtract(start)
                    .multiply(BigDecimal.valueOf(animation.getAnimatedFraction())));
            counting = true;
            // From 1.5 to 10 at fraction 0.5 the value is 5.75, shown as 5.8 with scale 1.
            setText(value.setScale(scale, RoundingMode.HALF_UP).toPlainString());
            counting = false;
        });
        animator.start();
    }

    public void setDuration(long duration) {
        this.duration = duration;
        if (animator != null) {
            animator.setDuration(duration);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!counting && animator != null) {
            // animator is cleared before cancel so that a later setDuration no longer reaches the
            // cancelled animator.
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
        super.setText(text, type);
    }
}
