/*
 * Shows the loaded bitmap as a circle with a thin white ring around it. It reuses the parent's
 * circle drawable, shader and scaling matrix and changes only how the drawable paints.
 */
package com.weibo.image.ext.core.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 圆形边框显示器
 */
public final class CircleBorderDisplayer extends CircleDisplayer {
	@Override
	public void display(final Bitmap bitmap, final ImageAware imageAware, final LoadedFrom loadedFrom) {
		imageAware.setImageDrawable(new CircleBorderDrawable(bitmap));
	}

	public static final class CircleBorderDrawable extends CircleDrawable {
		public CircleBorderDrawable(final Bitmap bitmap) {
			super(bitmap);
		}

		@Override
		public void draw(final Canvas canvas) {
			// The oval is inset 1 px on each side so that the 2 px stroke, which is centred on its
			// path, stays inside the bounds; a 100 px wide area gives a ring of radius 49 that
			// covers 48 to 50.
			final RectF bounds = new RectF(this.bounds.left + 1, this.bounds.top + 1, this.bounds.right - 1, this.bounds.bottom - 1);
			final Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2f);
			canvas.drawOval(bounds, paint);
			// The image circle's radius is half the width minus 2, so with 100 px it is 48 and
			// sits just inside the ring; the radius depends on width only.
			canvas.drawCircle(this.bounds.width() / 2.0f, this.bounds.height() / 2.0f, this.bounds.width() / 2.0f - 2.0f, this.paint);
		}
	}
}
