/*
 * Shows a loaded bitmap with rounded corners. The displayer holds a corner radius and a padding
 * and builds one RoundedDrawable per image. The drawable's shader paints the bitmap;
 * onBoundsChange scales it to cover the area and centres it, and draw fills a rounded rectangle
 * inset by the padding. Subclasses reuse these protected fields and the drawable for their blur,
 * vignette and fade variants.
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
 * 圆角显示器
 */
public class RoundedDisplayer implements com.nostra13.universalimageloader.core.display.BitmapDisplayer {
	/**
	 * Padding is kept as an int, but the constructors accept it only as a byte, so it lies between
	 * -128 and 127; the one-argument constructor passes 0.
	 */
	protected final int radius, padding;

	public RoundedDisplayer(final int radius) {
		this(radius, (byte) 0);
	}

	public RoundedDisplayer(final int radius, final byte padding) {
		this.radius = radius;
		this.padding = padding;
	}

	@Override
	public void display(final Bitmap bitmap, final ImageAware imageAware, final LoadedFrom loadedFrom) {
		imageAware.setImageDrawable(new RoundedDrawable(bitmap, radius, padding));
	}

	public static class RoundedDrawable extends Drawable {
		protected final RectF bounds = new RectF();
		protected final float radius;
		protected final int padding;
		protected final BitmapShader shader;
		protected final Rect bitmapRect;
		protected final Paint paint;

		public RoundedDrawable(final Bitmap bitmap, final int radius, final int padding) {
			this.radius = radius;
			this.padding = padding;
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// The rectangle leaves out the padding on every side, so its width is the bitmap width
			// minus twice the padding. onBoundsChange uses only its width and height.
			bitmapRect = new Rect(padding, padding, bitmap.getWidth() - padding, bitmap.getHeight() - padding);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(shader);
		}

		@Override
		public void draw(final Canvas canvas) {
			// The same radius is used for the x and y corner radii, so the corners are circular
			// arcs.
			canvas.drawRoundRect(bounds, radius, radius, paint);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		protected void onBoundsChange(final Rect bounds) {
			super.onBoundsChange(bounds);
			// The drawn area is inset by the padding on all four sides; 100x100 bounds with
			// padding 4 give a rectangle from 4 to 96.
			this.bounds.set(padding, padding, bounds.width() - padding, bounds.height() - padding);
			final Matrix matrix = new Matrix();
			final float dx;
			final float dy;
			final float scale;
			// For the aspect test, each bounds dimension has one padding subtracted. A relatively
			// wider bitmap is fitted to the height and centred horizontally; otherwise it is
			// fitted to the width. For example, with padding 0, a 100x200 bitmap in 100x100 gives
			// scale 1.0 and dy = -50.
			if (bitmapRect.width() * (bounds.height() - padding) > (bounds.width() - padding) * bitmapRect.height()) {
				scale = (bounds.height() - padding) / (float) bitmapRect.height();
				dx = ((bounds.width() - padding) - bitmapRect.width() * scale) * 0.5f;
				dy = 0f;
			} else {
				scale = (bounds.width() - padding) / (float) bitmapRect.width();
				dx = 0f;
				dy = ((bounds.height() - padding) - bitmapRect.height() * scale) * 0.5f;
			}
			matrix.setScale(scale, scale);
			// Offsets are rounded to whole pixels and applied after the scale.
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
