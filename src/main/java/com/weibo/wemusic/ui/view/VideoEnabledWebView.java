package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebView whose HTML5 videos can leave full screen when they end: FullscreenVideoChromeClient
 * injects a script that calls _VideoEnabledWebView.notifyVideoEnd(), and the chrome client then
 * hides the full-screen view.
 */
public class VideoEnabledWebView extends WebView {

    /**
     * The Javascript interface named _VideoEnabledWebView.
     */
    public static final class ChromeClientHolder {
        final VideoEnabledWebView webView;

        ChromeClientHolder(VideoEnabledWebView webView) {
            this.webView = webView;
        }

        /**
         * Called by the injected script on the page's thread; the view is hidden on the main
         * thread.
         */
        @JavascriptInterface
        public final void notifyVideoEnd() {
            new Handler(Looper.getMainLooper()).post(new FullscreenHideRunnable(this));
        }
    }

    /** The chrome client set last, when it is a FullscreenVideoChromeClient. */
    FullscreenVideoChromeClient chromeClient;

    public VideoEnabledWebView(Context context) {
        super(context);
        addJavascriptInterface();
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface();
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addJavascriptInterface();
    }

    private void addJavascriptInterface() {
        // The name must match the one in FullscreenVideoChromeClient's script.
        addJavascriptInterface(new ChromeClientHolder(this), "_VideoEnabledWebView");
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        chromeClient = client instanceof FullscreenVideoChromeClient
                ? (FullscreenVideoChromeClient) client : null;
        super.setWebChromeClient(client);
    }
}
