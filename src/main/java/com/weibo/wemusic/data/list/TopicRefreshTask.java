/*
 * Runnable queued after a topic list result. At background priority it calls the loader's
 * saveToCache, which stores TopicManager's collected topics.
 */
package com.weibo.wemusic.data.list;

/**
 * 以后台优先级保存收藏的节目
 * 
 */
final class TopicRefreshTask implements Runnable {
    
    final TopicListLoader owner;
    
    TopicRefreshTask(TopicListLoader owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        owner.saveToCache();
    }
}
