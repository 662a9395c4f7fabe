/*
 * Drops the running thread to background priority, then clears the stored scene radios through the
 * static CollectedRadioList.clearCollected.
 */
package com.weibo.wemusic.data.list;

import android.os.Process;

final class ClearCollectedTask implements Runnable {
    final CollectedRadioList owner;

    /**
     * The owner is stored, but run never reads it.
     */
    ClearCollectedTask(CollectedRadioList receivetask) {
        this.owner = receivetask;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        CollectedRadioList.clearCollected();
    }
}
