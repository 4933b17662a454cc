/*
 * Draws a byte waveform as connected line segments spanning the view, one segment per pair of
 * neighbouring samples. The points buffer is reused between draws and grows only when a longer
 * waveform arrives.
 */
package com.veltevia.lagusupermanisdeadbandfull.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class WaveformView extends View {

    private Paint paint;
    private float[] points;
    private Rect bounds;
    private byte[] waveform;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (waveform != null) {
            // Each segment takes four floats (x0, y0, x1, y1), so length * 4 leaves room for all
            // length - 1 segments.
            if (points == null || points.length < waveform.length * 4) {
                points = new float[waveform.length * 4];
            }
            bounds.set(0, 0, getWidth(), getHeight());
            for (int i = 0; i < waveform.length - 1; i++) {
                // X is computed in integer division before it is stored as a float. For example,
                // width 300 with 4 samples gives 0, 100, 200 and 300.
                points[i * 4] = bounds.width() * i / (waveform.length - 1);
                // Adding 128 and casting back to byte treats the sample as unsigned around a
                // midline of 128. For example, with height 200, byte 0 maps to y = 100 - 100 = 0,
                // and byte -128 maps to the centre, 100.
                points[i * 4 + 1] = bounds.height() / 2
                        + ((byte) (waveform[i] + 128)) * (bounds.height() / 2) / 128;
                points[i * 4 + 2] = bounds.width() * (i + 1) / (waveform.length - 1);
                points[i * 4 + 3] = bounds.height() / 2
                        + ((byte) (waveform[i + 1] + 128)) * (bounds.height() / 2) / 128;
            }
            canvas.drawLines(points, paint);
        }
    }
}
