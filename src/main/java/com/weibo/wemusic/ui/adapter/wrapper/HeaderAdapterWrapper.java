package com.weibo.wemusic.ui.adapter.wrapper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weibo.wemusic.util.SimpleAnimatorListener;

/**
 * Wraps a list adapter so that each row slides in the first time it is shown, and so that a
 * visible row can be faded out and collapsed before its data is removed (animateDismiss). The
 * list's header views are not adapter rows, so they never animate.
 */
public class HeaderAdapterWrapper extends BaseAdapterWrapper {

	private long animationDuration = 300L;

	/**
	 * Rows bound within this time after the first row wait until it has passed, so the first
	 * screen appears together. Rows scrolled in later start at once.
	 */
	private long initialDelayMillis = 150L;

	/**
	 * Highest position that has slid in. Rows at or above it, for example when scrolling back up,
	 * are shown without animation.
	 */
	private int lastAnimatedPosition = -1;

	private long firstAnimationTime = -1L;

	private OnDismissCallback dismissCallback;

	public HeaderAdapterWrapper(BaseAdapter adapter) {
		super(adapter);
	}

	@Override
	public void setAnimationDuration(long duration) {
		this.animationDuration = duration;
	}

	@Override
	public void setInitialDelayMillis(long delay) {
		this.initialDelayMillis = delay;
	}

	@Override
	public void setOnDismissCallback(OnDismissCallback callback) {
		this.dismissCallback = callback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Nothing animates until the wrapper knows its list.
		if (listView != null && view != null && position > lastAnimatedPosition) {
			lastAnimatedPosition = position;
			long now = SystemClock.uptimeMillis();
			if (firstAnimationTime < 0) {
				firstAnimationTime = now;
			}
			animateIn(view, parent, animationDuration,
					Math.max(0L, firstAnimationTime + initialDelayMillis - now));
		}
		return view;
	}

	@Override
	public void animateDismiss(int index) {
		final View view = listView == null ? null : listView.getChildAt(index);
		if (view == null) {
			// The row is not on screen, so it is removed without animation.
			onDismissed(null, 0);
			return;
		}
		ValueAnimator collapse = ValueAnimator.ofInt(view.getHeight(), 1);
		collapse.addUpdateListener(new CollapseListener(view));
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1f, 0f), collapse);
		set.setDuration(animationDuration);
		set.addListener(new DismissEndListener(this, view, view.getLayoutParams().height));
		set.start();
	}

	/**
	 * The callback removes the row's data first; the row view then gets its height and alpha
	 * back, so it can be reused for another row.
	 */
	final void onDismissed(View view, int originalHeight) {
		if (dismissCallback != null) {
			dismissCallback.onDismiss();
		}
		if (view != null) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.height = originalHeight;
			view.setLayoutParams(params);
			view.setAlpha(1f);
		}
	}

	private static final class CollapseListener implements ValueAnimator.AnimatorUpdateListener {
		private final View view;

		CollapseListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.height = (Integer) animation.getAnimatedValue();
			view.setLayoutParams(params);
		}
	}

	private static final class DismissEndListener extends SimpleAnimatorListener {
		private final HeaderAdapterWrapper wrapper;
		private final View view;
		private final int originalHeight;

		DismissEndListener(HeaderAdapterWrapper wrapper, View view, int originalHeight) {
			this.wrapper = wrapper;
			this.view = view;
			this.originalHeight = originalHeight;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			wrapper.onDismissed(view, originalHeight);
		}
	}
}
