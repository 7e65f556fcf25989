/*
 * Image view that lets ImageView measure itself and then sets its height to the measured width, so
 * it is drawn as a square whose side is that width.
 */
package com.tech.pts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
		public SquareImageView(Context context) {
			super(context);
		}

		public SquareImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public SquareImageView(Context context, AttributeSet attrs, int defaultStyle) {
			super(context, attrs, defaultStyle);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int width = getMeasuredWidth();
			setMeasuredDimension(width, width);
		    }
		}
