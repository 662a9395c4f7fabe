/*
 * Shows a network-warning dialog for playback of a song list. Its text and buttons depend on two
 * facts: whether the list has an auto-cache source, and whether the device is on mobile data or
 * has no network. Nothing is shown on a connected network that is not mobile. The static
 * currentDialog and dialogType let a repeat call for the same situation skip while that dialog is
 * up, and a new dialog replaces the old one after dismissing it. Every entry point is synchronized
 * on the class so this state changes under one caller at a time. Confirm buttons call back into
 * PlayManager.playPlaylist through small listener classes that carry the player, list and
 * position.
 */
package com.weibo.wemusic.ui.view;

import android.app.AlertDialog;
import android.content.Context;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.player.PlayManager;
import com.weibo.wemusic.util.DialogUtil;

public final class NetworkDialogHelper {
    /**
     * Identifies which of the four variants was last shown; DIALOG_EMPTY holds only until the
     * first dialog, since nothing resets it.
     */
    private static final int DIALOG_EMPTY = -1;
    private static final int DIALOG_POLL_MOBILE = 0;
    private static final int DIALOG_POLL_NONE = 1;
    private static final int DIALOG_CACHE_MOBILE = 2;
    private static final int DIALOG_CACHE_NONE = 3;

    /**
     * Because dialogType survives dismissal, the skip checks pair it with isDialogShowing().
     */
    private static int dialogType = DIALOG_EMPTY;
    /**
     * Last dialog returned by DialogUtil; held statically so later calls and dismissDialog can
     * close it.
     */
    private static AlertDialog currentDialog = null;

    /**
     * 获取当前播放列表并显示网络变化提示对话框。
     */
    public static synchronized void showForCurrentPlaylist() {
        PlayManager player = MusicApplication.getPlayer();
        // With no player, no dialog is shown.
        if (player != null) {
            showForSongList(player.getCurrentPlaylist(), player.getPlaylistIndex());
        }
    }

    /**
     * 获取当前播放列表，按指定位置显示网络变化提示对话框。
     * @param pos 要播放的歌曲位置
     */
    public static synchronized void showForPosition(int pos) {
        PlayManager player = MusicApplication.getPlayer();
        if (player != null) {
            // Same as showForCurrentPlaylist except the caller supplies the start position instead
            // of the player's playlist index.
            showForSongList(player.getCurrentPlaylist(), pos);
        }
    }

    /**
     * 显示网络变化提示框。
     * @param songList 播放的歌曲列表
     * @param pos 要播放的歌曲位置
     */
    public static synchronized void showForSongList(AbstractSongList songList, int pos) {
        if (songList == null) {
            return;
        }

        // The dialog is attached to the topmost activity, not to a caller-supplied context.
        Context context = MusicApplication.getTopActivity();
        // Lists with an auto-cache source get the CACHE variants, whose wording depends on the
        // cached-song count; other lists get the POLL variants.
        if (songList.hasAutoCacheSource()) {
            // Mobile is tested first, so a connected mobile network never reaches the no-network
            // branch.
            if (HttpUtil.isMobileNetwork()) {
                PlayManager player = MusicApplication.getPlayer();
                // Skips only when this same variant is still on screen; e.g. two mobile events in
                // a row show it once, but a different type, or this type after it closed, shows it
                // again.
                if (player != null && (dialogType != DIALOG_CACHE_MOBILE || !isDialogShowing())) {
                    // The type is recorded before showing, so the next call compares against it
                    // even if showing throws.
                    dialogType = DIALOG_CACHE_MOBILE;
                    // A failed dismiss is swallowed so it cannot stop the new dialog from being
                    // shown.
                    try {
                        if (currentDialog != null && currentDialog.isShowing()) {
                            currentDialog.dismiss();
                        }
                    } catch (Exception e) {
                        // 关闭失败时忽略
                    }
                    // With at least one cached song the two-button dialog uses
                    // MobileCacheDialogListener; with none it uses the no-cache text and
                    // MobileNoCacheDialogListener.
                    if (songList.countCachedSongs() > 0) {
                        currentDialog = DialogUtil.showDialogWithButtons(
                                context,
                                context.getString(R.string.network_dialog_title),
                                context.getString(R.string.network_dialog_menu_mobile_content),
                                null,
                                context.getString(R.string.network_dialog_menu_mobile_ok),
                                context.getString(R.string.network_dialog_menu_mobile_cancel),
                                new MobileCacheDialogListener(player, songList, pos));
                    } else {
                        currentDialog = DialogUtil.showDialogWithButtons(
                                context,
                                context.getString(R.string.network_dialog_title),
                                context.getString(R.string.network_dialog_menu_no_cache_mobile_content),
                                null,
                                context.getString(R.string.network_dialog_menu_no_cache_mobile_ok),
                                context.getString(R.string.network_dialog_menu_no_cache_mobile_cancel),
                                new MobileNoCacheDialogListener(player, songList, pos));
                    }
                }
            } else if (!HttpUtil.isNetworkAvailable()) {
                PlayManager player = MusicApplication.getPlayer();
                // Same skip rule as the mobile case, keyed on DIALOG_CACHE_NONE.
                if (player != null && (dialogType != DIALOG_CACHE_NONE || !isDialogShowing())) {
                    dialogType = DIALOG_CACHE_NONE;
                    try {
                        if (currentDialog != null && currentDialog.isShowing()) {
                            currentDialog.dismiss();
                        }
                    } catch (Exception e) {
                        // 关闭失败时忽略
                    }
                    // With cached songs, confirming plays through NoNetworkCacheDialogListener;
                    // with none, a single OK dialog with a null callback appears and playback is
                    // not started.
                    if (songList.countCachedSongs() > 0) {
                        currentDialog = DialogUtil.showDialogWithButtons(
                                context,
                                context.getString(R.string.network_dialog_title),
                                context.getString(R.string.network_dialog_menu_none_content),
                                null,
                                context.getString(R.string.network_dialog_menu_none_ok),
                                context.getString(R.string.network_dialog_menu_none_cancel),
                                new NoNetworkCacheDialogListener(player, songList, pos));
                    } else {
                        currentDialog = DialogUtil.showCenterOkDialog(
                                context,
                                context.getString(R.string.network_dialog_title),
                                context.getString(R.string.network_dialog_menu_no_cache_none_content),
                                null,
                                context.getString(R.string.network_dialog_menu_no_cache_none_ok),
                                null);
                    }
                }
            }
        } else {
            // Without an auto-cache source the cached count is not consulted at all.
            if (HttpUtil.isMobileNetwork()) {
                PlayManager player = MusicApplication.getPlayer();
                if (player != null && (dialogType != DIALOG_POLL_MOBILE || !isDialogShowing())) {
                    dialogType = DIALOG_POLL_MOBILE;
                    try {
                        if (currentDialog != null && currentDialog.isShowing()) {
                            currentDialog.dismiss();
                        }
                    } catch (Exception e) {
                        // 关闭失败时忽略
                    }
                    // Confirming plays through PollMobileDialogListener with flags false, true.
                    currentDialog = DialogUtil.showDialogWithButtons(
                            context,
                            context.getString(R.string.network_dialog_title),
                            context.getString(R.string.network_dialog_poll_mobile_content),
                            null,
                            context.getString(R.string.network_dialog_poll_mobile_ok),
                            context.getString(R.string.network_dialog_poll_mobile_cancel),
                            new PollMobileDialogListener(player, songList, pos));
                }
            } else if (!HttpUtil.isNetworkAvailable()) {
                PlayManager player = MusicApplication.getPlayer();
                if (player != null && (dialogType != DIALOG_POLL_NONE || !isDialogShowing())) {
                    dialogType = DIALOG_POLL_NONE;
                    try {
                        if (currentDialog != null && currentDialog.isShowing()) {
                            currentDialog.dismiss();
                        }
                    } catch (Exception e) {
                        // 关闭失败时忽略
                    }
                    // Offline with no cache source, only an OK dialog appears, with no playback
                    // callback.
                    currentDialog = DialogUtil.showCenterOkDialog(
                            context,
                            context.getString(R.string.network_dialog_title),
                            context.getString(R.string.network_dialog_poll_none_content),
                            null,
                            context.getString(R.string.network_dialog_poll_none_ok),
                            null);
                }
            }
        }
    }

    /**
     * 当前是否正在显示对话框。
     * @return 是否显示对话框
     */
    public static synchronized boolean isDialogShowing() {
        // False before the first dialog and after the tracked dialog closes.
        return currentDialog != null && currentDialog.isShowing();
    }

    /**
     * 取消显示的对话框。
     */
    public static synchronized void dismissDialog() {
        // Leaves currentDialog and dialogType set; since isDialogShowing then returns false, the
        // next call for the same situation shows the dialog again.
        try {
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
        } catch (Exception e) {
            // 关闭失败时忽略
        }
    }
}
