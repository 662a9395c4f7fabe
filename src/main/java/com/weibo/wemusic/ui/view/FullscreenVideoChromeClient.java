package com.weibo.wemusic.ui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.weibo.wemusic.R;

/**
 * FullscreenVideoChromeClient
 */
public final class FullscreenVideoChromeClient extends WebChromeClient implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    /**
     * Hidden while a video is full screen and shown again on exit.
     */
    private View contentView; //content view
    private View loadingView; //loading view
    private VideoEnabledWebView webView; //webview

    /**
     * 全屏视频所放入的容器
     */
    private ViewGroup rootContainer;
    /**
     * The full-screen view handed in by the WebView. It is non-null only while inFullscreen is
     * true.
     */
    private FrameLayout customViewContainer;
    /**
     * 当前是否在全屏播放
     */
    private boolean inFullscreen;

    /**
     * customViewCallback
     */
    private CustomViewCallback customViewCallback;

    /**
     * listener
     */
    private FullscreenListener listener;

    /**
     * progressBar
     */
    private ProgressBar progressBar;

    /**
     * public FullscreenVideoChromeClient
     * 
     * @param contentView
     *            contentView
     * @param customViewContainer
     *            customViewContainer
     * @param loadingView
     *            loadingView
     * @param webView
     *            webView
     * @param videoProgressBar
     *            webPageProgressBar
     */
    public FullscreenVideoChromeClient(View contentView,
            ViewGroup customViewContainer, View loadingView, VideoEnabledWebView webView,
            ProgressBar videoProgressBar) {
        this.contentView = contentView;
        // The constructor's customViewContainer becomes the parent that full-screen views are
        // added to. The customViewContainer field holds the added view itself.
        this.rootContainer = customViewContainer;
        this.loadingView = loadingView;
        this.webView = webView; // view
        this.progressBar = videoProgressBar;
        inFullscreen = false;
    }

    public FullscreenVideoChromeClient() {
    }

    /**
     * Gets a default poster.
     * 
     * @return Bitmap.
     */
    @Override
    public Bitmap getDefaultVideoPoster() {
        // Called by the WebView when a video element has no poster of its own.
        return BitmapFactory.decodeResource(webView.getResources(),
                R.drawable.a_details_mv_default_diagram);
    }

    /**
     * Get video loading ProgressView
     * 
     * @return View ProgressView .
     */
    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView != null) {
            // Made visible here and hidden again in onPrepared once playback is ready.
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        } else {
            return super.getVideoLoadingProgressView();

        }
    }

    /**
     * onError video error callback
     * 
     * @param mp
     *            {@link MediaPlayer}
     * @param what
     *            int
     * @param extra
     *            int
     * @return boolean
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false means MediaPlayer calls onCompletion afterwards, so an error also leaves
        // full screen.
        return false;
    }

    /**
     * onPrepared
     * 
     * @param mp
     *            {@link MediaPlayer}.
     * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(
     * android.media.MediaPlayer)
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * onCompletion
     * 
     * @param mp
     *            {@link MediaPlayer}.
     * @see android.media.MediaPlayer.OnCompletionListener#onCompletion
     * (android.media.MediaPlayer)
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback end leaves full screen through the same path as a user exit.
        onHideCustomView();
    }

    /**
     * Updates the webpage progress bar.
     * 
     * @param view
     *            {@link WebView}.
     * @param newProgress
     *            int
     */
    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        progressBar.setProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }

    /**
     * 视频播放的自定义状态，如全屏
     * @param view
     *            View
     * @param callback
     *            CustomViewCallback
     */
    @Override
    public void onShowCustomView(final View view,
            final CustomViewCallback callback) {
        // Only FrameLayout views are handled. Anything else is ignored and inFullscreen stays
        // false.
        if (view instanceof FrameLayout) {
            // A video wants to be shown
            final FrameLayout frameLayout = (FrameLayout) view;
            final View focusedChild = frameLayout.getFocusedChild();

            // Save video related variables
            this.inFullscreen = true;
            this.customViewContainer = frameLayout;
            this.customViewCallback = callback;

            // Hide the content view | 隐藏内容view
            this.contentView.setVisibility(View.INVISIBLE);

            // Add the video container to the container's root view
            this.rootContainer.addView(this.customViewContainer,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            this.rootContainer.setVisibility(View.VISIBLE);
            // A native VideoView reports prepare, completion and error directly to this client.
            if (focusedChild instanceof VideoView) {
                // android.widget.VideoView
                VideoView vv = (VideoView) focusedChild;
                vv.setOnPreparedListener(this);
                vv.setOnCompletionListener(this);
                vv.setOnErrorListener(this);
            } else if (webView != null && webView.getSettings().getJavaScriptEnabled()
                    && focusedChild instanceof SurfaceView) {
                // Run javascript code that detects the video end and notifies
                // the Javascript interface
                String js = "javascript:";
                // The bare var re-declaration keeps any earlier value. The _last check then stops
                // a second 'ended' listener being attached to the same element.
                js += "var _ytrp_html5_video_last;";
                js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                {
                    js += "_ytrp_html5_video_last = _ytrp_html5_video;";
                    js += "function _ytrp_html5_video_ended() {";
                    {
                        // The name and method must match the interface VideoEnabledWebView
                        // registers, or the end of the video is never reported.
                        js += "_VideoEnabledWebView.notifyVideoEnd();"; // Must
                                                                         // match
                                                                         // Javascript
                                                                         // interface
                                                                         // name
                                                                         // and
                                                                         // method
                                                                         // of
                                                                         // VideoEnabledWebView
                    }
                    js += "}";
                    js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                }
                js += "}";
                webView.loadUrl(js);
            }
            if (listener != null) {
                listener.onFullscreenChanged(true);
            }
        }
    }

    /**
     * 带请求方向的重载，交给两参数版本处理
     * 
     * @param view
     *            {@link View}
     * @param requestedOrientation
     *            int requestedOrientation
     * @param callback
     *            {@link CustomViewCallback}
     */
    @Override
    public void onShowCustomView(final View view, final int requestedOrientation,
            final CustomViewCallback callback) {
        // The requested orientation is ignored, and both overloads behave the same.
        onShowCustomView(view, callback);
    }

    /**
     * onHideCustomView 取消全屏
     */
    @Override
    public void onHideCustomView() {
        // Does nothing outside full screen, so repeated calls (completion, error, posted hide) are
        // harmless.
        if (this.inFullscreen) {
            // Hide the video container and remove the video container from the
            // container's root view
            this.rootContainer.setVisibility(View.INVISIBLE);
            this.rootContainer.removeView(this.customViewContainer);

            // Show the content
            this.contentView.setVisibility(View.VISIBLE);
            // Callbacks whose class name contains ".chromium." are not told the view was hidden.
            // All others are.
            if (this.customViewCallback != null
                    && !this.customViewCallback.getClass().getName()
                    .contains(".chromium.")) {
                this.customViewCallback.onCustomViewHidden();
            }

            // Reset video related variables
            this.inFullscreen = false;
            this.customViewContainer = null;
            this.customViewCallback = null;
            if (listener != null) {
                listener.onFullscreenChanged(false);
            }
        }

    }

    /**
     * Forwards console messages to the default handling.
     * 
     * @param consoleMessage
     *            {@link ConsoleMessage}
     * @return boolean
     */
    @Override
    public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * Set a listener
     * 
     * @param fullscreenListener
     *            {@link FullscreenListener}
     */
    public void setFullscreenListener(final FullscreenListener fullscreenListener) {
        listener = fullscreenListener;
    }

    /**
     * Full Screen Listener
     * 
     */
    public interface FullscreenListener {
        /**
         * Changed to full screen
         * 
         * @param isFullscreen
         *            if boolean
         */
        public void onFullscreenChanged(final boolean isFullscreen);
    }
}
