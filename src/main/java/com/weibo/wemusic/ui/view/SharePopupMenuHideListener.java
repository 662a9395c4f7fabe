/*
 * Hides the share menu view (8 is View.GONE) once its exit animation ends, keeping it on screen
 * while it animates out.
 */
package com.weibo.wemusic.ui.view;

import android.view.animation.Animation;

import com.weibo.wemusic.util.SimpleAnimationListener;

final class SharePopupMenuHideListener extends SimpleAnimationListener {
	final SharePopupWindow popup;

	SharePopupMenuHideListener(SharePopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.popup.menuView.setVisibility(8);
	}
}
