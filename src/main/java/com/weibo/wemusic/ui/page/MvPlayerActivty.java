package com.weibo.wemusic.ui.page;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.download2.ApkDownloader;
import com.weibo.wemusic.ui.view.FullscreenVideoChromeClient;
import com.weibo.wemusic.ui.view.VideoEnabledWebView;

/**
 * MV page, opened from the MV tile of a new-song detail (MvItemView). The MV URL (extra "ext_url",
 * also sent as "weimusic_extra_url") plays in a web view whose videos can go full screen;
 * FullscreenCallback turns the window to landscape full screen and back. Download links in the
 * page go to startDownload.
 */
public class MvPlayerActivty extends BaseActivity {

    private static final String behaviorPageName = MusicApplication.getInstance().getString(R.string.behavior_page_webview);

    private VideoEnabledWebView webView;
    private ProgressBar progressBar;
    private ViewGroup fullscreenContainer;
    private FullscreenVideoChromeClient chromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_mv_player);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String mvUrl = intent.getStringExtra("ext_url");
        if (TextUtils.isEmpty(mvUrl)) {
            mvUrl = intent.getStringExtra("weimusic_extra_url");
        }
        if (TextUtils.isEmpty(mvUrl)) {
            finish();
            return;
        }

        titleBar.disableProgress();
        String songName = intent.getStringExtra("ext_song");
        if (TextUtils.isEmpty(songName)) {
            titleBar.setTitleRes(R.string.web_browser_loading);
        } else {
            titleBar.setTitleText(songName);
        }

        progressBar = (ProgressBar) findViewById(R.id.mv_progress);
        fullscreenContainer = (ViewGroup) findViewById(R.id.mv_fullscreen_container);
        webView = (VideoEnabledWebView) findViewById(R.id.mv_webview);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(false);

        // The loading view is handed to the web view by the chrome client, so it has no parent.
        ProgressBar videoLoading = new ProgressBar(this);
        videoLoading.setVisibility(View.GONE);
        chromeClient = new FullscreenVideoChromeClient(findViewById(R.id.mv_content), fullscreenContainer,
                videoLoading, webView, progressBar);
        chromeClient.setFullscreenListener(new FullscreenCallback(this));
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new MvWebViewClient());
        webView.setDownloadListener(new DownloadStartListener(this));
        webView.loadUrl(mvUrl);
    }

    /**
     * An APK goes to the app's own ApkDownloader (progress notification, then the installer); any
     * other file is handed to the system with its MIME type.
     */
    final void startDownload(String url, String mimeType) {
        if (url.endsWith(".apk")) {
            ApkDownloader.getInstance().startDownload(url);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), mimeType);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no application takes this file
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null) {
            // Back leaves full screen first, then goes back in the page, then closes.
            if (fullscreenContainer.getVisibility() == View.VISIBLE) {
                chromeClient.onHideCustomView();
                return true;
            }
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Stops the video while the page is hidden.
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public final String getPageName() {
        return behaviorPageName;
    }

    private final class MvWebViewClient extends WebViewClient {
        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }
}
