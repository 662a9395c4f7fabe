/*
 * Confirm handler for the dialog that asks before auto-cache is turned off. Confirming unchecks
 * the page's cache switch and marks the menu as not cached.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;

import com.weibo.wemusic.util.DialogUtil;

final class AutoCacheCancelCallback extends
		DialogUtil.DialogCallbackAdapter {

	AutoCacheCancelCallback(AutoCacheTouchListener autocachetouchlistener) {
		super();
		owner = autocachetouchlistener;
	}

	@Override
	public final void onConfirm(AlertDialog alertdialog, boolean flag) {
		// The switch is changed here, not by the touch, because AutoCacheTouchListener consumes
		// every touch event.
		owner.owner.cacheSwitch.setChecked(false);
		SongMenuPage.setMenuCached(owner.owner, false);
	}

	final AutoCacheTouchListener owner;
}
