package com.weibo.image.ext.core.display;

import android.graphics.Bitmap;

import com.a.a.b.a.f;
import com.weibo.image.ext.core.display.blur.NativeBlurProcess;

/**
 * 模糊显示器
 */
public class BlurDisplayer implements com.a.a.b.c.a_2 {
	private final int radius;

	public BlurDisplayer(final int radius) {
		this.radius = radius;
	}

	@Override
	public void a(final Bitmap bitmap, final com.a.a.b.e.a_2 imageAware, final f loadedFrom) {
		// A null or recycled result is skipped, so the target keeps whatever it showed before.
		final Bitmap blurBitmap = new NativeBlurProcess().blur(bitmap, radius);
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			imageAware.a(blurBitmap);
		}
	}
}
