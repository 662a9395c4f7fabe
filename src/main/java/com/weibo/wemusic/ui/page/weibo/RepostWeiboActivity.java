/*
 * Reposts an existing Weibo passed as the serializable extra "repost_weibo". It shows a card for
 * the original post, built from a view stub, and sends the original's id with the text to the
 * repost endpoint. Blank text is allowed here and is replaced by a default repost phrase before
 * sending.
 */
package com.weibo.wemusic.ui.page.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.Weibo;
import com.weibo.wemusic.util.AppUtils;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 转发微博
 */
public class RepostWeiboActivity extends BaseSRCWeiboActivity {

    /**
     * Resolved once, when the class is loaded, through the application instance.
     */
    private static final String PAGE_NAME = MusicApplication.getInstance().getString(
            R.string.behavior_page_repost_weibo);
    private Weibo repostWeibo;
    private String repostContent;

    @Override
    public final String buildShareText(String text) {
        if (AppUtils.isBlank(text)) {
            text = "转发微博";
        }
        return text;
    }

    @Override
    public final void setApiUrl() {
        apiUrl = "https://api.weibo.com/2/statuses/repost.json";
    }

    @Override
    public final void addRequestParams(List<NameValuePair> params, String text) {
        super.addRequestParams(params, text);
        params.add(new BasicNameValuePair("id", String.valueOf(repostWeibo
                .getWeiboId())));
    }

    @Override
    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Serializable obj = intent.getSerializableExtra("repost_weibo");
            // The cast to Weibo is not checked, so any other serializable object would throw a
            // ClassCastException here.
            if (obj instanceof Serializable) {
                repostWeibo = (Weibo) obj;
                repostContent = intent.getStringExtra(REPOST_CONTENT_EXTRA);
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
        if (!TextUtils.isEmpty(repostContent)) {
            contentEdit.append(repostContent);
        }
        contentEdit.setSelection(0);
    }

    @Override
    public final void setupPage() {
        titleBar.setTitleRes(R.string.repost_title);
        setupEditor();
        // The stub is inflated once here; its child views are only found after inflate().
        ViewStub weiboCardStubLayout = (ViewStub) findViewById(R.id.vs_weibo_card);
        weiboCardStubLayout.inflate();
        final ImageView weiboImageView = (ImageView) findViewById(R.id.iv_weibo_image);
        final TextView weiboNameView = (TextView) findViewById(R.id.tv_weibo_name);
        final TextView weiboContentView = (TextView) findViewById(R.id.tv_weibo_content);
        // Loads the author's avatar, with a placeholder drawable while it loads.
        ImageManager.displayWithResources(repostWeibo.getUserImage(),
                weiboImageView, R.drawable.a_discover_card_140, 2);
        weiboNameView.setText("@" + repostWeibo.getUserName());
        weiboContentView.setText(repostWeibo.getShowText());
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
