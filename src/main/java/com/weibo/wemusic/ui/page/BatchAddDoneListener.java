package com.weibo.wemusic.ui.page;

import android.view.View;

final class BatchAddDoneListener implements View.OnClickListener {
    final BatchAddSongActivity owner;

    BatchAddDoneListener(BatchAddSongActivity activity) {
        owner = activity;
    }

    @Override
    public final void onClick(View view) {
        // The selection is applied before finish, so the activity closes only after
        // addSelectedSongs returns.
        owner.addSelectedSongs();
        owner.finish();
    }
}
