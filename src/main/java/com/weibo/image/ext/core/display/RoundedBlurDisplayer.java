package com.weibo.image.ext.core.display;

import android.graphics.Bitmap;

import com.a.a.b.a.f;
import com.weibo.image.ext.core.display.blur.NativeBlurProcess;

/**
 * 模糊圆角显示器
 */
public final class RoundedBlurDisplayer extends RoundedDisplayer {
	private final int blurRadius;

	public RoundedBlurDisplayer(final int radius, final int blurRadius) {
		super(radius);
		this.blurRadius = blurRadius;
	}

	@Override
	public void a(final Bitmap bitmap, final com.a.a.b.e.a_2 imageAware, final f loadedFrom) {
		// blurRadius sets the blur strength; radius stays the corner radius.
		final Bitmap blurBitmap = new NativeBlurProcess().blur(bitmap, blurRadius);
		// Nothing is set when the blur gives null or a recycled bitmap.
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			imageAware.a(new RoundedDrawable(blurBitmap, radius, padding));
		}
	}
}
