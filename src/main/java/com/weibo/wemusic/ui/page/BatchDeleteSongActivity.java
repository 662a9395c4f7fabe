/*
 * Lets the user select songs in a list and confirm deleting them; for one list type it also allows
 * reordering songs by dragging. start stores the source fragment, its song list and whether drag
 * sorting applies in static fields, and onCreate reads them. Selection changes update the delete
 * button and the select-all box. showDeleteDialog builds the confirmation, which a
 * BatchDeleteConfirmCallback built with this activity handles. sortSongMenu queues a
 * SortSongMenuOperation with the OfflineOperationManager.
 */
package com.weibo.wemusic.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.CollectSongLoader;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.model.offline.menu.SortSongMenuOperation;
import com.weibo.wemusic.dslv.DragSortListView;
import com.weibo.wemusic.ui.adapter.SongBatchSelectAdapter;
import com.weibo.wemusic.ui.view.TitleBar;
import com.weibo.wemusic.util.DialogUtil;
import com.weibo.wemusic.util.FormatUtil;

import java.util.ArrayList;

public class BatchDeleteSongActivity extends BaseActivity {
	private static final String pageName = 
			MusicApplication.getInstance().getString(R.string.behavior_page_delete_songs);
	/**
	 * These fields are static, so the source from the last start call stays set after this page
	 * closes and is reused if the page is opened again.
	 */
	static BaseSongListFragment sourceProvider;
	static AbstractSongList sourceMenu;
	private static boolean isSpecialMenu = false;
	
	SongBatchSelectAdapter songAdapter;
	CheckBox selectAllBox;
	Button deleteButton;
	private DragSortListView songListView;
	ArrayList<Song> selectedSongs;
	boolean canDelete = true;
	boolean showDialogCheckbox = true;
	
	public static void start(Context ctxt, BaseSongListFragment provider) {
		// provider is read before the null check, so it must be non-null. A null context or a null
		// source list makes the call do nothing.
		AbstractSongList menu = provider.getSongSource();
		if (ctxt != null && menu != null) {
			sourceProvider = provider;
			sourceMenu = menu;
			// 仅该类型的列表设置拖动监听
			if (menu.getListType() == 9) {
				isSpecialMenu = true;
			} else {
				isSpecialMenu = false;
			}
			ctxt.startActivity(new Intent(ctxt, BatchDeleteSongActivity.class));
		}
	}

	// 提交歌单排序操作
	static void sortSongMenu(SongMenu menu) {
		// Each call queues a new operation on its own; nothing here merges repeated sorts.
		SortSongMenuOperation operation = new SortSongMenuOperation();
		operation.setSongMenu(menu);
		OfflineOperationManager.getInstance().addOperation(operation);
	}

	// 根据选中数量更新删除按钮和“全选”状态
	void updateDeleteState() {
		if (selectedSongs.isEmpty()) {
			deleteButton.setText(R.string.delete_btn_disable);
			deleteButton.setEnabled(false);
		} else {
			deleteButton.setText(String.format(getString(R.string.delete_btn_enable), selectedSongs.size()));
			deleteButton.setEnabled(true);
		}
		// The box is checked only when the selection is non-empty and reaches the source's song
		// count, so an empty list never shows it checked. For example, 5 of 5 selected checks it
		// and 4 of 5 clears it.
		if (FormatUtil.isNotEmpty(songAdapter.getSelectedSongs())
				&& songAdapter.getSelectedSongs().size() >= sourceMenu.getSongCount()) {
			selectAllBox.setChecked(true);
		} else {
			selectAllBox.setChecked(false);
		}
	}

	// 选中歌曲含本地歌曲时，确认对话框带复选框
	void showDeleteDialog() {
		boolean hasLocalSong = false;
		// One local song among the selection is enough to pick the dialog that has a checkbox.
		for (Song song : selectedSongs) {
			if (song.isLocalSong()) {
				hasLocalSong = true;
				break;
			}
		}
		BatchDeleteConfirmCallback listener = new BatchDeleteConfirmCallback(this);
		if (!hasLocalSong) {
			// With only non-local songs, the collected-songs list gets its own message and other
			// lists get the generic one; both are formatted with the selection count.
			if (sourceMenu instanceof CollectSongLoader) {
				DialogUtil.showDialogWithButtons(this, getString(R.string.delete_dialog_title),
						String.format(getString(R.string.delete_dialog_collect_content), selectedSongs.size()),
						null, getString(R.string.delete_dialog_ok),
						getString(R.string.delete_dialog_cancel), listener);
			} else {
				DialogUtil.showDialogWithButtons(this, getString(R.string.delete_dialog_title),
						String.format(getString(R.string.delete_dialog_content), selectedSongs.size()),
						null, getString(R.string.delete_dialog_ok),
						getString(R.string.delete_dialog_cancel), listener);
			}
		} else {
			// When local songs are present, the dialog uses the generic message plus the checkbox
			// label, whatever the list type.
			DialogUtil.showDialogWithButtons(this, getString(R.string.delete_dialog_title),
					String.format(getString(R.string.delete_dialog_content), selectedSongs.size()),
					getString(R.string.delete_dialog_checkbox_text),
					getString(R.string.delete_dialog_ok), getString(R.string.delete_dialog_cancel),
					listener);
		}
	}

	void hideDialogCheckbox() {
		showDialogCheckbox = false;
	}
	
	@Override
	public final String getPageName() {
		return pageName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_batchdelete);
		TitleBar bar = (TitleBar) findViewById(R.id.title_bar);
		bar.setListener(this);
		bar.setTitleRes(R.string.batchdelete_title);
		if (sourceMenu == null) {
			// Re-created after the process was ended: no list was handed to start().
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		songListView = (DragSortListView) findViewById(R.id.song_list);
		// Drag sorting is attached only for the special list type, and for that type the snapshot
		// refresh below is skipped.
		if (isSpecialMenu) {
			songListView.a(sortListener);
		}
		songAdapter = new SongBatchSelectAdapter(this, sourceMenu);
		if (!isSpecialMenu) {
			songAdapter.refreshDataSnapshot();
		}
		songListView.setAdapter(songAdapter);
		selectedSongs = songAdapter.getSelectedSongs();
		songAdapter.setSelectionListener(new BatchDeleteCheckListener(this));
		
		selectAllBox = (CheckBox) findViewById(R.id.all_choose);
		selectAllBox.setOnCheckedChangeListener(new BatchDeleteCheckedListener(this));
		deleteButton = (Button) findViewById(R.id.delete_song);
		deleteButton.setOnClickListener(new BatchDeleteClickListener(this));
		
		// This is called last because BaseActivity needs the content view and the title bar set up
		// above.
		super.onCreate(savedInstanceState);
	}

	/**
	 * This is set by an instance field initializer, so it exists before onCreate attaches it.
	 */
	private DragSortListView.g sortListener = 
			new BatchDeleteDragListener(this);
}
