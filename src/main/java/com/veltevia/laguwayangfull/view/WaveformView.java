/*
 * Draws byte samples as a line across the whole view, one segment between each pair of
 * neighbouring samples.
 */
package com.veltevia.laguwayangfull.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class WaveformView extends View {
    private Paint paint;
    private byte waveform[];
    private float lines[];
    private Rect bounds;

    public WaveformView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

               
        if (waveform != null) {
            // Each segment takes four floats: start x and y, then end x and y. The buffer is
            // replaced only when it is too small.
            if (lines == null || lines.length < waveform.length * 4) {
                lines = new float[waveform.length * 4];
            }
            bounds.set(0, 0, getWidth(), getHeight());
            for (int i = 0; i < waveform.length -1; i++) {
                // x runs from 0 for the first sample to the full width for the last, using integer
                // division.
                lines[i * 4] = bounds.width() * i / (waveform.length - 1);

                // Adding 128 and casting back to byte flips the sign bit. An unsigned sample of
                // 128 lands at mid-height, and 255 becomes 127, near the bottom.
                lines[i * 4 + 1] = bounds.height() / 2
                        + ((byte) (waveform[i] + 128)) * (bounds.height() / 2)
                        / 128;
                lines[i * 4 + 2] = bounds.width() * (i + 1)
                        / (waveform.length - 1);
                lines[i * 4 + 3] = bounds.height() / 2
                        + ((byte) (waveform[i + 1] + 128)) * (bounds.height() / 2)
                        / 128;
               
            }
            canvas.drawLines(lines, paint);
        }
    }

}
