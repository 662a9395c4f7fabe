/*
 * An in-app WebView browser. onCreate reads the page URL from "weimusic_extra_url" and finishes at
 * once if it is empty. Otherwise it shows either a title bar or a back/forward/refresh toolbar,
 * chosen by "weimusic_no_title". When "show_share" is set, it also prepares a download-flagged
 * share URL and requests a share image for the page's "id" parameter. BrowserWebViewClient
 * intercepts every navigation: links with the wemusic scheme are handled in the app by playing a
 * song or opening a sub-topic, and all other links load in the same WebView. The static share and
 * login helpers read the shared pageTitle, pageUrl, shareUrl and shareImageUrl fields.
 * shareReceiver is created lazily, registered for song-change broadcasts, and unregistered in
 * onDestroy.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.tauth.Tencent;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache2.SongCachePool;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.manager.UriPlayHandler;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.manager.login.SsoLoginHandler;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.player.PlayManager;
import com.weibo.wemusic.ui.page.weibo.ShareWeiboActivity;
import com.weibo.wemusic.ui.view.SharePopupWindow;
import com.weibo.wemusic.ui.view.TitleBar;
import com.weibo.wemusic.util.DialogUtil;
import com.weibo.wemusic.wxapi.WxShareHelper;

import java.net.URLDecoder;
import java.util.ArrayList;

public class WebBrowser extends BaseActivity implements View.OnClickListener {

    /**
     * Evaluated once, when the class is loaded, through the MusicApplication singleton, so the
     * application instance must exist by then.
     */
    private static final String behaviorPageName = MusicApplication.getInstance().getString(R.string.behavior_page_webview);

    private WebView webView;

    private ProgressBar progressBar;
    private TitleBar titleBar;
    private RelativeLayout toolBar;

    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView refreshButton;

    private ImageView visualBackButton;

    private BrowserWebViewClient webClient;
    private ProgressChromeClient chromeClient;

    private boolean noTitle;

    /**
     * pageTitle is set by ProgressChromeClient from the loaded page; shareUrl is filled only when
     * "show_share" is true and stays null otherwise.
     */
    String pageTitle;
    String pageUrl;
    String shareUrl;
    String shareImageUrl;

    private SharePopupWindow shareDialog;

    private boolean showShare;
    /**
     * Null until a player link or access$700 first needs it; the same instance is then reused, so
     * the receiver that gets registered is the one unregistered in onDestroy.
     */
    BroadcastReceiver shareReceiver;

    /**
     * Returns the shared receiver, creating a PlayerLaunchReceiver on the first call.
     */
    static BroadcastReceiver access$700(WebBrowser browser) {
        if (browser.shareReceiver == null) {
            browser.shareReceiver = new PlayerLaunchReceiver(browser);
        }
        return browser.shareReceiver;
    }

    /**
     * Only clears the field; the next call to access$700 or the next player link creates a fresh
     * receiver.
     */
    static void access$1100(WebBrowser browser) {
        browser.shareReceiver = null;
    }

    /**
     * The WeChat share is handed to TaskExecutor as a WebShareRunnable rather than run inline.
     */
    static void shareToWeixin(WebBrowser browser) {
        TaskExecutor.getInstance().execute(new WebShareRunnable(browser));
    }

    /**
     * When logged in, opens ShareWeiboActivity for a result with request code 0, passing the page
     * title, share image URL and download-flagged share URL. Otherwise it shows a login dialog
     * whose buttons go to WebBrowserDialogListener.
     */
    static void shareToWeibo(WebBrowser browser) {
        if (LoginManager.isLoggedIn()) {
            Intent intent = new Intent(browser, ShareWeiboActivity.class);
            StatLogger.logShare("\u5206\u4eab\u5230\u5fae\u535a");
            intent.putExtra("share_type", 601);
            intent.putExtra("share_h5_title", browser.pageTitle);
            intent.putExtra("share_h5_image_url", browser.shareImageUrl);
            intent.putExtra("share_h5_url", browser.shareUrl);
            browser.startActivityForResult(intent, 0);
        } else {
            // 未登录时先提示登录
            DialogUtil.showDialog(browser, browser.getString(R.string.login_title),
                    browser.getString(R.string.login_h5_share), new WebBrowserDialogListener(browser));
        }
    }

    static void shareToCircle(WebBrowser browser) {
        TaskExecutor.getInstance().execute(new WebShareTimelineRunnable(browser));
    }

    /**
     * Unlike the Weibo share, this one targets pageUrl rather than shareUrl. The image list goes
     * out empty when no share image URL is known, and the bundle is passed to a
     * WebBrowserResultRunnable on TaskExecutor.
     */
    static void shareToQzone(WebBrowser browser) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", browser.pageTitle);
        bundle.putString("summary", " ");
        bundle.putString("targetUrl", browser.pageUrl);
        ArrayList<String> imageUrls = new ArrayList<>();
        if (browser.shareImageUrl != null) {
            imageUrls.add(browser.shareImageUrl);
        }
        bundle.putStringArrayList("imageUrl", imageUrls);
        TaskExecutor.getInstance().execute(new WebBrowserResultRunnable(browser, bundle));
    }

    /**
     * loginWithCallback may return null; only a non-null SsoLoginHandler is wrapped in
     * WebBrowserResultForwarder and installed as this activity's result listener.
     */
    static void openLogin(WebBrowser browser) {
        SsoLoginHandler request = LoginManager.getInstance().loginWithCallback(browser, new WebBrowserLoginStatusReceiver(browser));
        if (request != null) {
            browser.setActivityResultListener(new WebBrowserResultForwarder(browser, request));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.vw_browser);
        Intent intent = this.getIntent();
        pageUrl = intent.getStringExtra("weimusic_extra_url");
        noTitle = intent.getBooleanExtra("weimusic_no_title", false);
        // super.onCreate must still run before finishing, since Android rejects an activity whose
        // onCreate skips the superclass call.
        if (TextUtils.isEmpty(pageUrl)) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        showShare = intent.getBooleanExtra("show_share", false);
        if (showShare) {
            Uri uri = Uri.parse(pageUrl);
            // The share-image request is made only when the page URL carries an "id" query
            // parameter; its reply goes to WebBrowserTaskCallback.
            String topicId = uri.getQueryParameter("id");

            if (topicId != null) {

                RequestTask task = new RequestTask(new SimpleParser(String.class));
                RequestParams params1 = new RequestParams();
                params1.setParam("url", String.format(ApiUrls.shareImage, topicId));
                params1.setParam("httpmethod", "GET");
                task.setListener(new WebBrowserTaskCallback(this));
                task.execute(new RequestParams[]{params1});
            }

            StringBuilder bldr = new StringBuilder();
            bldr.append(pageUrl);
            // A URL with no query gets "?download=1"; one with the query "id=7" gets
            // "&download=1", giving "id=7&download=1".
            if (uri.getQuery() == null) {
                bldr.append("?");
            } else {
                bldr.append("&");
            }
            bldr.append("download=1");
            shareUrl = bldr.toString();
        }

        progressBar = (ProgressBar) findViewById(R.id.browser_progress);
        titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        titleBar.disableProgress();
        // The share icon appears only for shareable pages; tapping it reaches onRightClick through
        // the title bar listener.
        if (showShare) {
            titleBar.setRightImage(R.drawable.selector_play_share);
            titleBar.setRightVisible(true);
        }
        titleBar.setListener(this);

        toolBar = (RelativeLayout) this.findViewById(R.id.browser_tool);

        // In no-title mode the bottom toolbar supplies navigation; otherwise the title shows
        // loading text until onReceivedTitle replaces it.
        if (noTitle) {
            titleBar.setVisibility(View.GONE);
            toolBar.setVisibility(View.VISIBLE);
        } else {
            toolBar.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setTitleRes(R.string.web_browser_loading);
        }

        backButton = (ImageView) findViewById(R.id.browser_back);
        forwardButton = (ImageView) findViewById(R.id.browser_forward);
        refreshButton = (ImageView) findViewById(R.id.browser_refresh);

        visualBackButton = (ImageView) this.findViewById(R.id.visual_back);

        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        visualBackButton.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.music_webview);
        webClient = new BrowserWebViewClient();
        chromeClient = new ProgressChromeClient();
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);

        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setUseWideViewPort(true);

        // Downloads started by the page go to WebBrowserDownloadListener instead of being handled
        // by the WebView.
        webView.setDownloadListener(new WebBrowserDownloadListener(this));
        webView.loadUrl(pageUrl);
        shareApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        super.onCreate(savedInstanceState);
    }

    Tencent shareApi;

    @Override
    public final void onRightClick() {
        // Computed on every tap, but it reaches the popup only when the popup is first created;
        // later taps reuse that popup with its original flag.
        boolean weChatSupported = WxShareHelper.isWeChatInstalled() && WxShareHelper.supportsTimeline();
        if (shareDialog == null) {
            shareDialog = new SharePopupWindow(this, new WebBrowserActionListener(this), weChatSupported);
        }
        shareDialog.show(this.getWindow().getDecorView());
    }

    @Override
    protected void onDestroy() {
        // The field is nulled after destroy so that later client callbacks, such as
        // onPageFinished, see that the view is gone.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        // Unregisters only when a receiver was ever created.
        if (shareReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Hardware back walks the WebView history first and consumes the key; with no history
            // it finishes and still passes the key to the superclass.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private final class BrowserWebViewClient extends WebViewClient {
        @Override
        public final void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            // Only the forward button's look changes with history; it switches between its active
            // selector and a disabled drawable.
            if ((null != webView) && (webView.canGoForward())) {
                forwardButton.setBackgroundResource(R.drawable.selector_browser_forward);
            } else {
                forwardButton.setBackgroundResource(R.drawable.browser_forward_useless);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The decoded form is used only to read the scheme, path and query; ordinary links are
            // reloaded with the original, still-encoded string.
            String originalUrl = url;
            try {
                // Decodes percent escapes such as "%3D" into "=", so encoded wemusic links still
                // parse; if decoding throws, url keeps its earlier value.
                url = URLDecoder.decode(url, "utf-8");
            } catch (Exception e) {
                // 解码失败时沿用原地址
            }

            Uri uri = Uri.parse(url);
            String path = uri.getPath();

            // A wemusic link with no path is swallowed without any action.
            if (TextUtils.isEmpty(path) && "wemusic".equals(uri.getScheme())) {
                return true;
            }

            if ("wemusic".equals(uri.getScheme())) {

                if ("/player".equals(path)) {
                    PlayManager player = MusicApplication.getPlayer();
                    // getSong returns null for songs not in the cache, and that case takes the
                    // else branch and starts playback from the URI.
                    Song newSong = SongCachePool.getInstance().getSong(uri.getQueryParameter("song_id"));

                    // If the requested song is already the one playing, only the player screen is
                    // opened and playback is left alone.
                    if ((player != null) && (player.isPlaying()) && (newSong != null) && newSong.equals(player.getCurrentSong())) {
                        Intent intent = new Intent();
                        intent.setClass(WebBrowser.this, PlayerActivity.class);
                        WebBrowser.this.startActivity(intent);
                    } else {
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("action_play_song_changed");
                        if (shareReceiver == null) {
                            shareReceiver = new PlayerLaunchReceiver(WebBrowser.this);
                        }

                        // The receiver is registered before playFromUri so that the song-change
                        // broadcast from this request can reach it.
                        LocalBroadcastManager.getInstance(WebBrowser.this).registerReceiver(shareReceiver, filter);
                        UriPlayHandler.getInstance().playFromUri(uri, true, true);
                    }
                } else if ("/topic/sub_topic".equals(path)) {
                    // The whole wemusic URI is passed to MainActivity as "data" in a view intent.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(WebBrowser.this, MainActivity.class);
                    intent.putExtra("data", uri);

                    WebBrowser.this.startActivity(intent);
                }
            } else {
                view.loadUrl(originalUrl);
            }
            // Returning true in every case means the WebView never navigates by itself, and
            // wemusic paths other than the two above do nothing.
            return true;
        }
    }

    private final class ProgressChromeClient extends WebChromeClient {

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            // The bar receives WebView progress, which runs from 0 to 100.
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public final void onReceivedTitle(WebView view, String title) {
            // The page title doubles as the share title used by the share helpers.
            pageTitle = title;
            titleBar.setTitleText(pageTitle);

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.browser_back) {
            // The toolbar back button mirrors the hardware back key: it steps back in history, or
            // closes the browser when there is none.
            if ((webView != null) && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (id == R.id.browser_forward) {
            if ((webView != null) && webView.canGoForward()) {
                webView.goForward();
            }
        } else if (id == R.id.browser_refresh) {
            webView.reload();
        } else if (id == R.id.visual_back) {
            finish();
        }
    }

    @Override
    public final String getPageName() {
        return behaviorPageName;
    }
}
