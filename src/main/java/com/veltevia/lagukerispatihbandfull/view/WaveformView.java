/*
 * Draws an array of 8-bit samples as a joined line across the view's full width, centred on the
 * vertical midline. Each neighbouring pair of samples becomes one segment drawn by a single
 * drawLines call.
 */
package com.veltevia.lagukerispatihbandfull.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class WaveformView extends View {

    private byte[] waveform;
    private Paint paint;
    private Rect bounds;
    private float[] linePoints;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveform != null) {
            // Each segment needs four floats (x0, y0, x1, y1). The buffer is reused and only
            // grows, so redraws of the same size allocate nothing.
            if (linePoints == null || linePoints.length < waveform.length * 4) {
                linePoints = new float[waveform.length * 4];
            }

            bounds.set(0, 0, getWidth(), getHeight());

            for (int i = 0; i < waveform.length - 1; i++) {
                // Integer division spreads the samples from 0 to the full width. For example, a
                // width of 1000 with 101 samples places one point every 10 pixels.
                linePoints[i * 4] = bounds.width() * i / (waveform.length - 1);
                // Adding 128 and casting back to byte shifts the value: -128 becomes 0 and lands
                // on the midline, 0 becomes -128 at the top edge, and -1 becomes 127 near the
                // bottom.
                linePoints[i * 4 + 1] = (bounds.height() / 2) + (((byte) (waveform[i] + 128)) * (bounds.height() / 2) / 128);
                linePoints[i * 4 + 2] = bounds.width() * (i + 1) / (waveform.length - 1);
                linePoints[i * 4 + 3] = (bounds.height() / 2) + (((byte) (waveform[i + 1] + 128)) * (bounds.height() / 2) / 128);
            }

            canvas.drawLines(linePoints, paint);
        }
    }

}
