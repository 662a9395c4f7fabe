/*
 * Shares the browser's shareUrl and pageTitle through WxShareHelper, loading the shareImageUrl
 * bitmap inside run; it differs from WebShareTimelineRunnable only in passing false last.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.wxapi.WxShareHelper;

final class WebShareRunnable implements Runnable {
    final WebBrowser browser;

    WebShareRunnable(WebBrowser webbrowser) {
        super();
        browser = webbrowser;
    }

    @Override
    public final void run() {
        WxShareHelper.shareWebpage(browser.shareUrl, browser.pageTitle, ImageManager.loadBitmap(browser.shareImageUrl), false);
    }
}
