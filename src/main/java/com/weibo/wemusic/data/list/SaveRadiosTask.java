/*
 * Persists its owner's radios by calling saveRadios on whatever thread runs it, at that thread's
 * existing priority.
 */
package com.weibo.wemusic.data.list;

final class SaveRadiosTask implements Runnable {

    final CollectedRadioList owner;

    SaveRadiosTask(CollectedRadioList owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.saveRadios();
    }
}
