/*
 * Limits history-list redraws to about one per second. Each run either redraws now and stamps
 * lastRefreshTime, or reposts itself for the rest of the second.
 */
package com.weibo.wemusic.ui.page;

/**
 * 刷新数据任务
 */
final class HistoryRefreshTask implements Runnable {
    private final HistoryFragment history;

    HistoryRefreshTask(HistoryFragment history) {
        this.history = history;
    }

    @Override
    public final void run() {
        // 移除任务
        history.loadHelper.removeCallbacks(history.refreshTask);

        // 比较时间差,超过1秒差
        if (System.currentTimeMillis() - history.lastRefreshTime > 1000) {
            history.lastRefreshTime = System.currentTimeMillis();
            if (history.hasAdapter()) {
                history.songAdapter.notifyDataSetChanged();
            }
        } else {
            // 否则延迟执行
            history.loadHelper.postDelayed(history.refreshTask, 1000
                    - (System.currentTimeMillis() - history.lastRefreshTime));
        }
    }
}
