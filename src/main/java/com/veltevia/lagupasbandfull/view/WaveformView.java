/*
 * Draws byte samples as a connected line across the view, one segment between each pair of
 * neighbouring samples.
 */
package com.veltevia.lagupasbandfull.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class WaveformView extends View {

	/**
	 * The waveform data
	 */
	private byte[] levels = null;

	/**
	 * Scratch rectangle to use during onDraw
	 */
	private Rect bounds;

	/**
	 * Scratch buffer to use during onDraw
	 */
	private float[] points;

	
	
	private Paint paint;

	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Broad checks
		if (levels == null)
			return;

		// Four floats per segment (start x, y, end x, y); the buffer is reused and only grows.
		if (points == null || points.length < levels.length * 4) {
			points = new float[levels.length * 4];
		}

		bounds.set(0, 0, getWidth(), getHeight());

		for (int i = 0; i < levels.length - 1; i++) {
			points[i * 4] = bounds.width() * i / (levels.length - 1);
			// Adding 128 and recasting to byte flips the sign bit: with height 200, a sample of 0
			// becomes -128 and y = 100 + (-128*100)/128 = 0, the top edge.
			points[i * 4 + 1] = bounds.height() / 2
					+ ((((byte) (levels[i] + 128)) * (bounds.height() / 2)) / 128);
			points[i * 4 + 2] = bounds.width() * (i + 1) / (levels.length - 1);
			points[i * 4 + 3] = bounds.height() / 2
					+ ((((byte) (levels[i + 1] + 128)) * (bounds.height() / 2)) / 128);
		}
		canvas.drawLines(points, paint);

	}
}
