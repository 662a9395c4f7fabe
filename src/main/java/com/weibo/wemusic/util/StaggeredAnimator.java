/*
 * Fades and slides in a container's children one after another, 50 ms apart, as they come into
 * view in a bound scroll view. The items come from the container's direct children, from the
 * container itself, or from setItems. A one-shot pre-draw listener computes their vertical offsets
 * and starts the first pass, and overscroll continues playback after lastAnimatedIndex.
 * resetAnimations must run before a replay because it ends running sets, scrolls to the top and
 * hides every item.
 */
package com.weibo.wemusic.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import com.weibo.wemusic.ui.view.CustomScrollView;

import java.util.ArrayList;

public final class StaggeredAnimator {

	private final ArrayList<Animator> runningAnimators = new ArrayList<Animator>();
	/**
	 * Index of the last item whose animation has started; playback resumes after it, and -1 means
	 * none has started.
	 */
	private int lastAnimatedIndex = -1;
	ArrayList<AnimatedItem> items = new ArrayList<AnimatedItem>();
	boolean delayFirstItem;
	private View bottomView;
	private CustomScrollView scrollView;
	private View container;

	public StaggeredAnimator(View container) {
		this.container = container;

		ViewTreeObserver observer = this.container.getViewTreeObserver();
		if (observer.isAlive()) {
			StaggerPreDrawListener staggerPreDrawListener = new StaggerPreDrawListener(this, observer);
			observer.addOnPreDrawListener(staggerPreDrawListener);
		}
		collectItems();
	}

	final void playEntranceAnimations() {
		if (items == null) {
			return;
		}
		final int start = lastAnimatedIndex + 1;
		for (int i = start, x = 0; i < items.size(); i++, x++) {
			int offsetY = items.get(i).offsetY;
			// An item counts as visible when no scroll view or bottom view is bound, when the
			// bottom view has no height yet, or when its offset minus scrollY is less than the
			// bottom view's height. For example, with a height of 800 and scrollY of 200, an
			// offset of 950 gives 750 and is visible, while 1100 gives 900 and ends the pass.
			boolean theItemVisible = scrollView == null || (bottomView == null || bottomView.getHeight() == 0 || bottomView.getHeight() > offsetY - scrollView.getScrollY());
			if (!theItemVisible) { // if the item is not visible now
				break;
			}
			lastAnimatedIndex = i;

			final View view = items.get(i).itemView;

			// The slide starts one seventh of the container's width to the right, or 80 dp while
			// the width is still 0.
			float containerWidth = container.getWidth() / 7.0F;
			if (containerWidth == 0F) {
				containerWidth = DisplayUtil.dpToPx(80f);
			}
			Animator translationX = ObjectAnimator.ofFloat(view, "translationX", containerWidth, 0f);
			translationX.setInterpolator(new DecelerateInterpolator());

			ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

			// x counts from 0 within each pass, so the first newly visible item starts without
			// delay.
			long delay = x * 50L;
			if (delayFirstItem) {
				delay = (long) (delay + 25f);
				delayFirstItem = false;
			}

			final AnimatorSet set = new AnimatorSet();
			set.playTogether(translationX, alpha);
			set.setStartDelay(delay);
			set.setDuration(300);
			set.start();
			runningAnimators.add(set);
		}
	}

	final void resetAnimations() {
		if (container == null || items.size() == 0) {
			return;
		}
		for (Animator animator : runningAnimators) {
			animator.end();
		}
		runningAnimators.clear();
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}
		lastAnimatedIndex = -1;
		for (AnimatedItem item : items) {
			item.itemView.setAlpha(0);
			// Integer division is used here, while playEntranceAnimations uses float division, so
			// the two start positions can differ by less than a pixel.
			item.itemView.setTranslationX(container.getWidth() / 7);
		}
	}

	private void collectItems() {
		if (container instanceof ViewGroup) {
			ViewGroup grid = (ViewGroup) container;
			final int childCount = grid.getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = grid.getChildAt(i);
				AnimatedItem animatedItem = new AnimatedItem();
				animatedItem.itemView = child;
				items.add(animatedItem);
			}
		} else {
			AnimatedItem animatedItem = new AnimatedItem();
			animatedItem.itemView = container;
			items.add(animatedItem);
		}
	}

	public final void restartAnimation() {
		resetAnimations();
		playEntranceAnimations();
	}

	public final void bindScrollView(CustomScrollView scrollView, View viwe) {
		this.bottomView = viwe;
		this.scrollView = scrollView;
		this.scrollView.setOverScrollListener(new StaggerScrollListener(this));
	}

	/**
	 * A null or empty list keeps the current items. New items start with offsetY 0, and only the
	 * constructor's one-shot pre-draw listener computes offsets.
	 */
	public final void setItems(ArrayList<View> list) {
		if (list == null || list.size() <= 0) {
			return;
		}
		items.clear();
		for (View view : list) {
			AnimatedItem animatedItem = new AnimatedItem();
			animatedItem.itemView = view;
			items.add(animatedItem);
		}
	}

	final class AnimatedItem {
		View itemView;
		int offsetY;
	}
}
