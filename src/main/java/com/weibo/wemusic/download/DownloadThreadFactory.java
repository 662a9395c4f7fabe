package com.weibo.wemusic.download;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of DownloadBase's pool "DownloadTask #n", counting from 1.
 */
final class DownloadThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger(1);

    DownloadThreadFactory() {
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "DownloadTask #" + count.getAndIncrement());
    }
}
