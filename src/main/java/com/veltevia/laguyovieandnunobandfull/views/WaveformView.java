/*
 * Draws a byte waveform as a joined line across the full view width, with each sample mapped to a
 * vertical offset from the middle line.
 */
package com.veltevia.laguyovieandnunobandfull.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class WaveformView extends View {
  private Paint paint;

  private byte[] waveform;
  private Rect bounds;
  private float[] points;

  public WaveformView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStrokeWidth(2.0f);
    paint.setColor(Color.BLACK);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(Paint.Cap.ROUND);
  }

  public WaveformView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);

  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (waveform != null) {
      // The points buffer is reused across frames and only grown; drawLines needs four floats per
      // segment.
      if (points == null || points.length < waveform.length * 4) {
        points = new float[waveform.length * 4];
      }
      bounds.set(0, 0, getWidth(), getHeight());
      for (int i = 0; i < waveform.length - 1; i++) {
        // Integer division spreads n samples over the width in n-1 equal steps. For width 300 and
        // 4 samples, x is 0, 100, 200 and 300.
        points[i * 4] = bounds.width() * i / (waveform.length - 1);
        // Adding 128 and casting back to byte flips the sign bit. Example: with height 200, sample
        // -1 becomes 127 and maps to 100 + 12700 / 128 = 199.
        points[i * 4 + 1] = bounds.height() / 2 + ((((byte) (waveform[i] + 128)) * (bounds.height() / 2)) / 128);
        points[i * 4 + 2] = bounds.width() * (i + 1) / (waveform.length - 1);
        points[i * 4 + 3] = bounds.height() / 2 + ((((byte) (waveform[i + 1] + 128)) * (bounds.height() / 2)) / 128);
      }
      canvas.drawLines(points, paint);
    }
  }
}
