/*
 * Closes the share popup with its exit animation when the dimmed background behind the menu is
 * tapped.
 */
package com.weibo.wemusic.ui.view;

import android.view.View;

final class SharePopupCancelListener implements View.OnClickListener {
	final SharePopupWindow popup;

	SharePopupCancelListener(SharePopupWindow Popup) {
		this.popup = Popup;
	}

	@Override
	public final void onClick(View view) {
		this.popup.close(true);
	}
}
