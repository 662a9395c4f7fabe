/*
 * Backs a batch-selection song list where each row has a check box, a cache badge and a drag
 * handle. The selection lives in selectedSongs. bindView gives every row a new
 * SongCheckedListener, which adds or removes that row's song and passes the change on to the
 * optional OnSelectionChangedListener. A drag reorder saves a song and inserts its key into the
 * source list at a new position under a lock, then refreshes the list.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Song;

import java.util.ArrayList;

public final class SongBatchSelectAdapter extends BaseSongListAdapter {
	
	/**
	 * This list is package-visible so SongCheckedListener can edit it, and membership is decided
	 * by contains, which uses Song.equals. getSelectedSongs returns this same list object.
	 */
	ArrayList<Song> selectedSongs = new ArrayList<Song>();
	
	private boolean dragEnabled = true;
	
	private final Object lock = new Object();
	
	OnSelectionChangedListener listener;

	public SongBatchSelectAdapter(Context context, AbstractSongList dataSnapshot) {
		super(context, dataSnapshot);
	}
	
	@Override
	public final void bindView(View view, Song song, int position) {
		super.bindView(view, song, position);
		SongBatchViewHolder holder = (SongBatchViewHolder) view.getTag();
		// The listener is attached before setChecked, so the setChecked calls below can fire it
		// for this song. The list already matches at that point, so only onSelectionChanged is
		// called.
		holder.checkBox.setOnCheckedChangeListener(new SongCheckedListener(this, song));
		if(selectedSongs.contains(song)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		// The badge shows for local songs that have their file and for any cached song; every
		// other row hides it.
		if((song.isLocalSong() && song.haveLocalFile()) || song.haveCache()) {
			holder.downButton.setVisibility(View.VISIBLE);
			holder.downButton.setImageResource(R.drawable.edit_cache_check_box);
		} else {
			holder.downButton.setVisibility(View.GONE);
		}
		// Local songs, and every row once drag is off, lose the handle; other rows show it.
		if(!dragEnabled || song.isLocalSong()) {
			holder.dragHandle.setVisibility(View.GONE);
		} else {
			holder.dragHandle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The song goes through SongDataManager.saveSong before its key is inserted into sourceData at
	 * position. The lock stops two calls from interleaving these steps.
	 */
	public final void removeSong(Song song, int position) {
		synchronized (lock) {
			//交换顺序需要先存储拖拽并且删除掉的元素
			SongDataManager.saveSong(song);
			sourceData.insertSong(position, song.getKey());
			notifyDataSetChanged();	
		}
	}
	
	public final void setSelectionListener(OnSelectionChangedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The callback gets only the new checked state, not the song, so callers read getSelectedSongs
	 * for the current list.
	 */
	public interface OnSelectionChangedListener {
		
		void onSelectionChanged(boolean isChecked);
	}

	@Override
	protected final View createItemView() {
		View view = LayoutInflater.from(context).inflate(R.layout.vw_songlist_batchselect_item, null);
		SongBatchViewHolder holder = new SongBatchViewHolder();
		holder.nameView = (TextView) view.findViewById(R.id.song_item_name);
		holder.singerView = (TextView) view.findViewById(R.id.song_item_singer);
		holder.downButton = (ImageView) view.findViewById(R.id.collect_item_down);
		// This visibility is only a default, because bindView sets the badge's visibility for each
		// song.
		holder.downButton.setVisibility(View.VISIBLE);
		holder.checkBox = (CheckBox) view.findViewById(R.id.song_item_select);
		holder.dragHandle = (ImageView) view.findViewById(R.id.drag_handle);
		view.setTag(holder);
		return view;
	}
	
	protected final class SongBatchViewHolder extends SongListHolder {

		protected CheckBox checkBox;
		
		protected ImageView dragHandle;
	}
	
	public final ArrayList<Song> getSelectedSongs() {
		return selectedSongs;
	}
	
	//此处只隐藏拖拽把手
	public final void refreshDataSnapshot() {
		// No method in this class sets dragEnabled back to true, so every later bindView hides the
		// handle. Rows already on screen keep theirs until they are bound again.
		dragEnabled = false;
	}
}
