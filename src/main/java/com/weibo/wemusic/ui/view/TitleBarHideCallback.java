/*
 * Listener whose show event does nothing and whose hide event sets the title bar's progress bar to
 * 8, View.GONE.
 */
package com.weibo.wemusic.ui.view;

/**
 * TitleBar 动画回调：隐藏时收起进度条
 */
final class TitleBarHideCallback implements SmoothProgressDrawable.ProgressListener {
    final TitleBar titleBar;

    TitleBarHideCallback(TitleBar titleBar2) {
        titleBar = titleBar2;
    }

    @Override
    public final void showProgress() {
    }

    @Override
    public final void hideProgress() {
        titleBar.progressBar.setVisibility(8);
    }
}
