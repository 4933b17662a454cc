/*
 * Draws a byte waveform as a polyline that spans the view's full width and height. While waveform
 * is null, onDraw draws nothing. Otherwise each adjacent pair of samples becomes one segment in
 * the reused points buffer, which is passed to Canvas.drawLines.
 */
package com.veltevia.lagustinkybandfull.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class VisualizerView extends View {
    private byte[] waveform;
    /**
     * Holds four floats (x0, y0, x1, y1) per segment and is reallocated only when it is too short.
     */
    private float[] points;
    private Rect bounds = new Rect();
    private Paint paint = new Paint();

    public VisualizerView(Context context) {
        super(context);

        init();
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        waveform = null;

        paint.setStrokeWidth(1f);
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(0, 128, 255));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (waveform == null) {
            return;
        }

        if (points == null || points.length < waveform.length * 4) {
            points = new float[waveform.length * 4];
        }

        bounds.set(0, 0, getWidth(), getHeight());

        // A single sample gives no segment, so the divisor waveform.length - 1 is never zero
        // inside the loop.
        for (int i = 0; i < waveform.length - 1; i++) {
            points[i * 4] = bounds.width() * i / (waveform.length - 1);
            // Adding 128 and casting to byte re-centres the sample. Byte 0 becomes -128, so y = 0
            // (top), and byte -128 becomes 0, so y = h/2. The arithmetic is integer and is
            // truncated.
            points[i * 4 + 1] = bounds.height() / 2
                    + ((byte) (waveform[i] + 128)) * (bounds.height() / 2) / 128;
            points[i * 4 + 2] = bounds.width() * (i + 1) / (waveform.length - 1);
            points[i * 4 + 3] = bounds.height() / 2
                    + ((byte) (waveform[i + 1] + 128)) * (bounds.height() / 2) / 128;
        }

        canvas.drawLines(points, paint);
    }
}
