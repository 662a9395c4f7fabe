/*
 * Calls a on the browser's shareApi with the browser and the bundle captured at construction; when
 * shareApi is null at run time, nothing happens.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;

final class WebBrowserResultRunnable implements Runnable {
    final WebBrowser browser;
    private final Bundle arguments;

    WebBrowserResultRunnable(WebBrowser webbrowser, Bundle bundle) {
        super();
        browser = webbrowser;
        arguments = bundle;
    }

    @Override
    public final void run() {
    	  if(browser.shareApi != null) {
              browser.shareApi.a(browser, arguments, null);
          }
    }
}
