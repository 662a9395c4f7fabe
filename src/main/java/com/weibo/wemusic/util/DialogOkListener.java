/*
 * Handles the OK button of the two-button dialog from DialogUtil.showFullDialog. It dismisses the
 * dialog before calling onConfirm with whether the checkbox is ticked. A null callback reduces the
 * click to a dismiss.
 */
package com.weibo.wemusic.util;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

final class DialogOkListener implements View.OnClickListener {
  
  @Override
  public final void onClick(View view) {
    this.dialog.dismiss();
    if (this.callback != null) {
      this.callback.onConfirm(this.dialog, this.checkBox.isChecked());
    }
  }

  private final DialogUtil.DialogCallback callback;
  private final AlertDialog dialog;
  private final CheckBox checkBox;

  DialogOkListener(AlertDialog alertDialog, DialogUtil.DialogCallback callback, CheckBox checkBox) {
    this.dialog = alertDialog;
    this.callback = callback;
    this.checkBox = checkBox;
  }
}
