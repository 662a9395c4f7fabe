/*
 * Blurs each loaded bitmap with the native blur process at the fixed radius and shows the blurred
 * copy instead of the original. Subclasses call this display and then add their own effect.
 */
package com.weibo.image.ext.core.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.weibo.image.ext.core.display.blur.NativeBlurProcess;

/**
 * 模糊显示器
 */
public class BlurDisplayer implements com.nostra13.universalimageloader.core.display.BitmapDisplayer {
	private final int radius;

	public BlurDisplayer(final int radius) {
		this.radius = radius;
	}

	@Override
	public void display(final Bitmap bitmap, final ImageAware imageAware, final LoadedFrom loadedFrom) {
		final Bitmap blurBitmap = new NativeBlurProcess().blur(bitmap, radius);
		// If the blur returns null or a recycled bitmap, nothing is set, and the target keeps what
		// it showed before.
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			imageAware.setImageBitmap(blurBitmap);
		}
	}
}
