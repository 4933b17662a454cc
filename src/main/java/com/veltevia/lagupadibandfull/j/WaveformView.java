/*
 * When waveform holds samples, onDraw joins each adjacent pair of them with one line segment; x
 * spreads the samples evenly across the view's width, and y places each sample's amplitude around
 * the vertical middle.
 */
package com.veltevia.lagupadibandfull.j;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that draws a sound wave form as connected lines.
 */
public class WaveformView extends View {

    private Paint paint;
    private Rect bounds;
    private float[] points;
    private  byte[] waveform;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (waveform != null) {
            // Reuses the buffer unless it is too small; each segment needs four floats: x0, y0,
            // x1, y1.
            if (points == null || points.length < waveform.length * 4) {
                points = new float[waveform.length * 4];
            }

            bounds.set(0, 0, getWidth(), getHeight());

            for (int i = 0; i < waveform.length - 1; i++) {
                // Integer division, e.g. width 400 and 5 samples put x at 0, 100, 200, 300, 400.
                points[i * 4] = bounds.width() * i / (waveform.length - 1);

                // Adding 128 and casting back flips the sign bit, e.g. height 200 and sample 0
                // give 100 + (-128)*100/128 = 0, the top edge.
                points[i * 4 + 1] = (int) (bounds.height() / 2)
                        + (byte) (waveform[i] + 128) * (bounds.height() / 2)
                        / 128;

                points[i * 4 + 2] = bounds.width() * (i + 1)
                        / (waveform.length - 1);

                points[i * 4 + 3] = (int) (bounds.height() / 2)
                        + (byte) (waveform[i + 1] + 128) * (bounds.height() / 2)
                        / 128;
            }
            canvas.drawLines(points, paint);
        }
    }
}
