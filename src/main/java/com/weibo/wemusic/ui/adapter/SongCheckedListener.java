/*
 * Keeps a SongBatchSelectAdapter's selectedSongs in step with one row's check box, which is bound
 * to a single song, and reports each change to the adapter's selection listener when one is set.
 */
package com.weibo.wemusic.ui.adapter;

import android.widget.CompoundButton;

import com.weibo.wemusic.data.model.Song;

final class SongCheckedListener implements CompoundButton.OnCheckedChangeListener {

	private final Song song;
	
	final SongBatchSelectAdapter adapter;

	SongCheckedListener(SongBatchSelectAdapter adapter, Song song) {
		this.adapter = adapter;
		this.song = song;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The contains checks keep duplicates out and make a repeated event for the same state
		// change nothing in the list, but the listener is still called.
		if(isChecked && !adapter.selectedSongs.contains(song)) {
			adapter.selectedSongs.add(song);
		} else if(!isChecked && adapter.selectedSongs.contains(song)){
			adapter.selectedSongs.remove(song);
		}
		if(adapter.listener != null) {
			adapter.listener.onSelectionChanged(isChecked);
		}
	}
}
