/*
 * Comments on an existing Weibo, whose id comes from the intent extra "comment_weibo_id". The base
 * class drives sending: this class supplies the comments endpoint, adds the target id and the
 * comment text to the request parameters, and prefills the editor from REPOST_CONTENT_EXTRA. Its
 * hooks for cancel, topic, mention and send do nothing.
 */
package com.weibo.wemusic.ui.page.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Comment Weibo.
 */
public class CommentWeiboActivity extends BaseSRCWeiboActivity {

    /**
     * Resolved once, when the class is loaded, through the application instance.
     */
    private static final String PAGE_NAME = MusicApplication.getInstance().getString(
            R.string.behavior_page_comment_weibo);

    private String commentWeiboId;
    private String defaultContent;

    @Override
    public final String buildShareText(String oText) {
        return oText;
    }

    @Override
    public final void setApiUrl() {
        apiUrl = "https://api.weibo.com/2/comments/create.json";
    }

    @Override
    public final void addRequestParams(List<NameValuePair> params, String text) {
        super.addRequestParams(params, text);
        params.add(new BasicNameValuePair("id", commentWeiboId));
        params.add(new BasicNameValuePair("comment", text));
    }

    @Override
    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            commentWeiboId = intent.getStringExtra("comment_weibo_id");
            if (TextUtils.isEmpty(commentWeiboId)) {
                finish();
            }
            defaultContent = intent.getStringExtra(REPOST_CONTENT_EXTRA);
        } else {
            finish();
        }
    }

    @Override
    public final void setupEditor() {
        super.setupEditor();
        if (!TextUtils.isEmpty(defaultContent)) {
            contentEdit.append(defaultContent);
        } else {
            contentEdit.setHint("写评论...");
        }
        contentEdit.setSelection(0);
    }

    @Override
    public final void setupPage() {
        titleBar.setTitleRes(R.string.comment_title);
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
