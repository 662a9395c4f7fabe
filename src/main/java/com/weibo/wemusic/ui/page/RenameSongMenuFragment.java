/*
 * Page that lets the user rename a song menu and queues the rename as an offline operation.
 * setSongMenu must be called before the views are set up, or the page closes itself.
 * RenameTextWatcher keeps the clear button, the confirm button and the character counter in step
 * with the input, and ShowKeyboardTask, posted from onStart, focuses the field and raises the
 * keyboard. The confirm handler validates the new name and either shows a message or hands a
 * RenameSongMenuOperation to OfflineOperationManager before closing.
 */
package com.weibo.wemusic.ui.page;

import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.model.offline.menu.RenameSongMenuOperation;
import com.weibo.wemusic.util.AppUtils;
import com.weibo.wemusic.util.DialogUtil;

import java.util.List;

public final class RenameSongMenuFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Resolved once, when the class is loaded, from the application instance.
	 */
	private static final String title = MusicApplication.getInstance().getString(
			R.string.behavior_page_rename_menu);

	/**
	 * Hidden whenever the input is empty, together with the disabled confirm button.
	 */
	ImageView clearButton;
	TextView countView;
	EditText renameEdit;

	private TextWatcher textWatcher = new RenameTextWatcher(this);
	
	private SongMenu songMenu;
	
	/**
	 * Holds the trimmed name checked by the latest confirm click.
	 */
	private String newName;
	
	
	/**
	 * Called by RenameTextWatcher when the text becomes empty and by the clear button, so
	 * confirming is impossible with no name.
	 */
	final void hideClearButton() {
		clearButton.setVisibility(View.INVISIBLE);
		titleBar.setRightEnabled(false);
	}
	
	@Override
	public final View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.act_rename_song_menu, null);
	}

	public final void setSongMenu(SongMenu songMenu) {
		this.songMenu = songMenu;
	}
	
	@Override
	protected final void initViews() {
		// Without a menu set through setSongMenu there is nothing to rename, so the page closes
		// before any view is bound.
		if(songMenu == null) {
			popOrFinish();
			return;
		}
		clearButton= (ImageView) rootView.findViewById(R.id.iv_detele);
		countView = (TextView) rootView.findViewById(R.id.tv_num);
		renameEdit = (EditText) rootView.findViewById(R.id.et_rename_song_menu);
		// The watcher is attached before the current name is filled in, so the counter, clear
		// button and confirm button already match the initial text.
		renameEdit.addTextChangedListener(textWatcher);
		clearButton.setOnClickListener(this);
		renameEdit.setText(songMenu.getName());
	}

	@Override
	public final void onBackClick() {
		AppUtils.hideKeyboard(renameEdit);
		super.onBackClick();
	}

	/**
	 * 确定按钮事件
	 * 
	 */
	@Override
	public final void onRightClick() {
		// Leading and trailing spaces are dropped before every check and before saving.
		newName = renameEdit.getText().toString().trim();
		if (AppUtils.isBlank(newName)) {
			Toast.makeText(activity, R.string.input_invalid,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// An unchanged name closes the page without queuing an operation.
		if(newName.equals(songMenu.getName())) {
			popOrFinish();
			return;
		}
		// Rejects the name when removing every character matched by the pattern changes it, i.e.
		// when it contains any such character.
		if(!newName.equals(newName.replaceAll("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", ""))) {
			DialogUtil.showDialogByResIdsPair(activity, R.string.menu_title, R.string.menu_tip, null);
			return;
		}
		// A second check refuses any character from the private use area block, with the same
		// dialog.
		char[] chars = newName.toCharArray();
		Character.UnicodeBlock unicodeBlock;
		for (char charr : chars) {
			unicodeBlock = Character.UnicodeBlock.of(charr);
			if (unicodeBlock == Character.UnicodeBlock.PRIVATE_USE_AREA) {
				DialogUtil.showDialogByResIdsPair(activity, R.string.menu_title, R.string.menu_tip, null);
				return;
			}
		}
		// The new name must not match any existing favorites menu or the recommended-menu title.
		List<SongMenu> menuList = DataManagerRegistry
				.getInstance().getFavorites().getList();
		// 推荐
		String commentMenuTitle = this.getString(R.string.me_commend_title);
		for (SongMenu menu : menuList) {
			if (newName.equals(menu.getName()) || commentMenuTitle.equals(newName)) {
				Toast.makeText(activity, R.string.rename_fail_menu_existed,
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		// The rename is not applied here; it is queued with the menu and new name, and the page
		// closes straight away.
		RenameSongMenuOperation renameSongMenuOperation = new RenameSongMenuOperation();
		renameSongMenuOperation.setSongMenu(songMenu);
		renameSongMenuOperation.setSongMenuNewName(newName);
		OfflineOperationManager.getInstance().addOperation(renameSongMenuOperation);
		popOrFinish();
	}

	@Override
	public final String getPageName() {
		return title;
	}

	/**
	 * Only the clear icon is handled: it empties the input and disables confirming.
	 */
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_detele:
			renameEdit.setText("");
			hideClearButton();
			break;
		}
	}
	
	/**
	 * The keyboard is raised 200 ms later through loadHelper, after the page has started.
	 */
	@Override
	public final void onStart() {
		loadHelper.postDelayed(new ShowKeyboardTask(this), 200L);
		super.onStart();
	}
	
	/**
	 * Hides the keyboard and sets the window to keep it hidden and not resize, undoing the visible
	 * mode ShowKeyboardTask sets.
	 */
	@Override
	public final void onStop() {
		AppUtils.hideKeyboard(renameEdit);
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		super.onStop();
	}
}
