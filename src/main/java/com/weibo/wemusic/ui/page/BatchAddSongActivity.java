/*
 * Lets the user pick songs from a candidate list and queue them for addition to a song menu. start
 * stores the target list and the skip flag in static fields, and onCreate reads them back. The
 * candidates are loaded into an EmptyListLoader and shown through a SongBatchSelectAdapter.
 * Listener objects built with this activity turn selection changes into button and select-all
 * updates. addSelectedSongs hands an AddMenuSongsOperation to the OfflineOperationManager.
 */
package com.weibo.wemusic.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.EmptyListLoader;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.list.MenuSongList;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.offline.menu.AddMenuSongsOperation;
import com.weibo.wemusic.ui.adapter.SongBatchSelectAdapter;
import com.weibo.wemusic.ui.view.TitleBar;

import java.util.ArrayList;

public class BatchAddSongActivity extends BaseActivity {
	private static final String pageName = 
			MusicApplication.getInstance().getString(R.string.behavior_page_add_songs);
	/**
	 * Set by start() because the launching Intent carries no extras; opening this activity any
	 * other way reuses the last values, or closes the page when there are none.
	 */
	private static boolean showSkip;
	/**
	 * This field is static, so it outlives the activity that used it, and onCreate checks it to
	 * decide whether to close. The package-private fields below are reachable from the listener
	 * objects created in onCreate.
	 */
	static MenuSongList sourceMenu;
	EmptyListLoader songSource;
	SongBatchSelectAdapter songAdapter;
	CheckBox selectAllBox;
	Button addButton;
	private ListView songListView;
	ArrayList<Song> selectedSongs;
	boolean canAdd = true;
	
	/**
	 * The call does nothing when either argument is null, which leaves the previous static values
	 * in place.
	 */
	public static void start(Context ctxt, MenuSongList menu, boolean songService) {
		if (ctxt != null && menu != null) {
			sourceMenu = menu;
			showSkip = songService;
			ctxt.startActivity(new Intent(ctxt, BatchAddSongActivity.class));
		}
	}

	// 根据选中数量更新添加按钮
	void updateAddButton() {
		// Example: with 3 songs selected, the button is enabled and its text is the add_btn_enable
		// format filled with 3; with none selected it is disabled.
		if (selectedSongs.isEmpty()) {
			addButton.setText(R.string.add_btn_disable);
			addButton.setEnabled(false);
		} else {
			addButton.setText(String.format(getString(R.string.add_btn_enable), selectedSongs.size()));
			addButton.setEnabled(true);
		}
	}

	// 全部选中时勾选“全选”
	void updateSelectAllBox() {
		// This compares with >= against the adapter's row count, so an empty list with no
		// selection shows the box checked.
		if (selectedSongs.size() >= songAdapter.getCount()) {
			selectAllBox.setChecked(true);
		} else {
			selectAllBox.setChecked(false);
		}
	}

	// 提交向歌单添加选中歌曲的操作
	void addSelectedSongs() {
		AddMenuSongsOperation operation = new AddMenuSongsOperation();
		// The target menu is resolved from the stored list at the moment of submission, not at
		// creation.
		operation.setSongMenu(sourceMenu.findMenu());
		operation.setSongs(selectedSongs);
		OfflineOperationManager.getInstance().addOperation(operation);
	}

	@Override
	public final void onRightClick() {
		finish();
	}
	
	@Override
	public final String getPageName() {
		return pageName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_batchadd);
		songSource = new EmptyListLoader();
		// Candidate songs are the online songs of the history list at creation time, not the target
		// menu.
		songSource.replaceSongs(SongListFactory.getInstance().getSearchList().getOnlineSongIds());
		TitleBar bar = (TitleBar) findViewById(R.id.title_bar);
		bar.setListener(this);
		bar.setTitleRes(R.string.batchadd_title);
		// By this point the candidates are already loaded, but nothing is attached yet.
		if (sourceMenu == null) {
			// Re-created after the process was ended: no list was handed to start().
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		if (showSkip) {
			bar.setRightVisible(true);
			bar.setRightText(getString(R.string.add_song_skip));
		}
		songListView = (ListView) findViewById(R.id.song_list);
		songAdapter = new SongBatchSelectAdapter(this, songSource);
		songAdapter.refreshDataSnapshot();
		songListView.setAdapter(songAdapter);
		selectedSongs = songAdapter.getSelectedSongs();
		songAdapter.setSelectionListener(new BatchAddCheckListener(this));
		
		selectAllBox = (CheckBox) findViewById(R.id.all_choose);
		selectAllBox.setOnCheckedChangeListener(new BatchAddCheckedListener(this));
		addButton = (Button) findViewById(R.id.add_song);
		addButton.setOnClickListener(new BatchAddDoneListener(this));
		
		// This is called last because BaseActivity needs the content view and the title bar set up
		// above.
		super.onCreate(savedInstanceState);
	}

}
