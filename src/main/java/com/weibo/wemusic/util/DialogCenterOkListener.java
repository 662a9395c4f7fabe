/*
 * Handles the single centred OK button built by DialogUtil.showCenterOkDialog. It dismisses the
 * dialog, then passes the dialog and the checkbox's checked state to the callback's onConfirm. A
 * null callback makes the click a plain dismiss.
 */
package com.weibo.wemusic.util;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

final class DialogCenterOkListener implements View.OnClickListener {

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

  DialogCenterOkListener(AlertDialog alertDialog,
      DialogUtil.DialogCallback callback,
      CheckBox checkBox) {
    this.dialog = alertDialog;
    this.callback = callback;
    this.checkBox = checkBox;
  }
}
