package com.weibo.wemusic.ui.view;

import android.view.animation.Animation;

import com.weibo.wemusic.util.SimpleAnimationListener;

final class SharePopupMenuShowListener extends SimpleAnimationListener {
	final SharePopupWindow popup;

	SharePopupMenuShowListener(SharePopupWindow paramSharePopupWindow) {
		this.popup = paramSharePopupWindow;
	}

	@Override
	public final void onAnimationStart(Animation paramAnimation) {
		this.popup.menuView.setVisibility(0);
	}
}
