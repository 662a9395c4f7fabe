/*
 * Shows the parent's rounded-corner drawable with zero padding. Then, for sources whose flag is
 * enabled, it animates the wrapped view's alpha property from fromAlpha to toAlpha over
 * fadeDuration milliseconds with a decelerating curve.
 */
package com.weibo.image.ext.core.display;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 圆角渐显显示器
 */
public final class RoundedFadeDisplayer extends RoundedDisplayer {
	private final int fadeDuration;
	private final boolean fadeNetwork, fadeDisc, fadeMemory;
	private final float fromAlpha, toAlpha;

	public RoundedFadeDisplayer(final int radius, final int fadeDuration, final boolean fadeNetwork, final boolean fadeDisc, final boolean fadeMemory, final float fromAlpha, final float toAlpha) {
		super(radius, (byte) 0);
		this.fadeDuration = fadeDuration;
		this.fadeNetwork = fadeNetwork;
		this.fadeDisc = fadeDisc;
		this.fadeMemory = fadeMemory;
		this.fromAlpha = fromAlpha;
		this.toAlpha = toAlpha;
	}

	@Override
	public void display(final Bitmap bitmap, final ImageAware imageAware, final LoadedFrom loadedFrom) {
		super.display(bitmap, imageAware, loadedFrom);
		// Each flag enables the fade for one source only; a disc-cache hit fades only when
		// fadeDisc is true.
		if (fadeNetwork && loadedFrom == LoadedFrom.NETWORK || fadeDisc && loadedFrom == LoadedFrom.DISC_CACHE || fadeMemory && loadedFrom == LoadedFrom.MEMORY_CACHE) {
			final View view = imageAware.getWrappedView();
			final int duration = this.fadeDuration;
			final float fromAlpha = this.fromAlpha;
			final float toAlpha = this.toAlpha;
			if (view != null) {
				// ObjectAnimator changes the view's alpha property itself, so the view keeps
				// toAlpha once the animation finishes.
				final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha);
				animator.setDuration(duration);
				animator.setInterpolator(new DecelerateInterpolator());
				animator.start();
			}
		}
	}
}
