/*
 * Draws a byte array as a connected line across the view, one segment between each pair of
 * adjacent samples, stretched to the full width and centred vertically.
 */
package com.veltevia.lagugeishabandfull.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class WaveformView extends View {

	private byte[] waveformData;
	private Rect bounds;
	private Paint paint;
	private float[] points;


	public WaveformView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (waveformData == null)
			return;
		// drawLines takes four floats per segment. The buffer is reused across frames and is
		// reallocated only when the data grows.
		if (points == null || points.length < waveformData.length * 4) {
			points = new float[waveformData.length * 4];
		}
		bounds.set(0, 0, getWidth(), getHeight());
		for (int i = 0; i < waveformData.length - 1; i++) {
			points[i * 4] = bounds.width() * i / (waveformData.length - 1);
			// Adding 128 and casting back to byte flips the sign bit. A stored -128 becomes 0 and
			// sits at height/2, while a stored 0 becomes -128 and maps to the top edge.
			points[i * 4 + 1] = bounds.height()
					/ 2 + ((byte) (waveformData[i] + 128)) * (bounds.height() / 2) / 128;
			points[i * 4 + 2] = bounds.width() * (i + 1)
					/ (waveformData.length - 1);
			points[i * 4 + 3] = bounds.height() / 2
					+ ((byte) (waveformData[i + 1] + 128)) * (bounds.height() / 2)
					/ 128;
		}
		canvas.drawLines(points, paint);
	}
}
