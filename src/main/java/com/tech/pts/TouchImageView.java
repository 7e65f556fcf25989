package com.tech.pts;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image that zooms with two fingers (1 to 4 times) and pans with one while zoomed.
 */
public class TouchImageView extends NetworkImageView {
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float scale = 1f, lastX, lastY;

	public TouchImageView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
				scale *= factor;
				Drawable drawable = getDrawable();
				if (getScaleType() != ScaleType.MATRIX && drawable != null) {
					// start from the picture as it is fitted to the view
					matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
							new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.FILL);
				}
				setScaleType(ScaleType.MATRIX);
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			lastX = event.getX();
			lastY = event.getY();
		}
		// while zoomed the pager must not take the drag for a swipe
		getParent().requestDisallowInterceptTouchEvent(scale > 1f);
		return true;
	}
}
