/*
 * Runs PodcastProgramCache.afterLoad at background thread priority, saving the program list off
 * the caller's thread.
 */
package com.weibo.wemusic.data.list;

import android.os.Process;

final class ProgramRefreshTask implements Runnable {

    final PodcastProgramCache owner;

    ProgramRefreshTask(PodcastProgramCache caller) {
        this.owner = caller;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        this.owner.afterLoad();
    }

}
