package com.weibo.image.ext.core.display;

import android.graphics.Bitmap;

import com.a.a.b.a.f;
import com.weibo.image.ext.core.display.blur.NativeBlurProcess;

/**
 * 模糊晕影显示器
 */
public final class VignetteBlurDisplayer extends VignetteDisplayer {
	private final int blurRadius;

	public VignetteBlurDisplayer(final int radius, final int blurRadius) {
		super(radius);
		this.blurRadius = blurRadius;
	}

	@Override
	public void a(final Bitmap bitmap, final com.a.a.b.e.a_2 imageAware, final f loadedFrom) {
		final Bitmap blurBitmap = new NativeBlurProcess().blur(bitmap, blurRadius);
		// Nothing is set when the blur gives null or a recycled bitmap; blurRadius is separate
		// from the corner radius.
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			imageAware.a(new VignetteDrawable(blurBitmap, radius, padding));
		}
	}
}
