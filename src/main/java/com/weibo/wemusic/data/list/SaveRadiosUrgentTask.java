/*
 * Lowers its thread to background priority, then persists the owner's radios. CollectedRadioList
 * queues it after applying server results.
 */
package com.weibo.wemusic.data.list;

import android.os.Process;

final class SaveRadiosUrgentTask implements Runnable {

    final CollectedRadioList owner;

    SaveRadiosUrgentTask(CollectedRadioList owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        this.owner.saveRadios();
    }
}
