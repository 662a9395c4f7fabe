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
    public final void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        // Passes all three activity-result values unchanged to the handler given at construction.
        shareHandler.a(paramInt1, paramInt2, paramIntent);
    }
}
