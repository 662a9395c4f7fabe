/*
 * Same WxShareHelper webpage share as WebShareRunnable, built from shareUrl, pageTitle and the
 * shareImageUrl bitmap, but with true as the final argument.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.wxapi.WxShareHelper;

final class WebShareTimelineRunnable implements Runnable {
    final WebBrowser browser;

    WebShareTimelineRunnable(WebBrowser webbrowser) {
        super();
        browser = webbrowser;
    }

    @Override
    public final void run() {
        WxShareHelper.shareWebpage(browser.shareUrl, browser.pageTitle, ImageManager.loadBitmap(browser.shareImageUrl), true);
    }
}
