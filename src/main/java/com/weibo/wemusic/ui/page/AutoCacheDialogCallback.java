/*
 * Dialog callback whose only override is onConfirm. Confirming leaves the song menu page through
 * popOrFinish.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;

import com.weibo.wemusic.util.DialogUtil;

final class AutoCacheDialogCallback extends DialogUtil.DialogCallbackAdapter {

	AutoCacheDialogCallback(SongMenuPage songmenupage) {
		super();
		owner = songmenupage;
	}

	@Override
	public final void onConfirm(AlertDialog alertdialog, boolean flag) {
		owner.popOrFinish();
	}

	final SongMenuPage owner;
}
