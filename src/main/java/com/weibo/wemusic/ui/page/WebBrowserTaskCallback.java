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
	public final void onTaskFinished(TaskResult paramTaskResult) {
		 // Stores the result only when it is a String; otherwise the previous shareImageUrl stays.
		 if(paramTaskResult != null  && paramTaskResult.getContent() != null && paramTaskResult.getContent() instanceof String)
			 browser.shareImageUrl = (String)paramTaskResult.getContent();
	}
}
