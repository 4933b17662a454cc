/*
 * Draws the waveform samples as a polyline spanning the whole view, one line segment of four
 * coordinates per pair of neighbouring samples; nothing is drawn while waveform is null.
 */
package com.veltevia.lagunoahbandfull.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class WaveformView extends View {

    private byte[] waveform;
    private float[] points;
    private Rect bounds;
    private Paint paint;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (waveform != null) {
            // The buffer is only grown, never shrunk, so it can be longer than the current
            // waveform needs.
            if (points == null || points.length < waveform.length * 4) {
                points = new float[waveform.length * 4];
            }

            bounds.set(0, 0, getWidth(), getHeight());

            for (int i = 0; i < waveform.length - 1; i++) {
                points[i * 4] = bounds.width() * i / (waveform.length - 1);
                // Adding 128 and casting back to byte flips the sign bit, so a stored -128 becomes
                // 0 and sits at the vertical centre. With height 200, a flipped value of 64 gives
                // 100 + 64 * 100 / 128 = 150.
                points[i * 4 + 1] = bounds.height() / 2 + ((byte) (waveform[i] + 128)) * (bounds.height() / 2) / 128;
                points[i * 4 + 2] = bounds.width() * (i + 1) / (waveform.length - 1);
                points[i * 4 + 3] = bounds.height() / 2 + ((byte) (waveform[i + 1] + 128)) * (bounds.height() / 2) / 128;
            }

            canvas.drawLines(points, paint);
        }
    }
}
