/*
 * Stores a String task result as the browser's shareImageUrl, which the two WxShareHelper
 * runnables load as a bitmap; null or non-String results leave the previous value.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;

final class WebBrowserTaskCallback implements TaskFinishedListener{
    final WebBrowser browser;

    WebBrowserTaskCallback(WebBrowser webbrowser) {
        super();
        browser = webbrowser;
    }

	@Override
	public final void onTaskFinished(TaskResult result) {
		 if(result != null  && result.getContent() != null && result.getContent() instanceof String)
			 browser.shareImageUrl = (String)result.getContent();
	}
}
