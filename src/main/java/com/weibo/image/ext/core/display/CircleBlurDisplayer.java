/*
 * Blurs the loaded bitmap at the given radius and shows the result cut to a circle through the
 * parent's CircleDrawable. The inherited scaling and drawing are used unchanged.
 */
package com.weibo.image.ext.core.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.weibo.image.ext.core.display.blur.NativeBlurProcess;

/**
 * 模糊圆形显示器
 */
public final class CircleBlurDisplayer extends CircleDisplayer {
	private final int radius;

	public CircleBlurDisplayer(final int radius) {
		this.radius = radius;
	}

	@Override
	public void display(final Bitmap bitmap, final ImageAware imageAware, final LoadedFrom loadedFrom) {
		final Bitmap blurBitmap = new NativeBlurProcess().blur(bitmap, radius);
		// A null or recycled blur result leaves the target unchanged; no circle drawable is set.
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			imageAware.setImageDrawable(new CircleDrawable(blurBitmap));
		}
	}
}
