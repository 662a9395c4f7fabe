/*
 * Buy-status callback at the end of the login-then-buy path. It ignores the task, the song
 * argument and the validity flag, and checks isBuy on the song held by the SongItemView. If that
 * song is not yet bought, it opens the same purchase link that BuyClickListener builds. In every
 * case it then refreshes the item view so the buy button is redrawn.
 */
package com.weibo.wemusic.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.LoginInfo;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.player.SongCallback;
import com.weibo.wemusic.player.SongLoader;
import com.weibo.wemusic.util.log.AppLogger;

final class PlayBuyCallback implements SongCallback {

    final LoginBuyReceiver receiver;

    PlayBuyCallback(LoginBuyReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onSongCallback(SongLoader.SongTask st, Song song, boolean isValid) {
        // The check reads the view's song field, not the song passed to the callback.
        if (!receiver.buyListener.songView.song.isBuy()) {
            try {
                final SongItemView songView = receiver.buyListener.songView;
                LoginInfo li = LoginManager.getInstance().getLoginInfo();
                String url = "sinaweibo://browser?url="
                        + Uri.encode("http://shop.example/sell/payment/buy?oid=1022:10151501_"
                                + songView.song.getSourceSongId()
                                + "&uid="
                                + li.getUID()
                                + "&domain=wemusic://ui/buy_song?song_id=" + songView.song.getSourceSongId());
                AppLogger.error("BasicView", "url:" + url);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                songView.getContext().startActivity(intent);
            } catch (Exception ee) {
                Toast.makeText(receiver.buyListener.songView.getContext(), "未找到支持的客户端", Toast.LENGTH_SHORT).show();
            }
        }

        receiver.buyListener.songView.refresh();
    }
}
