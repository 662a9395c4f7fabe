/*
 * Runs when removing a collected topic is confirmed. It wraps the topic in a
 * DeleteCollectTopicOperation and queues it with OfflineOperationManager rather than removing it
 * here.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;

import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.data.model.offline.topic.DeleteCollectTopicOperation;
import com.weibo.wemusic.util.DialogUtil;

final class TopicDeleteConfirm extends DialogUtil.DialogCallbackAdapter {

    final MyMusicPage owner;
    private final Topic topic;

    TopicDeleteConfirm(MyMusicPage owner, Topic topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public final void onConfirm(AlertDialog dialog, boolean checked) {
        // Delete topic
        DeleteCollectTopicOperation collectTopic = new DeleteCollectTopicOperation();
        // The topic is set before queueing so the operation carries its target; the dialog and
        // checked arguments are not used.
        collectTopic.setTopic(topic);
        OfflineOperationManager.getInstance().addOperation(collectTopic);
    }

}
