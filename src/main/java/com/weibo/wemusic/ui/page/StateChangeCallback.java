package com.weibo.wemusic.ui.page;

/**
 * 状态变化回调
 */
public interface StateChangeCallback {
    /**
     * 状态变化回调函数
     * @param changed 状态是否发生了变化
     * @param state 新的状态
     */
    public void onStateChanged(boolean changed, int state);
}
