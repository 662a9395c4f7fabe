package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.push.store.PushPreferences;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.manager.SongUrlManager;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.lyric.LyricList;
import com.weibo.wemusic.player.PlayManager;

/**
 * The player's lyric page: a LyricView that follows the playing position, with a button in the
 * lower right corner that opens the report dialog for wrong lyrics or a wrong song.
 */
public class PlayLyricView extends FrameLayout {

    private LyricView lyricView;
    private ImageView reportButton;

    LyricReportDialog reportDialog;

    public PlayLyricView(Context context) {
        super(context);
        init(context);
    }

    public PlayLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        lyricView = new LyricView(context);
        addView(lyricView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        reportButton = new ImageView(context);
        reportButton.setImageResource(android.R.drawable.ic_menu_report_image);
        reportButton.setOnClickListener(new LyricViewClickListener(this));
        addView(reportButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
    }

    static void showReportDialog(PlayLyricView view) {
        if (view.reportDialog == null) {
            view.reportDialog = new LyricReportDialog(view.getContext());
            view.reportDialog.setListener(new PlayLyricReportListener(view));
        }
        view.reportDialog.show();
    }

    /**
     * Reports the playing song to the server: type "L" for wrong lyrics, "S" for a wrong song.
     * The reply is not read.
     */
    static void report(PlayLyricView view, String type) {
        final PlayManager pm = MusicApplication.getPlayer();
        Song song = pm == null ? null : pm.getCurrentSong();
        if (song != null) {
            String uid = LoginManager.isLoggedIn() ? LoginManager.getInstance().getLoginInfo().getUID() : "";
            SongUrlManager.requestPlayUrl(song, uid, type, PushPreferences.getDeviceId(view.getContext()));
        }
    }

    /**
     * Moves the lyric to the playing position, in milliseconds.
     */
    public final void setPosition(long position) {
        lyricView.updateLyric(position);
    }

    /**
     * Up to four lines from the current one, for sharing; null without a lyric.
     */
    public final LyricList getLyricList() {
        return lyricView.getVisibleLines();
    }
}
