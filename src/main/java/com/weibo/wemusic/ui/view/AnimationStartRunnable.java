/*
 * Holds a DragHelper and, each time it runs, passes that helper to the static
 * DragHelper.startPendingAnimation method.
 */
package com.weibo.wemusic.ui.view;

/**
 * 在 DragHelper 中启动待执行的动画
 * 
 */
final class AnimationStartRunnable implements Runnable {
  final DragHelper dragHelper;

  AnimationStartRunnable(DragHelper dragHelper1) {
    dragHelper = dragHelper1;
  }

  @Override
  public final void run() {
    DragHelper.startPendingAnimation(dragHelper);
  }
}
