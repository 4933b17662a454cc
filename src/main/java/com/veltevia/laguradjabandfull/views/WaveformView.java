package com.veltevia.laguradjabandfull.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * A view that draws the amplitude waveform of a sound.
 */
public class WaveformView extends View {
	/**
	 * paint and bounds are never assigned in the shown code, so onDraw needs them set before
	 * waveform is set.
	 */
	private Paint paint;
	private Rect bounds;
	private float[] points;
	private byte waveform[];

	public WaveformView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (waveform != null) {
			// Four floats per line segment: x1, y1, x2, y2. The array only grows, so a larger
			// buffer is kept and reused.
			if (points == null || points.length < waveform.length * 4) {
				float[] temp = new float[waveform.length * 4];
				points = temp;
			}

			bounds.set(0, 0, getWidth(), getHeight());
			// Draws length-1 segments; a waveform of one sample fills no points.
			for (int i = 0; i < waveform.length - 1; i++) {
				// Compute the coordinates of the current point.
				float x1 = bounds.width() * i / (waveform.length - 1);
				// Adding 128 and casting back to byte flips the sign bit, turning unsigned 8-bit
				// samples into signed values centred on the midline.
				float y1 = bounds.height() / 2 + (byte) (waveform[i] + 128)
						* (bounds.height() / 2) / 128;

				// Compute the coordinates of the next point.
				float x2 = bounds.width() * (i + 1) / (waveform.length - 1);
				float y2 = bounds.height() / 2 + (byte) (waveform[i + 1] + 128)
						* (bounds.height() / 2) / 128;

				// Save the coordinates as floats in the point array.
				points[i * 4] = x1;
				points[i * 4 + 1] = y1;
				points[i * 4 + 2] = x2;
				points[i * 4 + 3] = y2;
			}
			// With a reused larger buffer, stale trailing points from an earlier waveform are
			// drawn too.
			canvas.drawLines(points, paint);
		}
	}
}
