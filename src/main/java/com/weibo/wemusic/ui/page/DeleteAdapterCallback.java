package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.ui.adapter.wrapper.OnDismissCallback;

final class DeleteAdapterCallback implements OnDismissCallback {

    final DeleteConfirmCallback owner;

    private final boolean deleteLocal;

    private final Song song;

    DeleteAdapterCallback(DeleteConfirmCallback owner, Song song, boolean deleteLocal) {
        this.owner = owner;
        this.song = song;
        this.deleteLocal = deleteLocal;
    }

    @Override
    public final void onDismiss() {
        // Runs after the row animation ends. The cast holds because DeleteConfirmCallback sets
        // this only for a SongDeleteCallback list. deleteLocal is the checkbox state.
        SongDeleteCallback local = (SongDeleteCallback) this.owner.owner;
        BaseFragmentActivity hostActivity = this.owner.owner.activity;
        local.deleteSong(song, deleteLocal);
    }

}
