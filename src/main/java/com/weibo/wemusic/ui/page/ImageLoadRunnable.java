package com.weibo.wemusic.ui.page;

import com.weibo.image.ImageManager;

final class ImageLoadRunnable implements Runnable {
    final TopicListFragment page;

    ImageLoadRunnable(TopicListFragment topiclistfragment) {
        super();
        page = topiclistfragment;
    }

    /**
     * Runnable form of ImageManager.resume(), for posting to a handler.
     */
    @Override
    public final void run() {
        ImageManager.resume();
    }
}
