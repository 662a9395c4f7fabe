/*
 * Hides the popup's background view (8 is View.GONE) when its fade-out ends, so the view stays
 * visible for the whole animation.
 */
package com.weibo.wemusic.ui.view;

import android.view.animation.Animation;

import com.weibo.wemusic.util.SimpleAnimationListener;

final class SharePopupBgHideListener extends SimpleAnimationListener {
	final SharePopupWindow popup;

	SharePopupBgHideListener(SharePopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.popup.bgView.setVisibility(8);
	}
}
