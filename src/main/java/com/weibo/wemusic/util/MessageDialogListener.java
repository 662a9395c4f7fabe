/*
 * Handles showMessageDialog's single button. Unlike the other dialog listeners, it calls the
 * callback's onAction before dismissing. With a null callback it only dismisses.
 */
package com.weibo.wemusic.util;

import android.app.AlertDialog;
import android.view.View;

final class MessageDialogListener implements View.OnClickListener {
  
  @Override
  public final void onClick(View view) {
    if (this.callback != null) {
      this.callback.onAction(this.dialog);
    }
    this.dialog.dismiss();
  }

  private final DialogUtil.DialogCallbackAdapter callback;
  private final AlertDialog dialog;

  MessageDialogListener(DialogUtil.DialogCallbackAdapter callbackAdapter,
      AlertDialog alertDialog) {
    this.callback = callbackAdapter;
    this.dialog = alertDialog;
  }
}
