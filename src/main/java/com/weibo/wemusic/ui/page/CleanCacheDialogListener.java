/*
 * Handles confirm on the clean-cache dialog: it shows a waiting dialog, clears the cache and keeps
 * the waiting dialog up for at least 2000 ms. The fragment's cleaning flag blocks a second run
 * until the size text is reset, either here or in ProfileFragment.handleMessage on message 1.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.CacheManager;
import com.weibo.wemusic.util.DialogUtil;

final class CleanCacheDialogListener implements DialogUtil.DialogCallback {
	final ProfileFragment owner;

	CleanCacheDialogListener(ProfileFragment profileFragment) {
		owner = profileFragment;
	}

	@Override
	public final void onAction(AlertDialog dialog) {
	}

	@Override
	public final void onConfirm(AlertDialog dialog, boolean isInputDialog) {
		if (!owner.cleaning) {
			owner.cleaning = true;
			owner.cacheDialog = new AlertDialog.Builder(owner.activity)
					.create();
			owner.cacheDialog.setCanceledOnTouchOutside(false);
			owner.cacheDialog.show();
			Window window = owner.cacheDialog.getWindow();
			// AlertDialog sets up its own content during show(), so the layout is replaced only
			// after show().
			window.setContentView(R.layout.dlg_version_check);
			owner.cleanWaitingText = ((TextView) window
					.findViewById(R.id.version_check));
			owner.cleanWaitingText.setText(owner.activity
					.getString(R.string.cache_clean_waiting));
			owner.cleanStartTime = System.currentTimeMillis();
			CacheManager.clearCache();
			long millis = System.currentTimeMillis()
					- owner.cleanStartTime;
			// Example: if clearing took 300 ms, message 1 is sent 1700 ms later. At 2000 ms or
			// more the dialog closes at once.
			if (millis < 2000L) {
				Message message = Message.obtain();
				message.what = 1;
				owner.loadHelper.sendMessageDelayed(message, 2000L - millis);
			} else {
				owner.cacheDialog.dismiss();
				owner.cleanText.setText(new StringBuilder(owner
						.getString(R.string.cache_songs_size)).append("0.0M")
						.toString());
				owner.cleaning = false;
			}
		}
	}
}
