package com.weibo.wemusic.ui.page;

import android.view.View;

import com.weibo.wemusic.data.list.MenuSongList;

final class BatchAddClickListener implements View.OnClickListener {

	BatchAddClickListener(SongMenuPage songmenupage) {
		super();
		owner = songmenupage;
	}

	@Override
	public final void onClick(View v) {
		// The cast requires songSource to be a MenuSongList, otherwise it throws
		// ClassCastException.
		BatchAddSongActivity.start(owner.activity, (MenuSongList)owner.songSource, false);
	}

	final SongMenuPage owner;
}
