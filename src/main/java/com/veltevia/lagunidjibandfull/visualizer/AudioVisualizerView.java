/*
 * Draws waveform bytes as line segments across the whole view. Each neighbouring pair of samples
 * becomes one segment, running from left to right, with the vertical position measured from the
 * middle of the view.
 */
package com.veltevia.lagunidjibandfull.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that draws byte waveform data as connected line segments.
 */
public class AudioVisualizerView extends View {
    /**
     * The samples to draw; onDraw skips drawing while this is null.
     */
    private byte[] waveformData;
    private Paint paint;
    private Rect bounds;
    /**
     * Four floats (x0, y0, x1, y1) per segment; reused between frames and reallocated only when
     * too small.
     */
    private float[] points;

    public AudioVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (waveformData != null) {
            if (points == null || points.length < waveformData.length * 4) {
                points = new float[waveformData.length * 4];
            }

            bounds.set(0, 0, getWidth(), getHeight());

            for (int i = 0; i < waveformData.length - 1; i++) {
                // x steps evenly so the last segment ends at the right edge: with 5 samples and
                // width 400, segment i runs from 100*i to 100*(i+1).
                points[i * 4] = bounds.width() * i / (waveformData.length - 1);
                // Adding 128 and casting back to byte turns unsigned 8-bit samples into signed
                // ones. Sample 128 (byte -128) becomes 0, on the centre line; sample 255 (byte -1)
                // becomes 127, near the bottom edge.
                points[i * 4 + 1] = bounds.height() / 2 + (((byte) (waveformData[i] + 128)) *
                        (bounds.height() / 2) / 128);
                points[i * 4 + 2] = bounds.width() * (i + 1) / (waveformData.length - 1);
                points[i * 4 + 3] = bounds.height() / 2 + (((byte) (waveformData[i + 1] + 128)) *
                        (bounds.height() / 2) / 128);
            }

            canvas.drawLines(points, paint);
        }
    }
}
