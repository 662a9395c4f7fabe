/*
 * Click handler that sends a refresh tap on the song menu page to the page's onRetry.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

	RefreshClickListener(SongMenuPage songmenupage) {
		super();
		owner = songmenupage;
	}

	@Override
	public final void onClick(View v) {
		owner.onRetry();
	}

	final SongMenuPage owner;
}
