/*
 * Receives the outcome of a radio playlist's loadMore and passes it back to the controller. Each
 * handler ignores lists that are not OfflineSongList, or whose radio has no task. onListCount sets
 * state 4 and moves to the next task. onListFlag dispatches the task again when the list now holds
 * songs, and otherwise sets state 4 the same way. onListIds restarts the task's download. Every
 * handled event ends with a state broadcast.
 */
package com.weibo.wemusic.a.radio;

import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.OfflineSongList;
import com.weibo.wemusic.data.model.Radio;
import com.weibo.wemusic.data.list.ListCallback;
import com.weibo.wemusic.util.log.AppLogger;

import java.util.List;

final class RadioLoadCallback
implements ListCallback {
    final RadioDownloadController controller;

    RadioLoadCallback(RadioDownloadController radioDownloadController) {
        this.controller = radioDownloadController;
    }

    @Override
    public final void onListCount(AbstractSongList abstractSongList, int n) {
        if (!(abstractSongList instanceof OfflineSongList)) {
            return;
        }
        Radio radio = ((OfflineSongList)abstractSongList).findRadio();
        RadioTask radioTask = this.controller.findTask(radio);
        if (radioTask == null) {
            return;
        }
        AppLogger.info("DownRadioController", "\u83b7\u53d6\u7535\u53f0\u6b4c\u66f2\u5217\u8868\u5931\u8d25\uff1a" + radio.getName());
        // Setting state 4 before scheduleNext keeps this task from being picked again, because
        // scheduleNext chooses only tasks at state 0.
        radioTask.setState(4);
        this.controller.scheduleNext();
        RadioDownloadController.broadcastStateChanged(radio);
    }

    @Override
    public final void onListFlag(AbstractSongList abstractSongList, boolean bl) {
        if (!(abstractSongList instanceof OfflineSongList)) {
            return;
        }
        OfflineSongList songList = (OfflineSongList)abstractSongList;
        Radio radio = songList.findRadio();
        RadioTask radioTask = this.controller.findTask(radio);
        if (radioTask == null) {
            return;
        }
        if (songList.getSongCount() > 0) {
            AppLogger.info("DownRadioController", "\u83b7\u53d6\u7535\u53f0\u6b4c\u66f2\u5217\u8868\u6210\u529f\uff1a" + radio.getName());
            // dispatchTask checks the song count again. A list that now holds 20 starts a loader,
            // while a smaller one asks for more songs once more.
            this.controller.dispatchTask(radioTask);
            RadioDownloadController.broadcastStateChanged(radio);
        } else {
            AppLogger.info("DownRadioController", "\u83b7\u53d6\u7535\u53f0\u6b4c\u66f2\u5217\u8868\u5931\u8d25\uff1a" + radio.getName());
            radioTask.setState(4);
            this.controller.scheduleNext();
            RadioDownloadController.broadcastStateChanged(radio);
        }
    }

    @Override
	public final void onListIds(AbstractSongList abstractSongList, List<String> list) {
        if (!(abstractSongList instanceof OfflineSongList)) {
            return;
        }
        Radio radio = ((OfflineSongList)abstractSongList).findRadio();
        RadioTask radioTask = this.controller.findTask(radio);
        if (radioTask == null) {
            return;
        }
        AppLogger.info("DownRadioController", "\u7535\u53f0\u6b4c\u66f2\u5217\u8868\u52a0\u8f7d\u66f4\u591a\u6210\u529f\uff1a" + radio.getName() + "\u5f00\u59cb\u4e0b\u8f7d\u65b0\u7684\u6b4c");
        // resetTask drops the old loader and enqueues from the current position, which picks up
        // the appended songs.
        this.controller.resetTask(radioTask);
        RadioDownloadController.broadcastStateChanged(radio);
    }
}
