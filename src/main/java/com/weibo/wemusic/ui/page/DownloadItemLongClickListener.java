/*
 * On a long press of a download row, shows a checkbox dialog that asks to delete that song, with
 * the song name formatted into the text. It wires a DeleteDownloadDialogListener for the
 * confirmation.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;
import android.widget.AdapterView;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.DialogUtil;

final class DownloadItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final MyPodcastFragment owner;

    DownloadItemLongClickListener(MyPodcastFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Song song = owner.downloadAdapter.getSongAt(position);
        DeleteDownloadDialogListener deleteDialogListener = new DeleteDownloadDialogListener(owner, position, song);
        // The dialog is kept in deleteDialog, which is shared fragment state.
        owner.deleteDialog = DialogUtil.showCheckboxDialog(owner.activity, owner.getString(R.string.delete_dialog_title),
                String.format(owner.getString(R.string.delete_single_dialog_content), song.getName()),
                owner.getString(R.string.delete_dialog_checkbox_text), deleteDialogListener);
        // When the dialog is dismissed, this listener sets deleteDialog back to null.
        owner.deleteDialog.setOnDismissListener(new DeleteDialogDismissListener(owner));
        // Returning true consumes the long press, so the item click listener does not fire as
        // well.
        return true;
    }

}
