/*
 * Screen for naming and creating a new song menu. It can seed the menu with one song
 * (startWithSong passes it in an intent extra) or with a batch (startWithSongs fills the static
 * songsToAdd list and passes a name extra). onCreate reads those extras and primes the name field,
 * and onStart posts a delayed focus. The title bar's right button runs onRightClick, which
 * validates the name, refuses duplicates, queues an AddSongMenuOperation and then follows one of
 * three add paths. songsToAdd is shared by all instances, and onDestroy clears it.
 */
package com.weibo.wemusic.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.list.MenuSongList;
import com.weibo.wemusic.data.manager.RadioActionsManager;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.model.offline.menu.AddMenuSongsOperation;
import com.weibo.wemusic.data.model.offline.menu.AddSongMenuOperation;
import com.weibo.wemusic.util.AppUtils;
import com.weibo.wemusic.util.DialogUtil;
import com.weibo.wemusic.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建歌单界面
 */
public class NewSongMenuActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static and shared across instances: startWithSongs replaces its contents before launch, and
     * onDestroy clears it and sets it to null.
     */
    private static ArrayList<Song> songsToAdd;
    /**
     * Resolved once, when the class loads, from the application's string resources.
     */
    private static final String pageName = MusicApplication.getInstance().getString(R.string.behavior_page_new_menu);
    /**
     * Set only from the extra_name extra; a non-empty value selects the batch-add path in
     * onRightClick.
     */
    private String menuName;
    /**
     * Set from the extra_song extra; the single-song path uses it only when menuName is empty.
     */
    private Song song;
    private TextWatcher nameWatcher = new MenuNameWatcher(this);
    ImageView clearButton;
    TextView songCountText;
    EditText nameInput;

    public static void startWithSong(Context context, Song song) {
        Intent intent = new Intent();
        intent.setClass(context, NewSongMenuActivity.class);
        intent.putExtra("extra_song", song);
        context.startActivity(intent);
    }

    /**
     * 将歌曲加入到歌单中
     * 
     * @Title: startWithSongs
     */
    public static void startWithSongs(Context context, String name, List<Song> songs) {
        if (songsToAdd == null) {
            songsToAdd = new ArrayList<Song>();
        }
        // The list is cleared before addAll so that songs from a previous batch are not carried
        // into this one.
        songsToAdd.clear();
        songsToAdd.addAll(songs);

        Intent intent = new Intent();
        intent.setClass(context, NewSongMenuActivity.class);
        intent.putExtra("extra_name", name);
        context.startActivity(intent);
    }

    /** 显示清除按钮 */
    void showClearButton() {
        clearButton.setVisibility(View.VISIBLE);

        // The submit (right) button is enabled exactly while the clear button is visible, and
        // disabled when it is hidden.
        titleBar.setRightEnabled(true);
    }

    /** 隐藏清除按钮 */
    final void hideClearButton() {
        clearButton.setVisibility(View.INVISIBLE);

        titleBar.setRightEnabled(false);
    }

    /**
     * 提交创建歌单
     */
    @Override
    public final void onRightClick() {
        // The name is trimmed before every check, so leading and trailing spaces never affect
        // validity or the duplicate test.
        String menuName = nameInput.getText().toString().trim();
        if (!AppUtils.isBlank(menuName)) {
            // 是否有表情符
            String patternStr = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
            String filterEmotion = menuName.replaceAll(patternStr, "");
            // The name is rejected if removing the matched ranges changes it, that is, if it holds
            // at least one character from them.
            boolean condictionFilterEmotion = menuName.equals(filterEmotion);
            // 是否有私有区字符
            boolean condictionFilterScreenTerm = true;
            char[] charArray = menuName.toCharArray();
            // Every char is scanned, and a single private-use character is enough to reject the
            // name.
            for (char c : charArray) {
                Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
                if (ub == Character.UnicodeBlock.PRIVATE_USE_AREA) {
                    condictionFilterScreenTerm = false;
                }
            }

            // Both checks must pass; otherwise the menu_title/menu_tip dialog is shown and nothing
            // is created.
            if (condictionFilterEmotion && condictionFilterScreenTerm) {

                String recommendTip = getString(R.string.me_commend_title);
                String menuStr = menuName.trim();
                List<SongMenu> menuList = DataManagerRegistry.getInstance().getFavorites().getList();
                // 查重
                if (recommendTip.equals(menuStr)) {
                    Toast.makeText(NewSongMenuActivity.this, R.string.create_fail_menu_existed, Toast.LENGTH_SHORT).show();
                    return;
                }
                for (SongMenu menu : menuList) {
                    if (menuStr.equals(menu.getName().trim()) || recommendTip.equals(menuStr)) {
                        Toast.makeText(NewSongMenuActivity.this, R.string.create_fail_menu_existed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                SongMenu newMenu = new SongMenu();
                newMenu.setName(menuStr);
                // The initial count is the batch size when songsToAdd has songs, and 0 otherwise.
                if (FormatUtil.isNotEmpty(songsToAdd)) {
                    newMenu.setCount(songsToAdd.size());
                } else {
                    newMenu.setCount(0);
                }
                // 添加创建歌单操作
                AddSongMenuOperation operation = new AddSongMenuOperation();
                operation.setSongMenu(newMenu);
                // The create operation is queued before any add operation that targets the new
                // menu.
                OfflineOperationManager.getInstance().addOperation(operation);

                // Path choice: a non-empty menuName means batch mode; otherwise a song extra means
                // single-song mode; otherwise the search list may seed the menu. Example:
                // startWithSongs with 5 songs gives count 5 and one AddMenuSongsOperation carrying
                // those 5 songs.
                if (!TextUtils.isEmpty(this.menuName)) {
                    //添加专辑到歌单，添加全部歌曲
                    if (FormatUtil.isNotEmpty(songsToAdd)) {
                        SongMenu menu = newMenu;
                        // 添加添加歌曲操作
                        AddMenuSongsOperation opr = new AddMenuSongsOperation();
                        opr.setSongMenu(menu);
                        opr.resetSongs(songsToAdd);
                        OfflineOperationManager.getInstance().addOperation(opr);
                        Toast.makeText(NewSongMenuActivity.this, R.string.add_success, Toast.LENGTH_SHORT).show();

                    }
                } else if (song != null) {
                    // 添加单个歌曲
                    ArrayList<Song> values = new ArrayList<Song>();
                    values.add(song);

                    // The menu's song list is looked up by its database id as a string, and the
                    // add operation takes its menu from that list rather than from newMenu.
                    MenuSongList songMenuList = SongListFactory.getInstance().getSongMenuList(newMenu.getDBId() + "");
                    // 添加添加歌曲操作
                    AddMenuSongsOperation opr = new AddMenuSongsOperation();
                    opr.setSongMenu(songMenuList.findMenu());
                    opr.setSongs(values);
                    OfflineOperationManager.getInstance().addOperation(opr);

                    // 当前播放列表为专辑列表时记录操作
                    AbstractSongList playHolderList = MusicApplication.getPlayer().getCurrentPlaylist();
                    // Action code 3 is recorded only when the player's current list exists and is
                    // an album list.
                    if (playHolderList != null && playHolderList.isAlbumList()) {
                        RadioActionsManager.getInstance().recordAction(song, 3);
                    }

                    Toast.makeText(NewSongMenuActivity.this, R.string.add_success, Toast.LENGTH_SHORT).show();
                } else {
                    // With no online songs in the history list, nothing is added and the new menu stays
                    // empty.
                    if (SongListFactory.getInstance().getSearchList().getOnlineSongIds().size() > 0) {
                        // 将搜索列表的歌曲加入到该列表
                        MenuSongList list = SongListFactory.getInstance().getSongMenuList(newMenu.getDBId() + "");
                        BatchAddSongActivity.start(NewSongMenuActivity.this, list, true);
                    }
                }

                // Reached after every successful creation, including right after
                // BatchAddSongActivity was started.
                finish();
            } else {
                DialogUtil.showDialogByResIdsPair(NewSongMenuActivity.this, R.string.menu_title, R.string.menu_tip, null);
            }
        } else {
            Toast.makeText(NewSongMenuActivity.this, R.string.input_invalid, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void finish() {
        // 隐藏输入法
        AppUtils.hideKeyboard(nameInput);
        // Hides the soft keyboard through the window's input mode as well as through the input
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        super.finish();
    }

    @Override
    public final String getPageName() {
        return pageName;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_detele:
            // Clearing the text also disables submit, through hideClearButton.
            nameInput.setText("");
            hideClearButton();
            break;
        }
    }

    /**
     * 初始化工作
     * 
     * @param savedInstanceState 参数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_new_song_menu);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getSerializableExtra("extra_song") != null) {
                song = (Song) intent.getSerializableExtra("extra_song");
            }
            if (!TextUtils.isEmpty(intent.getStringExtra("extra_name"))) {
                menuName = intent.getStringExtra("extra_name");
            }
        }
        clearButton = (ImageView) findViewById(R.id.iv_detele);
        songCountText = ((TextView) findViewById(R.id.tv_num));
        nameInput = ((EditText) findViewById(R.id.et_new_song_menu));
        // 设置目录名字
        if (!TextUtils.isEmpty(menuName)) {
            nameInput.setText(menuName);
        }
        // 设置焦点在歌单名字后面
        int selection = TextUtils.isEmpty(menuName) ? 0 : menuName.length();
        nameInput.setSelection(selection);
        // 文本为空时不显示清除按钮
        if (selection == 0) {
            hideClearButton();
        }
        // The watcher is added after the initial setText, so prefilling the name does not trigger
        // it.
        nameInput.addTextChangedListener(nameWatcher);
        clearButton.setOnClickListener(NewSongMenuActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Because the list is static, this clear also empties it for any other live instance.
        if (FormatUtil.isNotEmpty(songsToAdd)) {
            songsToAdd.clear();
            songsToAdd = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // 延迟弹出输入框
        Handler h = new Handler();
        // FocusInputRunnable runs 200 ms after each start, through a new Handler created on the
        // calling thread.
        h.postDelayed(new FocusInputRunnable(this), 200);
        super.onStart();
    }

}
