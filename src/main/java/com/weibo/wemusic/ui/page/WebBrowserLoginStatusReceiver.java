/*
 * Runs WebBrowser.shareToWeibo for the same browser as soon as login reports success.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.manager.login.LoginStatusReceiver;

final class WebBrowserLoginStatusReceiver extends LoginStatusReceiver {
    final WebBrowser browser;

    WebBrowserLoginStatusReceiver(WebBrowser webbrowser) {
        super();
        browser = webbrowser;
    }

    @Override
    public final void onLoginSuccess() {
        WebBrowser.shareToWeibo(browser);
    }
}
