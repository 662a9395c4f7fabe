/*
 * Makes the share menu view visible (0 is View.VISIBLE) when its entry animation starts, so it
 * does not appear before the animation begins.
 */
package com.weibo.wemusic.ui.view;

import android.view.animation.Animation;

import com.weibo.wemusic.util.SimpleAnimationListener;

final class SharePopupMenuShowListener extends SimpleAnimationListener {
	final SharePopupWindow popup;

	SharePopupMenuShowListener(SharePopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		this.popup.menuView.setVisibility(0);
	}
}
