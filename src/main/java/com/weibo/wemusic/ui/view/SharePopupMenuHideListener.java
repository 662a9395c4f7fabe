package com.weibo.wemusic.ui.view;

import android.view.animation.Animation;

import com.weibo.wemusic.util.SimpleAnimationListener;

final class SharePopupMenuHideListener extends SimpleAnimationListener {
	final SharePopupWindow popup;

	SharePopupMenuHideListener(SharePopupWindow paramSharePopupWindow) {
		this.popup = paramSharePopupWindow;
	}

	@Override
	public final void onAnimationEnd(Animation paramAnimation) {
		this.popup.menuView.setVisibility(8);
	}
}
