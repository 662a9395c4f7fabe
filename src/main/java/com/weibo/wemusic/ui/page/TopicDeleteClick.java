/*
 * Handles the delete choice in a collected topic's long-press dialog. It asks for confirmation
 * with the topic's name in the message and closes the long-press dialog.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.util.DialogUtil;

final class TopicDeleteClick implements View.OnClickListener {

    final MyMusicPage owner;
    private final Topic topic;
    private final int position;

    TopicDeleteClick(MyMusicPage owner, Topic t, int position) {
        this.owner = owner;
        topic = t;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Removal happens only if the user confirms, in TopicDeleteConfirm; this click only opens
        // the confirmation.
        DialogUtil.showDialogWithButtons(
                owner.activity,
                owner.getString(R.string.delete_topic_title),
                String.format(
                        owner.getString(R.string.topic_uncollect_msg), topic.getName()),
                null,
                owner.getString(R.string.menu_delete),
                owner.getString(R.string.cancel),
                new TopicDeleteConfirm(owner, topic));
        // topicDialog is the dialog hosting this listener, set in onItemLongClick before it was
        // shown.
        owner.topicDialog.dismiss();
    }

}
