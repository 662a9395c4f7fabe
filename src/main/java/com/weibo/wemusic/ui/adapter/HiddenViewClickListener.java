/*
 * Click handler for NewSongListAdapter that reloads the page through NewSongListManager, but only
 * while the adapter's footerText view is visible; taps while it is hidden or gone do nothing.
 */
package com.weibo.wemusic.ui.adapter;

import android.view.View;

import com.weibo.wemusic.data.manager.NewSongListManager;

final class HiddenViewClickListener implements android.view.View.OnClickListener {
	public final void onClick(View view) {
		if (panel.footerText.getVisibility() == View.VISIBLE)
			NewSongListManager.getInstance().reloadPage();
	}

	HiddenViewClickListener(NewSongListAdapter newSongListAdapter) {
		super();
		panel = newSongListAdapter;
	}

	final NewSongListAdapter panel;
}
