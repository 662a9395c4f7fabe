package com.weibo.wemusic.ui.page;

import android.view.View;

import com.weibo.wemusic.data.list.SongMenuList2;

final class BatchAddClickListener implements View.OnClickListener {

	BatchAddClickListener(SongMenuPage songmenupage) {
		super();
		owner = songmenupage;
	}

	@Override
	public final void onClick(View v) {
		// The cast requires songSource to be a SongMenuList2, otherwise it throws
		// ClassCastException.
		BatchAddSongActivity.start(owner.activity, (SongMenuList2)owner.songSource, false);
	}

	final SongMenuPage owner;
}
