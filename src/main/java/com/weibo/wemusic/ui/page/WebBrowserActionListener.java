/*
 * Maps each choice from the SharePopupWindow to the matching static share method on WebBrowser
 * (shareToWeixin, shareToWeibo, shareToCircle, shareToQzone), passing the browser this listener
 * was created with.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.ui.view.SharePopupWindow;

final class WebBrowserActionListener implements SharePopupWindow.ShareChoiceListener {
    final WebBrowser browser;

    WebBrowserActionListener(WebBrowser webbrowser) {
        super();
        browser = webbrowser;
    }

    @Override
    public final void onWeixinShare() {
    	WebBrowser.shareToWeixin(browser);
    }

    @Override
    public final void onWeiboShare() {
    	WebBrowser.shareToWeibo(browser);
    }

    @Override
    public final void onCircleShare() {
    	WebBrowser.shareToCircle(browser);
    }

	@Override
	public final void onQzoneShare() {
		WebBrowser.shareToQzone(browser);
	}
}
