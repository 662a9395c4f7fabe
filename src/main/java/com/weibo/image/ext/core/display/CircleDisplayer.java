/*
 * Shows a loaded bitmap cut to a circle. CircleDrawable paints with a shader built from the
 * bitmap. Whenever its bounds change, onBoundsChange scales the bitmap to cover the area and
 * centres it, and draw fills a circle of half the bounds width with that shader. Subclasses reuse
 * the drawable and its protected fields for their blur, border and fade variants.
 */
package com.weibo.image.ext.core.display;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 圆形显示器
 */
public class CircleDisplayer implements com.nostra13.universalimageloader.core.display.BitmapDisplayer {
	@Override
	public void display(final Bitmap bitmap, final ImageAware imageAware, final LoadedFrom loadedFrom) {
		imageAware.setImageDrawable(new CircleDrawable(bitmap));
	}

	public static class CircleDrawable extends Drawable {
		/**
		 * Holds the drawable's size with its origin at zero and is filled by onBoundsChange. Until
		 * bounds are set it is empty, so draw paints a circle of radius 0.
		 */
		protected final RectF bounds = new RectF();
		protected final BitmapShader shader;
		protected final Rect bitmapRect;
		protected final Paint paint;

		public CircleDrawable(final Bitmap bitmap) {
			// CLAMP repeats the edge pixels anywhere the scaled bitmap does not reach.
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(shader);
		}

		@Override
		public void draw(final Canvas canvas) {
			canvas.drawCircle(bounds.width() / 2.0f, bounds.height() / 2.0f, bounds.width() / 2.0f, paint);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		protected void onBoundsChange(final Rect bounds) {
			super.onBoundsChange(bounds);
			this.bounds.set(0f, 0f, bounds.width(), bounds.height());
			final Matrix matrix = new Matrix();
			final float dx;
			final float dy;
			final float scale;
			// Compares aspect ratios by cross-multiplying instead of dividing. A bitmap that is
			// relatively wider is scaled to the full height and centred horizontally. For example,
			// 200x100 in 100x100 bounds gives scale 1.0 and dx = (100-200)/2 = -50.
			if (bitmapRect.width() * bounds.height() > bounds.width() * bitmapRect.height()) {
				scale = bounds.height() / (float) bitmapRect.height();
				dx = (bounds.width() - bitmapRect.width() * scale) * 0.5f;
				dy = 0f;
			} else {
				scale = bounds.width() / (float) bitmapRect.width();
				dx = 0f;
				dy = (bounds.height() - bitmapRect.height() * scale) * 0.5f;
			}
			matrix.setScale(scale, scale);
			// The offsets are rounded to whole pixels. Because postTranslate is applied after the
			// scale, they are measured in drawable pixels.
			matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
			shader.setLocalMatrix(matrix);
		}

		@Override
		public void setAlpha(final int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(final ColorFilter cf) {
			paint.setColorFilter(cf);
		}
	}
}
