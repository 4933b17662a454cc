/*
 * Draws an array of byte samples as connected line segments across the full width of the view.
 * Each sample is read as an unsigned value, with 128 at the vertical centre. onDraw does nothing
 * while waveform is null, and it reuses linePoints whenever that array is large enough.
 */
package com.veltevia.lagutanggabandfull.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Visualize waveform with canvas
 */
public class WaveformView extends View {

    private Paint paint;
    private Rect bounds;

    private byte[] waveform;
    private float[] linePoints;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draw frame repetitively with canvas
     * 
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw only when waveform data is present
        if (this.waveform != null) {
            // Each segment takes four floats (x1, y1, x2, y2), and the array is reallocated only
            // when it is too small.
            if (this.linePoints == null || this.linePoints.length < this.waveform.length * 4) {
                this.linePoints = new float[this.waveform.length * 4];
            }

            bounds.set(0, 0, getWidth(), getHeight());

            // n samples give n - 1 segments; with a single sample the loop never runs, so the
            // division by waveform.length - 1 is never done with zero.
            for (int i = 0; i < waveform.length - 1; i++) {
                // All of this is integer arithmetic that spreads the samples evenly from 0 to the
                // width: 5 samples on a 400 px view give x = 0, 100, 200, 300, 400.
                linePoints[i * 4] = bounds.width() * i / (waveform.length - 1);
                // Adding 128 and casting back to byte turns unsigned storage into a signed offset
                // from the centre. With height 200: stored 0 gives y = 0, stored -128 gives 100,
                // stored -1 gives 100 + 127 * 100 / 128 = 199.
                linePoints[i * 4 + 1] = (bounds.height() / 2)
                        + ((byte) (waveform[i] + 128)) * (bounds.height() / 2) / 128;
                linePoints[i * 4 + 2] = (bounds.width() * (i + 1)) / (waveform.length - 1);
                linePoints[i * 4 + 3] = (bounds.height() / 2)
                        + ((byte) (waveform[i + 1] + 128)) * (bounds.height() / 2) / 128;
            }

            canvas.drawLines(linePoints, this.paint);
        }
    }

}
