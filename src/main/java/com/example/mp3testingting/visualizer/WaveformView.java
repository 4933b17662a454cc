package com.example.mp3testingting.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class WaveformView extends View {
    private Paint paint;
    private byte[] waveform;
    private float[] points;
    private Rect bounds;

    public WaveformView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a waveform has been assigned.
        if (waveform != null) {
            // Update the lines
            // If there is no line array or it is too short for the
            // waveform length, create a new line array
            if (points == null || points.length < waveform.length * 4) {
                points = new float[waveform.length * 4];
            }

            // Reset rect bounds and update with View bounds
            bounds.set(0, 0, getWidth(), getHeight());

            // Segment i joins sample i to sample i+1, so a waveform of n samples gives n-1 lines.
            for (int i = 0; i < waveform.length - 1; i++) {
                points[i * 4] = bounds.width() * i / (waveform.length - 1);
                points[i * 4 + 1] = bounds.height() / 2
                        + (((byte) (waveform[i] + 128)) * (bounds.height() / 2) / 128);
                points[i * 4 + 2] = bounds.width() * (i + 1)
                        / (waveform.length - 1);
                points[i * 4 + 3] = bounds.height() / 2
                        + (((byte) (waveform[i + 1] + 128)) * (bounds.height() / 2) / 128);
            }

            // Draw the lines onto the canvas
            canvas.drawLines(points, paint);
        }
    }
}
