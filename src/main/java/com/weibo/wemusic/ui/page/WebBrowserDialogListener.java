/*
 * Confirming the dialog this listener is attached to calls WebBrowser.openLogin for the browser it
 * was created with.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;

import com.weibo.wemusic.util.DialogUtil;

final class WebBrowserDialogListener extends DialogUtil.DialogCallbackAdapter{
    final WebBrowser browser;

    WebBrowserDialogListener(WebBrowser webbrowser) {
        super();
        browser = webbrowser;
    }

    @Override
    public final void onConfirm(AlertDialog alertdialog, boolean flag) {
        WebBrowser.openLogin(browser);
    }
}
