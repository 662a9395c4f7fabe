/*
 * Blurs the loaded bitmap at blurRadius and shows it through the parent's VignetteDrawable. It
 * uses the inherited corner radius, and the padding is zero.
 */
package com.weibo.image.ext.core.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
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
	public void display(final Bitmap bitmap, final ImageAware imageAware, final LoadedFrom loadedFrom) {
		final Bitmap blurBitmap = new NativeBlurProcess().blur(bitmap, blurRadius);
		// A null or recycled blur result leaves the target unchanged.
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			imageAware.setImageDrawable(new VignetteDrawable(blurBitmap, radius, padding));
		}
	}
}
