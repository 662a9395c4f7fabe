package com.weibo.wemusic.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.LoginInfo;
import com.weibo.wemusic.util.DialogUtil;
import com.weibo.wemusic.util.WeiboShareUtils;
import com.weibo.wemusic.util.log.AppLogger;

final class BuyClickListener implements View.OnClickListener {

    final SongItemView songView;

    BuyClickListener(SongItemView songView) {
        this.songView = songView;
    }

    @Override
    public final void onClick(View v) {
        if (songView.song != null) {
            StatLogger.logNewSongDetail("总的点击购买次数");
            // The second counter is keyed by the song name, so each song gets its own tally of
            // purchase clicks.
            StatLogger.logNewSongDetail(songView.song.getName() + "点击购买次数");
            if (WeiboShareUtils.isWeiboInstalled()) {
                if (LoginManager.isLoggedIn()) {
                    try {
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
                        Toast.makeText(songView.getContext(), "未找到支持的客户端", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    LoginBuyReceiver receiver = new LoginBuyReceiver(this);
                    // The cast needs the view's context to be an Activity, and
                    // WeiboLoginDialog.show also throws IllegalArgumentException unless it is a
                    // BaseActivity or a BaseFragmentActivity.
                    WeiboLoginDialog.show((Activity) songView.getContext(), songView.getResources().getString(
                            R.string.login_buy), receiver);
                }
            } else {
                DialogUtil.showDialogByResIdsWithCallbackPair(songView.getContext(),
                        R.string.new_song_buy_dialog_title, R.string.new_song_buy_dialog_message,
                        new OpenWeiboMarketListener(this));
            }
        }
    }
}
