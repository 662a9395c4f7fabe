/*
 * Sets the loaded bitmap on the target unchanged. Then, if the image came from a source whose flag
 * is enabled, it animates the wrapped view's alpha property from fromAlpha to toAlpha over
 * duration milliseconds with an accelerating curve. All settings are fixed at construction, and
 * display is the only call made per image.
 */
package com.weibo.image.ext.core.display;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 不透明渐显显示器
 */
public final class AlphaFadeDisplayer implements com.nostra13.universalimageloader.core.display.BitmapDisplayer {
	private final int duration;
	private final boolean fadeNetwork, fadeDisc, fadeMemory;
	private final float fromAlpha, toAlpha;

	public AlphaFadeDisplayer(final int duration, final boolean fadeNetwork, final boolean fadeDisc, final boolean fadeMemory, final float fromAlpha, final float toAlpha) {
		this.duration = duration;
		this.fadeNetwork = fadeNetwork;
		this.fadeDisc = fadeDisc;
		this.fadeMemory = fadeMemory;
		this.fromAlpha = fromAlpha;
		this.toAlpha = toAlpha;
	}

	@Override
	public void display(final Bitmap bitmap, final ImageAware imageAware, final LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(bitmap);
		// Each flag turns on fading for its own source only; with fadeNetwork true and fadeMemory
		// false, a fresh download fades in while a memory-cache hit appears at once.
		if (fadeNetwork && loadedFrom == LoadedFrom.NETWORK || fadeDisc && loadedFrom == LoadedFrom.DISC_CACHE || fadeMemory && loadedFrom == LoadedFrom.MEMORY_CACHE) {
			final View view = imageAware.getWrappedView();
			final int duration = this.duration;
			final float fromAlpha = this.fromAlpha;
			final float toAlpha = this.toAlpha;
			// When getWrappedView returns null, the bitmap has already been set and only the fade
			// is skipped.
			if (view != null) {
				// ObjectAnimator writes the view's alpha property itself, so the view stays at
				// toAlpha after the animation ends.
				final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha);
				animator.setDuration(duration);
				animator.setInterpolator(new AccelerateInterpolator());
				animator.start();
			}
		}
	}
}
