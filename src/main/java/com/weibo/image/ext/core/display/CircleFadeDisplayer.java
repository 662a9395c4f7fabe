package com.weibo.image.ext.core.display;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.a.a.b.a.f;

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
	public void a(final Bitmap bitmap, final com.a.a.b.e.a_2 imageAware, final f loadedFrom) {
		// The circle drawable is set first, so the fade runs on a view already showing it.
		super.a(bitmap, imageAware, loadedFrom);
		// Fades only when the flag for this load source is set; && binds tighter than ||.
		if (fadeNetwork && loadedFrom == f.NETWORK || fadeDisc && loadedFrom == f.DISC_CACHE || fadeMemory && loadedFrom == f.MEMORY_CACHE) {
			final View view = imageAware.d();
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
