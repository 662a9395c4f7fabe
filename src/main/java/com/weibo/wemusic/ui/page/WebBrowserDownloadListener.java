package com.weibo.wemusic.ui.page;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.weibo.wemusic.download2.ApkDownloader;

/**
 * Download links in the browser page. An APK goes to the app's own ApkDownloader (progress
 * notification, then the installer); any other file is handed to the system.
 */
final class WebBrowserDownloadListener implements DownloadListener {
    final WebBrowser browser;

    WebBrowserDownloadListener(WebBrowser webbrowser) {
        super();
        browser = webbrowser;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        if (url == null) {
            return;
        }
        if (url.endsWith(".apk")) {
            ApkDownloader.getInstance().startDownload(url);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), mimeType);
            try {
                browser.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no application takes this file
            }
        }
    }
}
