/*
 * Draws a byte waveform as a connected line across the view, with one segment between each pair of
 * neighbouring samples; nothing is drawn while waveform is null.
 */
package com.veltevia.laguungubandfull.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class WaveformView extends View {
    private float[] lines;
    private byte[] waveform;
    private Paint paint;
    private Rect bounds;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveform != null) {

            // Four floats per segment (x0, y0, x1, y1); the array is reused and only ever grows.
            if(lines == null || lines.length < waveform.length * 4){
                lines = new float[waveform.length * 4];
            }

            bounds.set(0, 0, getWidth(), getHeight());
            for (int i = 0; i < waveform.length - 1; i++) {
                // Spreads samples evenly in integer steps; example: width 300 and 4 samples give x
                // = 0, 100, 200, 300.
                lines[i * 4] = bounds.width() * (i) / (waveform.length - 1);
                // Adding 128 and casting back to byte flips the sign bit, so sample 0 maps to the
                // top of the view and -128 to the middle line.
                lines[i * 4 + 1] = bounds.height() / 2 +
                        ((byte) (waveform[i] + 128)) * (bounds.height() / 2) / 128;
                lines[i * 4 + 2] = bounds.width() * (i+1) / (waveform.length - 1);
                lines[i * 4 + 3] = bounds.height() / 2 +
                        ((byte) (waveform[i + 1] + 128)) * (bounds.height() / 2) / 128;
            }
            canvas.drawLines(lines, paint);
        }
    }
}
