/*
 * Makes the popup's background view visible (0 is View.VISIBLE) as its fade-in starts, so the
 * animation shows from its first frame.
 */
package com.weibo.wemusic.ui.view;

import android.view.animation.Animation;

import com.weibo.wemusic.util.SimpleAnimationListener;

final class SharePopupBgShowListener extends SimpleAnimationListener {
	final SharePopupWindow popup;

	SharePopupBgShowListener(SharePopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		this.popup.bgView.setVisibility(0);
	}
}
