package com.weibo.image.ext.core.display;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.a.a.b.a.f;

/**
 * 不透明渐显显示器
 */
public final class AlphaFadeDisplayer implements com.a.a.b.c.a_2 {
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
	public void a(final Bitmap bitmap, final com.a.a.b.e.a_2 imageAware, final f loadedFrom) {
		// The plain bitmap is set before any animation.
		imageAware.a(bitmap);
		// Animates only when the flag for this load source is set; && binds tighter than ||.
		if (fadeNetwork && loadedFrom == f.NETWORK || fadeDisc && loadedFrom == f.DISC_CACHE || fadeMemory && loadedFrom == f.MEMORY_CACHE) {
			final View view = imageAware.d();
			final int duration = this.duration;
			final float fromAlpha = this.fromAlpha;
			final float toAlpha = this.toAlpha;
			if (view != null) {
				// Animates the real alpha property, so the view keeps toAlpha after the animation
				// ends.
				final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha);
				animator.setInterpolator(new AccelerateInterpolator());
				animator.start();
			}
		}
	}
}
