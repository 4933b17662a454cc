/*
 * Draws a byte waveform as connected line segments scaled to the view's current size. Each pair of
 * adjacent samples becomes one segment of four floats in linePoints, and the array is reused
 * between frames.
 */
package com.veltevia.lagutahtabandfull.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class VisualizerView2 extends View {
    private byte[] waveform;
    private float[] linePoints;
    private Rect bounds;
    private Paint paint;

    public VisualizerView2(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveform != null) {
            // The array grows only when it is too small, so redraws with the same sample count
            // allocate nothing.
            if (linePoints == null || linePoints.length < waveform.length * 4) {
                linePoints = new float[waveform.length * 4];
            }
            bounds.set(0, 0, this.getWidth(), this.getHeight());
            for (int i = 0; i < waveform.length - 1; i++) {
                // Integer x spacing: with width 300 and 4 samples, x is 0, 100, 200 and 300.
                linePoints[i * 4] = bounds.width() * i / (waveform.length - 1);
                // Adding 128 and casting back to byte flips the sign bit, so an unsigned sample
                // maps onto -128..127; with height 200, sample 128 gives 0 and y 100, and sample 0
                // gives -128 and y 0.
                linePoints[i * 4 + 1] = bounds.height() / 2
                        + ((byte) (waveform[i] + 128)) * (bounds.height() / 2) / 128;
                linePoints[i * 4 + 2] = bounds.width() * (i + 1) / (waveform.length - 1);
                linePoints[i * 4 + 3] = bounds.height() / 2
                        + ((byte) (waveform[i + 1] + 128)) * (bounds.height() / 2)
                        / 128;
            }
            canvas.drawLines(linePoints, paint);
        }
    }

}
