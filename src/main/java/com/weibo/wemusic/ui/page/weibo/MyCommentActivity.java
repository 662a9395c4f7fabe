/*
 * Posts a new status about a song, whose id comes from "comment_source_song_id". buildShareText
 * adds a source note to the typed text, naming the current playlist when it is an album, and then
 * a link ending in the song id. The editor is prefilled from REPOST_CONTENT_EXTRA. Sending goes
 * through the base class to the status update endpoint.
 */
package com.weibo.wemusic.ui.page.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.AbstractSongList;

/**
 * 评论我的
 */
public class MyCommentActivity extends BaseSRCWeiboActivity {

    /**
     * Resolved once, when the class is loaded, through the application instance.
     */
    private static final String PAGE_NAME = MusicApplication.getInstance().getString(
            R.string.behavior_page_my_comment);
    
    private long sourceSongId;

    private String sourceContent;

    @Override
    public final String buildShareText(String text) {
        StringBuffer sb = new StringBuffer();
        sb.append(text);
        StringBuffer sourceBuffer = new StringBuffer();
        sourceBuffer.append("(").append(getString(R.string.weibo_share_wemusic));
        // The playlist is read at send time, so the note reflects whatever is playing then, and it
        // is left out when nothing is playing.
        AbstractSongList curMusicList = MusicApplication.getPlayer().getCurrentPlaylist();
        if (curMusicList != null
                && curMusicList.isAlbumList()) {
            String listName = curMusicList.getTitle();
            sourceBuffer.append(String.format(getString(R.string.share_radio_msg), listName));
        }
        sourceBuffer.append(")");
        sb.append(sourceBuffer.toString());
        // The added suffix counts toward the posted text, but the editor's length check in
        // onRightClick only measures what was typed.
        sb.append(" http://weibo.com/p/10151501_").append(sourceSongId);
        return sb.toString();
    }

    @Override
    public final void setApiUrl() {
        apiUrl = "https://api.weibo.com/2/statuses/update.json";
    }

    @Override
    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            sourceSongId = intent.getLongExtra("comment_source_song_id",
                    Long.MIN_VALUE);
            if (sourceSongId != Long.MIN_VALUE) {
                sourceContent = intent.getStringExtra(REPOST_CONTENT_EXTRA);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public final void setupEditor() {
        super.setupEditor();
        if (!TextUtils.isEmpty(sourceContent)) {
            contentEdit.append(sourceContent);
        } else {
            contentEdit.setHint("写评论...");
        }
        contentEdit.setSelection(0);
    }

    @Override
    public final void setupPage() {
        titleBar.setTitleRes(R.string.my_comment_title);
        setupEditor();
    }

    @Override
    public final Bitmap getShareImage() {
        return null;
    }

    @Override
    public final void onShareCancel() {
    }

    @Override
    public final String getPageName() {
        return PAGE_NAME;
    }

    @Override
    public final void onInsertTopic() {
    }

    @Override
    public final void onMentionFriend() {
    }

    @Override
    public final void onSend(boolean isTopPic) {
    }
}
