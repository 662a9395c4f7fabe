/*
 * On click, starts MvPlayerActivty with the MV's URL, thumbnail and song name, after logging a
 * stat event. It does nothing while no MV is set.
 */
package com.weibo.wemusic.ui.view;

import android.content.Intent;
import android.view.View;

import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.ui.page.MvPlayerActivty;

final class MvPlayClickListener implements View.OnClickListener {
    final MvItemView mvView;

    MvPlayClickListener(final MvItemView mvView) {
        this.mvView = mvView;
    }

	@Override
	public final void onClick(View v) {
		if (mvView.mv != null) {
			Intent intent = new Intent(mvView.context, MvPlayerActivty.class);
			// songName stays null unless setSongName was called before the click.
			intent.putExtra("ext_url", mvView.mv.getMvUrl());
			intent.putExtra("ext_thumb", mvView.mv.getMvImg());
			intent.putExtra("ext_song", mvView.songName);
			StatLogger.logNewSongDetail("播放MV");
			// The same URL is also passed under a second key.
			intent.putExtra("weimusic_extra_url", mvView.mv.getMvUrl());
			mvView.context.startActivity(intent);
		}
	}
}
