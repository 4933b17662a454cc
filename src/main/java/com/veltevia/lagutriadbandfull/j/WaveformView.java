/*
 * Draws a waveform byte array as connected line segments across the view, mapping sample index to
 * x and each byte, read as unsigned with 128 on the centre line, to y.
 */
package com.veltevia.lagutriadbandfull.j;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class WaveformView extends View {
	private byte[] waveform;
	private float[] points;
	private Paint paint;
	private Rect bounds;

	public WaveformView(Context context) {
		super(context);
	}

	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (waveform != null) {
			if (points == null || points.length < waveform.length * 4) {
				points = new float[waveform.length * 4];
			}

			bounds.set(0, 0, getWidth(), getHeight());

			for (int i = 0; i < waveform.length - 1; i++) {
				points[i * 4] = bounds.width() * i / (waveform.length - 1);
				// Adding 128 and casting back to byte flips the sign bit; with height 200, a byte
				// of -128 becomes 0 and y = 100, the middle, while a byte of 0 becomes -128 and y
				// = 0, the top.
				points[i * 4 + 1] = bounds.height() / 2
						+ (((byte) (waveform[i] + 128)) * (bounds.height() / 2) / 128);
				points[i * 4 + 2] = bounds.width() * (i + 1)
						/ (waveform.length - 1);
				points[i * 4 + 3] = bounds.height() / 2
						+ (((byte) (waveform[i + 1] + 128)) * (bounds.height() / 2) / 128);
			}
			canvas.drawLines(points, paint);
		}
	}
}
