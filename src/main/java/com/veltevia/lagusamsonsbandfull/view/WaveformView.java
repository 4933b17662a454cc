package com.veltevia.lagusamsonsbandfull.view;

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

        if (waveform != null) {
            // Each line needs four floats (x1, y1, x2, y2), so the buffer holds waveform.length*4
            // floats. The buffer is reused while it is large enough.
            if (points == null || points.length < waveform.length * 4)  { //only two points per byte, so 4 means we draw one line and those points are x,y.
                points = new float[waveform.length * 4];
            }
            // bounds and paint are never assigned in this class. They must be set before a
            // non-null waveform is drawn.
            bounds.set(0, 0, getWidth(), getHeight());

            // Makes n-1 segments for n samples, with x spread evenly across the width. A single
            // sample would divide by zero.
            for (int i = 0; i < waveform.length - 1; i++) {   //from i=0 to 1 ..n-1
                //draw i, then draw i+1
                points[i * 4] = bounds.width() * i / (waveform.length - 1);
                // Adding 128 and casting back to byte turns unsigned 8-bit samples into signed
                // values centred on 0. The result is then scaled to half the view height around
                // the middle.
                points[i * 4 + 1] = bounds.height() / 2 + ((byte) (waveform[i] + 128)) * (bounds.height() / 2) / 128;
                points[i * 4 + 2] = bounds.width() * (i + 1) / (waveform.length - 1);
                points[i * 4 + 3] = bounds.height() / 2 + ((byte) (waveform[i + 1] + 128)) * (bounds.height() / 2) / 128;
            } //rearrange the waveform array from android into the points array for ondraw

            canvas.drawLines(points, paint);  //pass it to the canvas to draw it
        }
    }
}
