/*
 * Callback for the offline notice raised by DownloadClickListener; its action refreshes the
 * download list so the row reflects the deleted cache file.
 */
package com.weibo.wemusic.ui.adapter;

import android.app.AlertDialog;

import com.weibo.wemusic.util.DialogUtil;

final class OfflineDialogCallback extends DialogUtil.DialogCallbackAdapter {
	OfflineDialogCallback(DownloadSongAdapter downloadsongadapter) {
		super();
		adapter = downloadsongadapter;
	}

	public final void onAction(AlertDialog alertdialog) {
		adapter.notifyDataSetChanged();
	}

	final DownloadSongAdapter adapter;
}
