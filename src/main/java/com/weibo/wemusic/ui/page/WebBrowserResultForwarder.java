/*
 * Passes each activity result handed to it to the handler given at construction, calling that
 * handler's a method with the request code, result code and intent unchanged.
 */
package com.weibo.wemusic.ui.page;

import android.content.Intent;

import com.sina.weibo.sdk.a.a.e;

final class WebBrowserResultForwarder implements ActivityResultListener {
    final WebBrowser browser;
    private final e shareHandler;

    WebBrowserResultForwarder(WebBrowser webbrowser, e handler) {
        super();
        browser = webbrowser;
        shareHandler = handler;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareHandler.a(requestCode, resultCode, data);
    }
}
