/*
 * Draws a byte waveform as connected line segments across the whole view, one segment per pair of
 * neighbouring samples, with x spread evenly over the width and y measured from the vertical
 * centre.
 */
package com.veltevia.lagunaifbandfull.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A class that draws waveforms on a given Canvas.
 */
public class WaveformView extends View {
    private byte[] waveform;
    private Rect bounds;
    private Paint paint;
    private float[] points;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (waveform != null) {
            // The buffer is reused between draws and grows only when it is too small; each segment
            // takes four floats: x0, y0, x1, y1.
            if (points == null || points.length < waveform.length * 4) {
                points = new float[waveform.length * 4];
            }

            bounds.set(0, 0, getWidth(), getHeight());

            for (int i = 0; i < waveform.length - 1; i++) {
                // Integer division places the x values; e.g. width 1000 and five samples give 0,
                // 250, 500, 750, 1000.
                points[i * 4] = bounds.width() * i / (waveform.length - 1);
                // Adding 128 and casting to byte turns an unsigned 8-bit sample into a signed one
                // centred on 0; e.g. with height 200 a stored 0 becomes -128, so y = 100 - 100 =
                // 0.
                points[i * 4 + 1] = bounds.height() / 2
                        + (((byte) (waveform[i] + 128)) * (bounds.height() / 2)) / 128;

                points[i * 4 + 2] = bounds.width() * (i + 1) / (waveform.length - 1);
                points[i * 4 + 3] = bounds.height() / 2
                        + (((byte) (waveform[i + 1] + 128)) * (bounds.height() / 2)) / 128;
            }

            canvas.drawLines(points, paint);
        }
    }
}
