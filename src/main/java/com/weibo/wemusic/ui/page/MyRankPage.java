/*
 * Fragment page listing the friend song list from SongListFactory, with single and batch deletion.
 * A delete removes keys from the list, resets each song's local listen count to 0, and queues
 * SaveSongsTask on TaskExecutor to drop cached files and ArrangeTable rows. MyRankStartTask
 * registers the receiver and loads the list. The receiver posts refreshTask, which uses
 * lastRefreshTime to limit adapter refreshes to one per second.
 */
package com.weibo.wemusic.ui.page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.ui.adapter.SongListAdapter;
import com.weibo.wemusic.util.LocalBroadcasts;

import java.util.ArrayList;
import java.util.List;

public final class MyRankPage extends
		com.weibo.wemusic.ui.page.BaseSongListFragment implements
		SongDeleteCallback {

	/**
	 * Time in milliseconds of the last adapter refresh. Only MyRankRefreshTask reads and writes
	 * it.
	 */
	long lastRefreshTime;
	Runnable refreshTask = new MyRankRefreshTask(this);
	BroadcastReceiver receiver = new MyRankReceiver(this);

	/**
	 * Queues the removal on the shared executor, so cache and database work happens off the
	 * caller's thread.
	 */
	private void persistSongs(ArrayList<Song> songs) {

		TaskExecutor.getInstance().execute(new SaveSongsTask(this, songs));
	}

	@Override
	public final void deleteSongs(Activity activity, ArrayList<Song> songs,
			boolean flag) {
		// The songs are matched by key, so listen counts are reset on the instances
		// SongDataManager resolves, which may differ from the passed objects.
		List<String> keys = SongDataManager.extractSongKeys(songs, false);
		songSource.removeSongs(keys, true);
		List<Song> songs2 = SongDataManager.resolveSongs(keys, false);
		if (songs2 != null) {
			for (int i = 0, length = songs2.size(); i < length; i++) {
				Song song = (Song) songs2.get(i);
				if (song != null)
					song.setLocalListenTimes(0);
			}

		}
		// The original song objects go to the background task; only the resolved ones had their
		// counts reset.
		persistSongs(songs);
		songSource.notifyRefreshed(true);
		// Closes the activity that started the batch delete once the list has been updated.
		activity.finish();
	}

	@Override
	public final void onListFlag(AbstractSongList songlist, boolean flag) {
		super.onListFlag(songlist, flag);
	}

	@Override
	public final void deleteSong(Song song, boolean flag) {
		// Single-song variant of deleteSongs. It works through one key and leaves the calling
		// activity open.
		songSource.removeSongId(song.getKey());
		Song song2 = SongDataManager.getSongByKey(song.getKey());
		if (song2 != null)
			song2.setLocalListenTimes(0);
		ArrayList<Song> songs = new ArrayList<Song>();
		songs.add(song);
		persistSongs(songs);
		songSource.notifyRefreshed(true);
	}

	@Override
	public final void initViews() {
		super.initViews();
		titleBar.setTitleRes(R.string.my_music_arrange);
	}

	@Override
	protected final void showEmptyHint() {
		emptyView.setEmptyTextRes(R.string.have_no_arrange_song);
	}

	@Override
	protected final Runnable createLoadTask() {
		return new MyRankStartTask(this);
	}

	@Override
	public final void onRetry() {
	}

	@Override
	public final String getPageName() {
		return behaviorName;
	}

	@Override
	public final void onCreate(Bundle bundle) {
		// The list and its adapter are set before super.onCreate runs, so both exist during the
		// base class's creation.
		songSource = SongListFactory.getInstance().getFriendList();
		songAdapter = new SongListAdapter(activity, songSource);
		super.onCreate(bundle);
	}

	@Override
	public final void onDestroy() {
		// Unregisters the receiver that MyRankStartTask registered on the first load.
		LocalBroadcasts.unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		// The empty state and adapter are refreshed on every resume to pick up list changes made
		// while the page was hidden.
		updateEmptyState();
		songAdapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * Read once when the class loads, from the application's string resources.
	 */
	private static final String behaviorName = MusicApplication.getInstance()
			.getString(R.string.behavior_page_my_rank);

}
