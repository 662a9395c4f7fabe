/*
 * Click listener for NewSongListAdapter views whose onClick does nothing, so taps on a view it is
 * set on have no effect.
 */
package com.weibo.wemusic.ui.adapter;

import android.view.View;

final class NoOpClickListener implements android.view.View.OnClickListener {

	public final void onClick(View view) {}

	NoOpClickListener(NewSongListAdapter newSongListAdapter)
	{
		super();
		panel = newSongListAdapter;
	}

	final NewSongListAdapter panel;
}
