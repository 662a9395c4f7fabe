/*
 * A player-page header that shows the current song's name, singer or source, either its cover or a
 * weibo count, and a row of action buttons: singer, collect, add to menu, subscribe and download.
 * setSong is the entry point. It stores the song, rebuilds the flipper, refreshes the buttons
 * unless a toggle is pending for the same song, and then picks the cover or weibo panel. Clicks
 * all go through onClick. Collect, add-to-menu and subscribe first require login, and each change
 * is queued on OfflineOperationManager. When the favorites menu list is not loaded yet, the view
 * registers as a MenuObserver and resumes the add-to-menu flow from onRefreshed.
 */
package com.weibo.wemusic.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.cache2.PodcastAuthorPool;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.MenuObserver;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.list.SongMenuCollection;
import com.weibo.wemusic.data.list.WeiboListLoader;
import com.weibo.wemusic.data.manager.RadioActionsManager;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.PodcastAuthor;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.model.offline.collect.AddCollectSongsOperation;
import com.weibo.wemusic.data.model.offline.collect.DeleteCollectSongsOperation;
import com.weibo.wemusic.data.model.offline.menu.AddMenuSongsOperation;
import com.weibo.wemusic.data.model.offline.podcast.PodcastSubscribeOperation;
import com.weibo.wemusic.ui.adapter.MenuListAdapter;
import com.weibo.wemusic.ui.page.FragmentContainerActivity;
import com.weibo.wemusic.ui.page.WebBrowser;
import com.weibo.wemusic.util.AppUtils;
import com.weibo.wemusic.util.DialogUtil;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.util.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放页上方的歌曲简略信息部分的布局
 */
public class PlaySongInfoView extends RelativeLayout implements View.OnClickListener, MenuObserver {

    /**
     * Cast to Activity for the login and menu dialogs, so this view must be built with an Activity
     * context or those casts throw ClassCastException.
     */
    Context context;

    // 切换封面/微博消息的触发按钮
    ImageView defaultAlbumView;//专辑静态图面
    private ImageView albumView;
    private View songInfoLayout;

    private MarqueeTextView songNameView;
    private ViewFlipper extraFlipper;
    private TextView singerNameView;
    private TextView sourceView;


    private View weiboLayout;
    private TextView weiboCountView;

    // 下面收藏、添加至歌单等按钮
    private ImageView singerImageView;
    private ImageView collectView;
    private ImageView toMenuView;
    private ImageView subscribeView;
    private ImageView downView;

    /**
     * A null song means nothing is playing; updateActionButtons then hides every button and
     * refreshAlbumOrWeibo leaves both panels untouched.
     */
    Song currentSong;

    /**
     * 状态切换监听器，仅负责切换专辑图片、微博消息的视图，其他部分在本类中负责
     */
    public interface SwitchListener {
        public void onSwitch();
    }
    /**
     * Optional; when it is null, album and weibo clicks only refresh the panel.
     */
    private SwitchListener switchListener;

    private ImageView weiboView;

    /**
     * Set by toggleCollect and toggleSubscribe. While one is true and setSong receives the same
     * song again, the button refresh is skipped, so the icon just toggled is kept; both are
     * cleared only when the song changes.
     */
    private boolean collectPending = false, subscribePending = false;


    public PlaySongInfoView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        context = ctx;
        // inflate attaches vw_player to this layout, so the findViewById lookups below search its
        // children.
        View playerView = inflate(context, R.layout.vw_player, this);

        defaultAlbumView = (ImageView) playerView.findViewById(R.id.player_default_album);
        albumView = (ImageView) playerView.findViewById(R.id.player_album);
        albumView.setOnClickListener(this);
        songInfoLayout = playerView.findViewById(R.id.play_song_info);

        songNameView = (MarqueeTextView) playerView.findViewById(R.id.player_song_name);
        extraFlipper = (ViewFlipper) playerView.findViewById(R.id.player_song_extra_vf);
        extraFlipper.setOnClickListener(this);
        // Both flipper texts are built in code, but only the singer text is added here; setSong
        // adds or removes sourceView per song.
        singerNameView = createSongTextView();
        sourceView = createSongTextView();
        extraFlipper.addView(singerNameView);

        weiboLayout = playerView.findViewById(R.id.play_weibo_layout);
        weiboView = (ImageView) playerView.findViewById(R.id.player_weibo);
        weiboView.setOnClickListener(this);
        weiboCountView = (TextView) playerView.findViewById(R.id.player_weibo_count);

        collectView = (ImageView) playerView.findViewById(R.id.player_collect);
        collectView.setOnClickListener(this);
        toMenuView = (ImageView) playerView.findViewById(R.id.player_to_menu);
        toMenuView.setOnClickListener(this);
        subscribeView = (ImageView) playerView.findViewById(R.id.player_subscribe);
        subscribeView.setOnClickListener(this);
        downView = (ImageView) playerView.findViewById(R.id.player_down);
        downView.setOnClickListener(this);

        singerImageView = (ImageView) playerView.findViewById(R.id.player_singer);
        singerImageView.setOnClickListener(this);
    }

    /**
     * 显示登录对话框
     */
    private void showLoginPrompt(final View loginView) {
        // The receiver gets this view and the tapped button. The prompt text is chosen by the
        // button's id, and any other id shows no dialog.
        final LoginCollectReceiver loginCollectReceiver = new LoginCollectReceiver(
                PlaySongInfoView.this, loginView);
        if (loginView.getId() == R.id.player_collect) {
            WeiboLoginDialog
                    .show((Activity) context,
                            getResources().getString(R.string.play_login_collect),
                            loginCollectReceiver);
        } else if (loginView.getId() == R.id.player_to_menu) {
            WeiboLoginDialog.show((Activity) context,
                    getResources().getString(R.string.play_login_add),
                    loginCollectReceiver);
        } else if (loginView.getId() == R.id.player_subscribe) {
            WeiboLoginDialog
                    .show((Activity) context,
                            getResources().getString(R.string.play_login_subscribe),
                            loginCollectReceiver);
        }
    }

    /**
     * 将当前歌曲添加到指定歌单
     */
    static void addSongToMenu(PlaySongInfoView view, SongMenu menu) {
        // Wraps the single current song in a list and queues an AddMenuSongsOperation for the
        // chosen menu. If the player's current playlist is an album list, it also records action
        // code 3 with RadioActionsManager.
        ArrayList<Song> songList = new ArrayList<Song>();
        songList.add(view.currentSong);
        AddMenuSongsOperation operation = new AddMenuSongsOperation();
        operation.setSongMenu(menu);
        operation.setSongs(songList);
        OfflineOperationManager.getInstance().addOperation(operation);

        AbstractSongList currentSongList = MusicApplication.getPlayer()
                .getCurrentPlaylist();
        if (currentSongList != null && currentSongList.isAlbumList()) {
            RadioActionsManager.getInstance().recordAction(view.currentSong, 3);
        }
    }

    /**
     * 点击收藏
     */
    final void onCollectClick(View view) {
        // Without login the tap only opens the login prompt; nothing is toggled.
        if (!LoginManager.isLoggedIn()) {
            showLoginPrompt(view);
        } else {
            toggleCollect();
        }
    }

    private void refreshAlbumOrWeibo() {
        // A null song leaves both panels as they were.
        if (currentSong != null) {
            // The cover is shown for local songs, or when PreferenceUtil.isAlbumVisible() returns
            // false; every other case shows the weibo panel.
            if (currentSong.isLocalSong() || !PreferenceUtil.isAlbumVisible()) {
                // Local songs load their cover from the image path and online songs from the
                // thumbnail URL; SongCoverImageCallback receives the load result.
                ImageManager.builder(currentSong.isLocalSong() ? currentSong.getImagePath() : currentSong.getThumbImageUrl())
                        .setLoadingRes(R.drawable.a_discover_card_100)
                        .setDisplayMode(6)
                        .setListener(new SongCoverImageCallback(this))
                        .into(albumView);
                albumView.setBackgroundResource(R.drawable.play_album_bg);

                albumView.setVisibility(View.VISIBLE);
                weiboLayout.setVisibility(View.GONE);
                songInfoLayout.setVisibility(View.VISIBLE);
            } else {
                albumView.setVisibility(View.GONE);
                // A null holder leaves the count text from the previous song in place.
                WeiboListLoader holder = currentSong.getOrInitPlayerWeiboHolder();
                if (holder != null) {
                    int count = holder.getTotalCount();
                    int size = holder.getDataSize();
                    // The count shown is the larger of the two values; for example, a total of 10
                    // with 12 items loaded shows 12.
                    if (size > count) {
                        count = size;
                    }
                    weiboCountView.setText(count + "");
                }

                weiboLayout.setVisibility(View.VISIBLE);
                songInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加至歌单按钮的点击逻辑
     */
    final void onAddToMenuClick() {
        // 如果是第一次进入，强制刷新一下歌单列表
        if (HttpUtil.isNetworkAvailable()
                && !DataManagerRegistry.getInstance().getFavorites().isLoaded()) {
            // Reached only when the network is up and favorites are not loaded. The listener is
            // registered before requestLoad. If requestLoad returns true, the dialog waits for
            // onRefreshed; if it returns false, the dialog opens at once with the current list.
            // The listener stays registered until one of the refresh callbacks removes it.
            SongMenuCollection menuCollection = DataManagerRegistry.getInstance().getFavorites();
            menuCollection.addListener(this);
            if (menuCollection.requestLoad() || currentSong == null
                    || currentSong.isOffline()) {
                return;
            }
            showAddToMenuDialog();
        } else if (currentSong != null && !currentSong.isOffline()) {
            showAddToMenuDialog();
        }
    }

    /**
     * Builds a full-width flipper page: 12sp white text, left-aligned, at most two lines, cut with
     * an ellipsis at the end.
     */
    private TextView createSongTextView() {
        final TextView v = new TextView(context);
        v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        v.setTextSize(12.0f);
        v.setGravity(Gravity.LEFT);
        v.setTextColor(0xFFFFFFFF);
        v.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        v.setMaxLines(2);
        return v;
    }

    /**
     * 刷新按钮（歌手、收藏、添加至歌单、订阅、下载）的显示状态
     */
    private void updateActionButtons() {
        // Hides all five buttons.
        if (currentSong == null || currentSong.isLocalSong()) { // 没有歌曲或是本地歌曲，则不显示按钮
            singerImageView.setVisibility(View.GONE);
            toMenuView.setVisibility(View.GONE);
            collectView.setVisibility(View.GONE);
            downView.setVisibility(View.GONE);
            subscribeView.setVisibility(View.GONE);
        } else {
            // Non-podcast songs get collect and add-to-menu; podcasts get download and subscribe.
            // The other pair is hidden in each case.
            if (!currentSong.isPodCast()) {
                downView.setVisibility(View.GONE);
                subscribeView.setVisibility(View.GONE);

                toMenuView.setVisibility(View.VISIBLE);
                collectView.setVisibility(View.VISIBLE);
                if (currentSong.isCollected()) {
                    collectView.setImageResource(R.drawable.selector_collect_add);
                } else {
                    collectView.setImageResource(R.drawable.selector_collect_del);
                }

                // 没有播放地址的歌曲不能收藏和加歌单
                if (!TextUtils.isEmpty(currentSong.getPlayUrl())) {
                    collectView.setEnabled(true);
                    toMenuView.setEnabled(true);
                } else {
                    collectView.setEnabled(false);
                    toMenuView.setEnabled(false);
                }

                // The singer entry appears only for a positive singer id; onClick applies the same
                // check before opening the singer page.
                if (currentSong.getSingerId() > 0) {
                    singerImageView.setVisibility(View.VISIBLE);
                } else {
                    singerImageView.setVisibility(View.GONE);
                }
            } else {
                downView.setVisibility(View.VISIBLE);
                subscribeView.setVisibility(View.VISIBLE);
                collectView.setVisibility(View.GONE);
                toMenuView.setVisibility(View.GONE);

                // The author is looked up in PodcastAuthorPool. A null author shows the subscribe
                // icon and hides the singer entry.
                final PodcastAuthor oAuthor = PodcastAuthorPool.getInstance()
                        .getAuthorOfSong(currentSong);
                if (oAuthor != null && oAuthor.isSubscribed()) {
                    subscribeView.setImageResource(R.drawable.selector_play_unsubscribe);
                } else {
                    subscribeView.setImageResource(R.drawable.selector_play_subscribe);
                }
                if (oAuthor != null) {
                    singerImageView.setVisibility(View.VISIBLE);
                } else {
                    singerImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 显示添加到歌单对话框
     */
    private void showAddToMenuDialog() {
        // Skips showing a dialog on an Activity that is already finishing.
        if (((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dlg_add_to_menu, null);
        // The dialog is created before its content is set, so the new-menu and item listeners can
        // be handed it; setView runs just before show.
        final AlertDialog dialog = builder.create();

        // “创建新歌单”按钮
        ImageView newMenu = (ImageView) dialogView.findViewById(R.id.dialog_add_to_menu_new);
        newMenu.setOnClickListener(new SongMenuClickListener(PlaySongInfoView.this, dialog));

        // 歌单列表
        MenuListView listView = (MenuListView) dialogView
                .findViewById(R.id.dialog_add_to_menu_list);
        listView.setOnItemClickListener(new SongMenuItemClickListener(PlaySongInfoView.this,
                listView, dialog));

        List<SongMenu> songMenuList = DataManagerRegistry.getInstance().getFavorites().getList();
        MenuListAdapter menuAdapter = new MenuListAdapter(context, songMenuList);
        listView.setAdapter(menuAdapter);
        // With more than three menus, the list height is fixed at 3.5 item heights; for example,
        // 48px items give 168px. With three or fewer, the layout's own height is kept.
        if (songMenuList.size() > 3) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = (int) ((getResources().getDimension(R.dimen.to_menu_item_height)) * 3.5);
            listView.setLayoutParams(params);
        }

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * 切换订阅状态
     */
    final void toggleSubscribe() {
        // Null or offline songs are ignored. Past this check, subscribePending is set even when no
        // author is found.
        if (currentSong == null || currentSong.isOffline()) {
            return;
        }
        subscribePending = true;
        final PodcastAuthor oAuthor = PodcastAuthorPool
                .getInstance().getAuthorOfSong(
                        currentSong);
        if (oAuthor != null) {
            // After subscribeOrCancel, isSubscribed() is read as the new state. That value picks
            // the message or toast, the flag in the queued operation and the log label.
            oAuthor.subscribeOrCancel();
            if (oAuthor.isSubscribed()) {
                DialogUtil.showMessageDialog(
                        context,
                        R.string.podcast_subscribe_msg, null);
            } else {
                Toast.makeText(
                        context,
                        R.string.toast_podcast_cancel_subscribe,
                        Toast.LENGTH_SHORT).show();
            }
            PodcastSubscribeOperation operation = new PodcastSubscribeOperation(
                    oAuthor.isSubscribed(), oAuthor.getAuthorId());
            OfflineOperationManager.getInstance().addOperation(operation);
            updateActionButtons();
            if (oAuthor.isSubscribed()) {
                StatLogger.logPlayCenter("订阅");
            } else {
                StatLogger.logPlayCenter("取消订阅");
            }
        } else {
            DialogUtil.showMessageDialog(context, R.string.podcast_subscribe_anchor_is_null, null);
        }
    }

    /**
     * 切换收藏状态
     */
    final void toggleCollect() {
        // Null or offline songs are ignored.
        if (currentSong == null || currentSong.isOffline()) {
            return;
        }
        collectPending = true;
        Song collectingSong = currentSong;
        ArrayList<Song> songList = new ArrayList<Song>();
        songList.add(collectingSong);
        // The branch uses isCollected() before queuing: a collected song gets a delete operation,
        // any other an add. Only the add records action code 1 with RadioActionsManager, and only
        // for album-list playlists.
        if (collectingSong.isCollected()) {
            DeleteCollectSongsOperation operation = new DeleteCollectSongsOperation();
            operation.setSongs(songList);
            OfflineOperationManager.getInstance().addOperation(operation);

        } else {
            AddCollectSongsOperation operation = new AddCollectSongsOperation();
            operation.setSongs(songList);
            OfflineOperationManager.getInstance().addOperation(operation);

            AbstractSongList currentSongList = MusicApplication.getPlayer()
                    .getCurrentPlaylist();
            if (currentSongList != null && currentSongList.isAlbumList()) {
                RadioActionsManager.getInstance().recordAction(currentSong, 1);
            }
        }
        // The icon and the log label below read isCollected() after the operation was queued, not
        // the value tested above.
        updateActionButtons();
        collectView.clearAnimation();
        // clearAnimation first, so a repeated tap restarts the scale animation from its start.
        collectView.startAnimation(new KeyframeScaleAnimation(2.0F, 0.8F, 1.0F));
        if (currentSong.isCollected()) {
            StatLogger.logPlayCenter("点赞");
        } else {
            StatLogger.logPlayCenter("取消赞");
        }
    }

    /** 设置歌曲 */
    public final void setSong(Song song) {
        // Kept to tell whether the song changed, for the pending-toggle check below.
        final Song oldSong = currentSong;
        currentSong = song;

        // Each call stops the flipper and removes sourceView. Only a new song with a non-empty
        // origin source re-adds it and restarts flipping, so otherwise only the singer name shows.
        extraFlipper.stopFlipping();
        extraFlipper.removeView(sourceView);
        if (currentSong != null) {
            singerNameView.setText(currentSong.getSingerName());

            String originSource = currentSong.getOriginSource();
            if (!TextUtils.isEmpty(originSource)) {
                sourceView.setText(getResources().getString(R.string.song_source, originSource));
                extraFlipper.addView(sourceView);
                extraFlipper.startFlipping();
            }
        } else {
            singerNameView.setText("");
        }

        // 歌曲未变且收藏或订阅在进行中时不刷新按钮
        if (currentSong != oldSong || !(collectPending || subscribePending)) {
            collectPending = false;
            subscribePending = false;
            updateActionButtons();
        }

        String songName = "";
        if (currentSong != null
                && !TextUtils.isEmpty(currentSong.getName())) {
            songName = currentSong.getName();
        }
        // One character is appended and coloured fully transparent, so it takes up space but is
        // not visible. For example, "Hello" becomes six characters and the span covers index 5 to
        // 6; an empty name still yields a one-character string.
        songName = songName + "音";
        int length = songName.length();
        SpannableString span = new SpannableString(songName);
        span.setSpan(new ForegroundColorSpan(0x00000000), length - 1, length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        songNameView.setText(span);

        // Runs last, once currentSong holds the new song.
        refreshAlbumOrWeibo();
    }

    public final void setSwitchListener(SwitchListener listener) {
        switchListener = listener;
    }

    /**
     * offset sets the alpha of the whole view and, scaled, of each part. At offset 0.5 with
     * showingPlayQueue, collect is 1.0, add-to-menu 0.75, singer 0.5, song info 0.25, and cover
     * and weibo 0. Without showingPlayQueue at 0.5, singer is 0.5, add-to-menu 0.25, collect 0,
     * song info 0.75, and cover and weibo 1.0.
     */
    public final void applyTransition(boolean showingPlayQueue, float offset) {
        setAlpha(offset);
        if (showingPlayQueue) {
            singerImageView.setAlpha(Math.min(1.0f * offset, 1.0f));
            collectView.setAlpha(Math.min(2.0f * offset, 1.0f));
            toMenuView.setAlpha(Math.min(1.5f * offset, 1.0f));
            subscribeView.setAlpha(Math.min(2.0f * offset, 1.0f));
            downView.setAlpha(Math.min(1.5f * offset, 1.0f));
            songInfoLayout.setAlpha(Math.max(2.5f * offset - 1.0f, 0.0f));
            albumView.setAlpha(Math.max(2.0f * offset - 1.0f, 0.0f));
            weiboLayout.setAlpha(Math.max(2.0f * offset - 1.0f, 0.0f));
        } else {
            singerImageView.setAlpha(Math.max(3.0f * offset - 1.0f, 0.0f));
            collectView.setAlpha(Math.max(2.0f * offset - 1.0f, 0.0f));
            toMenuView.setAlpha(Math.max(2.5f * offset - 1.0f, 0.0f));
            subscribeView.setAlpha(Math.max(2.0f * offset - 1.0f, 0.0f));
            downView.setAlpha(Math.max(2.5f * offset - 1.0f, 0.0f));
            songInfoLayout.setAlpha(Math.min(1.5f * offset, 1.0f));
            albumView.setAlpha(Math.min(2.0f * offset, 1.0f));
            weiboLayout.setAlpha(Math.min(2.0f * offset, 1.0f));
        }
    }


    /**
     * performClick goes back through onClick, so login is checked again before onAddToMenuClick
     * runs with the refreshed list.
     */
    @Override
    public final void onRefreshed() {
        // 歌单列表刷新完，模拟点击“添加至歌单”按钮
        toMenuView.performClick();
        // 注销歌单列表数据变化的监听
        DataManagerRegistry.getInstance().getFavorites().removeListener(this);
    }

    @Override
    public final void onRefreshFailed() {
        Toast.makeText(context, "获取歌单列表失败", Toast.LENGTH_SHORT).show();
        DataManagerRegistry.getInstance().getFavorites().removeListener(this);
    }

    /**
     * Dispatches by view id; the cases below share currentSong and the login checks.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.player_to_menu:
                // The tap is logged before the login check, so it is counted even when the login
                // prompt opens instead.
                StatLogger.logPlayCenter("添加歌曲至歌单");
                if (!LoginManager.isLoggedIn()) {
                    showLoginPrompt(view);
                } else {
                    onAddToMenuClick();
                }
                break;
            case R.id.player_album:
            // refreshAlbumOrWeibo runs after the listener, so the panel it chooses reflects any
            // state the listener changed.
            case R.id.player_weibo:
                if (switchListener != null) {
                    switchListener.onSwitch();
                }
                StatLogger.logPlayCenter("封面/微博切换");
                refreshAlbumOrWeibo();
                break;
            case R.id.player_collect:
                onCollectClick(view);
                break;
            case R.id.player_down:
                // With no network, only a toast shows. With the podcast-download preference on or
                // Wi-Fi connected, the song is added to the radio list's downloads. Otherwise a
                // dialog explains the preference.
                if (!HttpUtil.isNetworkAvailable()) {
                    Toast.makeText(context, R.string.toast_down_podcast_network_invalid,
                            Toast.LENGTH_SHORT).show();
                } else if (PreferenceUtil.isDownPodcast() || HttpUtil.isWifiConnected()) {
                    Toast.makeText(context, R.string.toast_down_podcast_valid,
                            Toast.LENGTH_SHORT).show();
                    SongListFactory
                            .getInstance().getRadioList()
                            .addDownload(currentSong);
                } else {
                    DialogUtil.showMessageDialog(context,
                            R.string.msg_down_podcast_pref_invalid, null);
                }
                break;
            case R.id.player_subscribe:
                if (!LoginManager.isLoggedIn()) {
                    showLoginPrompt(view);
                } else {
                    toggleSubscribe();
                }
                break;
            case R.id.player_singer:
                StatLogger.logPlayCenter("歌手入口");
                // Podcasts open the author page and pass the song as "ext_data". Other songs open
                // the singer home, with the id in the query; for example, id 1024 gives
                // singer_id=1024. An id of 0 or less opens nothing.
                if (currentSong.isPodCast()) {
                    Intent intent = new Intent();
                    intent.setClass(context, FragmentContainerActivity.class);
                    intent.putExtra("data", Uri.parse("wemusic://ui/pod/author_pod"));
                    intent.putExtra("ext_data", currentSong);
                    context.startActivity(intent);
                } else {
                    long singerId = currentSong.getSingerId();
                    if (singerId > 0) {
                        Intent intent = new Intent();
                        intent.setClass(context, FragmentContainerActivity.class);
                        final String singerHomePath = "wemusic://ui/singer/singer_home?singer_id=" + singerId;
                        intent.putExtra("data", Uri.parse(singerHomePath));
                        context.startActivity(intent);
                    }
                }
                break;
            case R.id.player_song_extra_vf:
                // Only the two named sources are handled. The client opens through the song's
                // scheme when its app is installed and the scheme is non-empty; otherwise the H5
                // URL opens in WebBrowser if it is non-empty. Other sources open nothing, but the
                // tap is still logged.
                if (null != currentSong) {
                    final String originSource = currentSong.getOriginSource();
                    final String songUrl = currentSong.getH5Url();
                    boolean jumpH5 = true;      // 是否使用 H5 打开
                    String originSourceScheme = currentSong.getOriginSourceScheme();
                    final boolean isMiguSong = getResources().getString(R.string.migu_name)
                            .equals(originSource);
                    final boolean isXiamiSong = getResources().getString(R.string.xiami_name)
                            .equals(originSource);
                    boolean openMiguClient = isMiguSong &&
                            AppUtils.isPackageInstalled(context, getResources().getString(R.string.migu_package))
                            && !TextUtils.isEmpty(originSourceScheme);
                    boolean openXiamiClient = isXiamiSong &&
                            AppUtils.isPackageInstalled(context, getResources().getString(R.string.xiami_package))
                            && !TextUtils.isEmpty(originSourceScheme);
                    if (isMiguSong || isXiamiSong) {
                        // True when neither client can be opened.
                        jumpH5 = !(openMiguClient || openXiamiClient);
                        if (jumpH5) {
                            AppLogger.info("PlaySongInfoView", "打开浏览器 " + originSource + "：" + songUrl);
                            if (!TextUtils.isEmpty(songUrl)) {
                                Intent intent = new Intent(context, WebBrowser.class);
                                intent.putExtra("weimusic_extra_url", songUrl);
                                context.startActivity(intent);
                            }
                        } else {
                            AppLogger.info("PlaySongInfoView", "打开客户端 " + originSource + "：" + originSourceScheme);
                            if (!TextUtils.isEmpty(originSourceScheme)) {
                                // A scheme that no installed app handles makes startActivity
                                // throw; that is caught and reported with a toast.
                                try {
                                    Uri uri = Uri.parse(originSourceScheme);
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    context.startActivity(it);
                                } catch (Exception e) {
                                    Toast.makeText(context, "未找到支持的客户端", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
                StatLogger.logPlayCenter("跳转歌曲来源");
            default:
                break;
        }
    }
}
