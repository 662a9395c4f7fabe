package com.weibo.wemusic.player;

/**
 * StreamPlayer event codes: 1000 invalid song, 1002 decode error, 1003 stalled, 1005 cache failure
 * or song too long.
 */
public interface PlayerListener {
    /**
     * 播放成功
     */
    void onResumed();

    /**
     * 播放进度
     * 
     * @param d 播放进度，范围在0～1
     */
    void onProgress(float d);

    /**
     * 播放错误,错误处理
     */
    boolean onEvent(int what);

    /**
     * 播放暂停
     */
    void onPaused();

    /**
     * 播放完成
     */
    void onCompleted();
}
