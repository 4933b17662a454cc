/*
 * Draws a byte waveform as a line across the whole view, with one segment between each pair of
 * neighbouring samples.
 */
package com.veltevia.lagusheilaon7bandfull.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class WaveformView extends View {
    private byte[] waveform;
    private float[] points;
    private Paint paint;
    private Rect bounds;

    public WaveformView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveform != null) {
            // The buffer is reused and only ever grown. Each segment takes four floats: x0, y0,
            // x1, y1.
            if (points == null || points.length < waveform.length * 4) {
                points = new float[waveform.length * 4];
            }
            bounds.set(0, 0, getWidth(), getHeight());

            for (int i = 0; i < waveform.length - 1; i++) {
                // x uses integer steps: a width of 300 with 4 samples puts points at 0, 100, 200
                // and 300.
                points[i * 4] = bounds.width() * i / (waveform.length - 1);
                // Adding 128 and casting back to byte flips the sign bit. Raw -128 becomes 0 and
                // lands at mid-height; raw 0 becomes -128 and lands at the top.
                points[i * 4 + 1] = bounds.height() / 2
                        + (((byte) (waveform[i] + 128)) * (bounds.height() / 2) / 128);
                points[i * 4 + 2] = bounds.width() * (i + 1) / (waveform.length - 1);
                points[i * 4 + 3] = bounds.height() / 2
                        + (((byte) (waveform[i + 1] + 128)) * (bounds.height() / 2) / 128);
            }

            canvas.drawLines(points, paint);
        }
    }
}
