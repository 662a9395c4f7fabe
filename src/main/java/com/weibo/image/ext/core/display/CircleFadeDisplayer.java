package com.weibo.image.ext.core.display;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 圆形渐显显示器
 */
public final class CircleFadeDisplayer extends CircleDisplayer {
	private final int duration;
	private final boolean fadeNetwork, fadeDisc, fadeMemory;

	public CircleFadeDisplayer(final int duration, final boolean fadeNetwork, final boolean fadeDisc, final boolean fadeMemory) {
		this.duration = duration;
		this.fadeNetwork = fadeNetwork;
		this.fadeDisc = fadeDisc;
		this.fadeMemory = fadeMemory;
	}

	@Override
	public void display(final Bitmap bitmap, final ImageAware imageAware, final LoadedFrom loadedFrom) {
		// The circle drawable is set first, so the fade runs on a view already showing it.
		super.display(bitmap, imageAware, loadedFrom);
		// Fades only when the flag for this load source is set; && binds tighter than ||.
		if (fadeNetwork && loadedFrom == LoadedFrom.NETWORK || fadeDisc && loadedFrom == LoadedFrom.DISC_CACHE || fadeMemory && loadedFrom == LoadedFrom.MEMORY_CACHE) {
			final View view = imageAware.getWrappedView();
			final int duration = this.duration;
			// Without a view the image is still set, just not animated.
			if (view != null) {
				final AlphaAnimation animation = new AlphaAnimation(0f, 1f);
				animation.setDuration(duration);
				animation.setInterpolator(new DecelerateInterpolator());
				view.startAnimation(animation);
			}
		}
	}
}
