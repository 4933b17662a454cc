/*
 * Draws a byte array as a line graph across the whole view, with each byte becoming one point and
 * consecutive points joined by segments.
 */
package com.veltevia.lagukangenbandfull.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class WaveformView extends View {

    private byte[] waveform;
    private float[] points;
    private Rect bounds;
    private Paint paint;

    public WaveformView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.waveform != null) {
            // Each segment takes four floats (x1, y1, x2, y2). The buffer is reallocated only when
            // it is too small, so draws at the same size reuse it.
            if (this.points == null || this.points.length < this.waveform.length * 4) {
                this.points = new float[this.waveform.length * 4];
            }

            this.bounds.set(0, 0, this.getWidth(), this.getHeight());
            for (int i = 0; i < this.waveform.length - 1; i++) {
                // Integer arithmetic spaces the points evenly. Example: with width 1000 and 5
                // samples, i = 1 gives x = 250.
                this.points[i * 4] = this.bounds.width() * i / (this.waveform.length - 1);
                // Adding 128 and narrowing back to byte turns -128 into 0 (the centre line), -1
                // into 127 and 0 into -128. Example: with height 200 and value 127, y = 100 +
                // 12700/128 = 199.
                this.points[i * 4 + 1] = this.bounds.height() / 2
                        + ((byte) (this.waveform[i] + 128) * (this.bounds.height() / 2) / 128);
                this.points[i * 4 + 2] = this.bounds.width() * (i + 1) / (this.waveform.length - 1);
                this.points[i * 4 + 3] = this.bounds.height() / 2
                        + ((byte) (this.waveform[i + 1] + 128) * (this.bounds.height() / 2) / 128);
            }

            canvas.drawLines(this.points, this.paint);
        }
    }
}
