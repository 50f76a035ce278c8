/*
 * Draws a speed gauge from an integer KB/s value given to setCreditValue. The track and the arc
 * both start at 135° and span up to 270°, which leaves the gap at the bottom. The arc's sweep is
 * proportional to value up to FULL_SCALE_KB, and the speed text is drawn in the middle.
 */
package com.xt.powersave.quick.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.xt.powersave.quick.speed.SJSizeUtils;

/**
 * A dial for a speed in KB/s: a 270° track whose arc fills up to FULL_SCALE_KB, with the speed in
 * MB/s in its middle.
 */
public class SpeedTestView extends View {
    private static final float FULL_SCALE_KB = 100 * 1024f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int value;

    public SpeedTestView(Context context) {
        this(context, null);
    }

    public SpeedTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Strokes and text are sized in dp and scaled by density, so a 12 dp stroke is 36 px at
        // density 3.
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(12 * density);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(12 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(28 * density);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setCreditValue(int value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The dial uses the smaller side and starts at the top-left corner, so in a wide view it
        // sits on the left.
        oval.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(oval, 135, 270, false, trackPaint);
        // Negative values draw no arc, and values above the full scale draw all 270°. 51200 KB/s
        // sweeps 135°.
        canvas.drawArc(oval, 135, 270 * Math.min(1f, Math.max(0, value) / FULL_SCALE_KB), false, arcPaint);
        // The value is divided by 1024.0 before formatting, so 1536 KB/s reaches formatDouble as
        // 1.5. The text baseline is at the centre.
        canvas.drawText(SJSizeUtils.formatDouble(value / 1024.0) + "MB/S", size / 2, size / 2, textPaint);
    }
}
