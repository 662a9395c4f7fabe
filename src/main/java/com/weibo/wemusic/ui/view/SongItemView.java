/*
 * Row view for one song: rank, cover, name, singer, play and like counts and a buy button,
 * inflated from vw_basic. setSong stores the song and calls refresh, which re-reads every shown
 * field from it. The cover and the buy button get SongIconClickListener and BuyClickListener,
 * which read the package-visible song field, and SongIconLoadListener writes to defaultIcon.
 * PlayBuyCallback also calls refresh after a buy-status check.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.FormatUtil;

public final class SongItemView extends RelativeLayout {

    /**
     * Package-visible so the listeners can read it; it stays null until setSong receives a
     * non-null song.
     */
    Song song; // 每个条目对应一首歌曲

    private TextView rank; // 排名

    private RelativeLayout detail;

    ImageView defaultIcon;

    private ImageView icon;

    private TextView name,

            singer, listenCount, praiseCount;

    private Button buyButton;

    public SongItemView(Context context) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.vw_basic, this);

        rank = (TextView) contentView.findViewById(R.id.rank);
        detail = (RelativeLayout) contentView.findViewById(R.id.detail);
        defaultIcon = (ImageView) contentView.findViewById(R.id.song_default_icon);
        icon = (ImageView) contentView.findViewById(R.id.song_icon);
        name = (TextView) contentView.findViewById(R.id.song_name);
        singer = (TextView) contentView.findViewById(R.id.song_singer);
        listenCount = (TextView) contentView.findViewById(R.id.song_listen_count);
        praiseCount = (TextView) contentView.findViewById(R.id.song_praise_count);

        buyButton = (Button) contentView.findViewById(R.id.song_buy);

        // The listeners are attached once, here; they read song when clicked, so they follow later
        // setSong calls.
        icon.setOnClickListener(new SongIconClickListener(this));
        buyButton.setOnClickListener(new BuyClickListener(this));
    }

    /**
     * refresh
     */
    public final void refresh() {
        // Before a song is set, refresh leaves the view unchanged.
        if (song != null) {
            // rank
            if (song.getRanking() > 0) {
                rank.setText(getContext().getString(R.string.new_song_rank, song.getRanking()));
            } else {
                rank.setText(R.string.new_song_rank_no);
            }

            // icon
            ImageManager.builder(song.getThumbImageUrl()).setLoadingRes(R.drawable.a_discover_card_112).setDisplayMode(6)
                    .setListener(new SongIconLoadListener(this)).into(icon);

            // name
            name.setText(song.getName());

            // singer
            singer.setText(song.getSingerName());

            // 听歌量
            listenCount.setText("" + FormatUtil.formatKCount(song.getPlayCount()));

            // 赞
            praiseCount.setText("" + FormatUtil.formatKCount(song.getLikeCount()));

            // GONE hides the button and frees its space for songs that are not sold.
            if (song.isSell()) {
                buyButton.setVisibility(View.VISIBLE);
                // The button reads bought and is disabled only when the song is marked bought and
                // a user is logged in; a bought song seen while logged out still shows an active
                // buy button.
                if (song.isBuy() && LoginManager.isLoggedIn()) {
                    buyButton.setText(R.string.new_song_has_buy);
                    buyButton.setEnabled(false);
                } else {
                    buyButton.setText(R.string.new_song_buy);
                    buyButton.setEnabled(true);
                }
            } else {
                buyButton.setVisibility(View.GONE);
            }
        }
    }

    public final void setSong(Song song) {
        // A null song is ignored, so the previous song and its display stay as they were.
        if (song != null) {
            this.song = song;
            refresh();
        }
    }
}
