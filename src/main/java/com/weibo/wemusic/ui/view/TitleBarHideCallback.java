package com.weibo.wemusic.ui.view;

/**
 * TitleBar 动画回调：隐藏时收起进度条
 */
final class TitleBarHideCallback implements TitleBarAnimator.TitleBarAnimationListener {
    final TitleBar titleBar;

    TitleBarHideCallback(TitleBar titleBar2) {
        titleBar = titleBar2;
    }

    @Override
    public final void onTitleBarShown() {
    }

    @Override
    public final void onTitleBarHidden() {
        // 8 is View.GONE, so the progress bar stops taking layout space.
        titleBar.progressBar.setVisibility(8);
    }
}
