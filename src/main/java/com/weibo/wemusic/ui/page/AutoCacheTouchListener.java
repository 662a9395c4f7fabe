/*
 * Touch handler that drives the page's auto-cache switch by hand. An unchecked switch is turned on
 * at once, while a checked one is turned off only after the user confirms a dialog.
 */
package com.weibo.wemusic.ui.page;

import android.view.MotionEvent;
import android.view.View;

import com.weibo.wemusic.R;
import com.weibo.wemusic.util.DialogUtil;

final class AutoCacheTouchListener implements android.view.View.OnTouchListener {

	AutoCacheTouchListener(SongMenuPage songmenupage) {
		super();
		owner = songmenupage;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Only the finger-up event acts, so one tap toggles once.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!owner.cacheSwitch.isChecked()) {
				owner.cacheSwitch.setChecked(true);
				SongMenuPage.setMenuCached(owner, true);
			} else if (!SongMenuPage.isRepeatedClick(owner)) {
				// Ask for confirmation before turning auto-cache off
				DialogUtil.showDialogByResIdsWithCallbackPair(owner.activity,
						R.string.autocache_is_close_title,
						R.string.autocache_is_close,
						new AutoCacheCancelCallback(this));
			}
		}
		
		// Returning true consumes every event, so the switch never toggles by its own click
		// handling.
		return true;
	}

	final SongMenuPage owner;
}
