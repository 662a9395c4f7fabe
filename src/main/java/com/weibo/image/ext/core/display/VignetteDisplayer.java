/*
 * Shows a rounded-corner image that darkens towards its edges. VignetteDrawable first lets the
 * parent set the bitmap shader's scaling. It then replaces the paint's shader with one that
 * composes the bitmap shader and a radial gradient, so the parent's draw paints both inside the
 * same rounded rectangle.
 */
package com.weibo.image.ext.core.display;

import android.graphics.Bitmap;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 晕影显示器
 */
public class VignetteDisplayer extends RoundedDisplayer {
	public VignetteDisplayer(int radius) {
		super(radius);
	}

	public VignetteDisplayer(int radius, byte padding) {
		super(radius, padding);
	}

	@Override
	public void display(final Bitmap bitmap, final ImageAware imageAware, final LoadedFrom loadedFrom) {
		imageAware.setImageDrawable(new VignetteDrawable(bitmap, radius, padding));
	}

	protected static final class VignetteDrawable extends RoundedDrawable {
		VignetteDrawable(final Bitmap bitmap, final int radius, final int padding) {
			super(bitmap, radius, padding);
		}

		@Override
		protected void onBoundsChange(final Rect bounds) {
			super.onBoundsChange(bounds);
			// The gradient is transparent from its centre out to 70% of its radius, then darkens
			// to half-opaque black. Its centre y is divided by 0.7, and the 0.7 y-scale applied
			// below brings it back, so the shading becomes an ellipse squashed vertically. With
			// 100x100 bounds, the radius is 65 and the centre is (50, 71.4) before scaling and
			// (50, 50) after.
			final Shader vignetteShader = new RadialGradient(this.bounds.centerX(), this.bounds.centerY() * 1.0f / 0.7f, this.bounds.centerX() * 1.3f, new int[] { 0, 0, 0x7F000000 }, new float[] {
					0.0f, 0.7f, 1.0f }, Shader.TileMode.CLAMP);
			final Matrix matrix = new Matrix();
			matrix.setScale(1.0f, 0.7f);
			vignetteShader.setLocalMatrix(matrix);
			// SRC_OVER lays the gradient over the bitmap. Running this after super means the
			// bitmap shader already has its scaling matrix, and the composed shader is rebuilt on
			// every bounds change.
			this.paint.setShader(new ComposeShader(this.shader, vignetteShader, PorterDuff.Mode.SRC_OVER));
		}
	}
}
