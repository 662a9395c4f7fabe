/*
 * Handles the cancel button built by DialogUtil.showFullDialog. It dismisses the dialog first and
 * then, if a callback was given, calls its onAction with the dialog.
 */
package com.weibo.wemusic.util;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

final class DialogCancelListener implements View.OnClickListener {
  
  @Override
  public final void onClick(View view) {
    this.dialog.dismiss();
    // With a null callback, the click only dismisses the dialog.
    if (this.callback != null) {
      this.checkBox.isChecked();
      this.callback.onAction(this.dialog);
    }
  }

  private final DialogUtil.DialogCallback callback;
  private final AlertDialog dialog;
  private final CheckBox checkBox;

  DialogCancelListener(AlertDialog alertDialog, DialogUtil.DialogCallback callback, CheckBox checkBox) {
    this.dialog = alertDialog;
    this.callback = callback;
    this.checkBox = checkBox;
  }
}
