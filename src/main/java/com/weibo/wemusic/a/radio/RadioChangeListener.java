/*
 * Reacts to a finished song download for a radio, and returns early if the controller no longer
 * tracks that radio. When 20 or more of the playlist's songs are cached, the task is marked
 * complete, the next task is scheduled and a state broadcast is sent. The playlist's cached-song
 * view is refreshed in either case.
 */
package com.weibo.wemusic.a.radio;

import com.weibo.wemusic.data.model.Radio;

final class RadioChangeListener implements RadioCallback {
    final RadioDownloadController controller;

    RadioChangeListener(RadioDownloadController radioDownloadController) {
        this.controller = radioDownloadController;
    }

    @Override
	public final void onRadioUpdated(Radio radio) {
        RadioTask task = this.controller.findTask(radio);
        if (task == null) {
            return;
        }
        if (RadioDownloadController.hasEnoughCache(radio)) {
            this.controller.onTaskComplete(task);
            RadioDownloadController.broadcastStateChanged(radio);
        }
        RadioDownloadController.getPlaylist(radio).updateCachedSongs();
    }
}
