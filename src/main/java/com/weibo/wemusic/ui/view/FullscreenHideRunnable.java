/*
 * Reaches the web view through the holder and asks its chromeClient to leave the custom view.
 */
package com.weibo.wemusic.ui.view;

/**
 * 隐藏全屏播放窗口
 */
final class FullscreenHideRunnable implements Runnable {
    final VideoEnabledWebView.ChromeClientHolder clientHolder;

    FullscreenHideRunnable(VideoEnabledWebView.ChromeClientHolder clientHolder1) {
        clientHolder = clientHolder1;
    }

    @Override
    public final void run() {
        // Without a client the run does nothing.
        if (clientHolder.webView.chromeClient != null) {
            clientHolder.webView.chromeClient.onHideCustomView();
        }
    }
}
