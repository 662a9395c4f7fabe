/*
 * Holds the user's collected radios and keeps them in step with the server, local storage and the
 * download list. The constructor loads radios from SongDataManager and registers a
 * CollectedRadioSync. Every notification therefore also rebuilds RadioDownloadController's list.
 * Server results arrive in onTaskFinished, which replaces the list when it differs, notifies the
 * listeners and then queues a save on TaskExecutor. syncCollected clears every collected flag in
 * memory before queuing a background save.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.Radio;
import com.weibo.wemusic.data.model.RadioList;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CollectedRadioList extends RadioList implements TaskFinishedListener {

    private static final long serialVersionUID = 1L;

    /**
     * 列表变脏(等待刷新, 收藏)
     */
    protected boolean dirty;

    /**
     * 电台列表的回调
     */
    private RadioCallback callback = null;

    /**
     * 收藏列表变化时, 更新下载电台列表, 保持同步
     */
    private ItemListener collectedListener = new CollectedRadioSync(this);

    /**
     * 列表变化监听器
     */
    protected CopyOnWriteArrayList<ItemListener> listeners = new CopyOnWriteArrayList<ItemListener>();

    public CollectedRadioList() {
        super();

        setRadios(SongDataManager.getRadios());

        // The contains check keeps the sync listener from being registered twice.
        if (!this.listeners.contains(this.collectedListener)) {
            this.listeners.add(this.collectedListener);
        }
    }

    // #################################################################
    // 监听器通知
    private void notifyListeners(boolean tag) {
        for (ItemListener listener : this.listeners) {
            listener.onItemChanged(this, tag);
        }
    }

    public final void notifyRefreshed() {
        // Always passes true, so listeners treat the call as a change that needs a view update.
        notifyListeners(true);
    }

    private void notifyFailed() {
        for (ItemListener listener : this.listeners) {
        }
    }

    // #################################################################
    // 从服务器获取收藏的电台列表(刷新)

    /**
     * 从本地缓存中清除自己的列表信息
     */
    protected static void clearCollected() {
        SongDataManager.clearSceneRadios();
    }

    /**
     * 取消内存中所有电台的收藏标记, 并在后台保存列表
     */
    public final void syncCollected() {
        for (Radio item : this.list) {
            item.setCollected(false);
        }
        if (this.callback != null) {
        }
        // The flags are cleared before the save task is queued, so the task runs after every flag
        // has been reset.
        TaskExecutor.getInstance().execute(new SaveRadiosTask(this));
    }

    /**
     * 保存电台列表
     */
    public final void saveRadios() {
        SongDataManager.saveRadios(this.getRadios());
    }

    /**
     * 任务完成时, 更新列表数据
     */
    @Override
    public final void onTaskFinished(TaskResult taskResult) {
        // The dirty flag is reset first, on every path, including the pending-operation return and
        // the failure branches.
        this.dirty = false;

        // 如果有未完成的同步请求, 则不做变更
        if (OfflineOperationManager.getInstance().hasPendingCollectRadios()) {
            // Listeners are still told of a change (true), even though the list itself is left as
            // it is.
            this.notifyListeners(true);
            return;
        }

        // Only code 200 counts as success; any other code takes the last else branch.
        if (taskResult.getCode() == 200) {
            if (taskResult.getContent() instanceof RadioList) {
                RadioList list = (RadioList) taskResult.getContent();
                if (list != null && list.getRadios() != null) {
                    boolean updateView = false;

                    // An empty server list clears the radios and the count, and the view is
                    // updated.
                    if (list.getDataSize() == 0) {
                        this.setCount(0);
                        this.clearRadios();
                        updateView = true;
                    } else {
                        List<Radio> radios = list.getRadios();
                        updateView = false;
                        Iterator<Radio> iterator = radios.iterator();
                        // updateView becomes true if the server returns a radio not already
                        // held, or drops a held one, using Radio.equals.
                        while (iterator.hasNext()) {
                            Radio item = iterator.next();
                            if (!this.list.contains(item)) {
                                updateView = true;
                                break;
                            }
                        }
                        if (!radios.containsAll(this.list)) {
                            updateView = true;
                        }
                        // The list and count are replaced even when updateView is false, so the
                        // server's order and data always take effect.
                        this.setRadios(radios);
                        this.setCount(list.getCount());
                    }

                    // Listeners are notified before the save is queued. The save runs on the
                    // executor with background priority.
                    this.notifyListeners(updateView);

                    TaskExecutor.getInstance().execute(
                            new SaveRadiosUrgentTask(this));
                } else {
                    this.notifyFailed();
                }
            } else {
                // 此情况表示, 没有电台数据返回
                this.setCount(Integer.MAX_VALUE);
                // When the content is not a RadioList, the in-memory list is emptied, the count
                // ends at 0 and listeners are told of a change.
                this.list.clear();
                this.setCount(0);

                // 电台列表发生变化, 通知对应的界面改变显示内容
                this.notifyListeners(true);

                // Stored scene radios are removed off the calling thread, after the listeners have
                // already been notified.
                TaskExecutor.getInstance().execute(new ClearCollectedTask(this));
            }
        } else {
            int responseCode = taskResult.getCode();
            this.notifyFailed();
        }
    }

    // #################################################################
    public interface RadioCallback {
    }
}
