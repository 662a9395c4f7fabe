/*
 * Song loader bound to one radio. After the base class handles a completed entry, it passes the
 * radio to the callback if one is set. Failures get only the base handling. cancelTask in the
 * controller sets the callback to null, and after that completions no longer reach it.
 */
package com.weibo.wemusic.a.radio;

import com.weibo.wemusic.data.model.Radio;
import com.weibo.wemusic.download.BaseSongLoader;
import com.weibo.wemusic.download.SongEntry;

public final class RadioSongLoader
extends BaseSongLoader {
    private RadioCallback callback;
    private Radio radio;

    public RadioSongLoader(Radio radio) {
        this.radio = radio;
    }

    public final void setCallback(RadioCallback radioCallback) {
        this.callback = radioCallback;
    }

    @Override
	protected final void onCompleted(SongEntry songEntry) {
        super.onCompleted(songEntry);
        if (this.callback == null) {
            return;
        }
        RadioCallback radioCallback = this.callback;
        Radio radio = this.radio;
        songEntry.getSong();
        radioCallback.onRadioUpdated(radio);
    }

    @Override
	protected final void onFailed(SongEntry songEntry) {
        super.onFailed(songEntry);
        if (this.callback == null) {
            return;
        }
        RadioCallback radioCallback = this.callback;
        Radio radio = this.radio;
        songEntry.getSong();
    }
}
