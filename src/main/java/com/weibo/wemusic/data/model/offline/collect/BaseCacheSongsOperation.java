/*
 * Abstract parent of the two auto-cache operations; it adds only a fixed toString label.
 */
package com.weibo.wemusic.data.model.offline.collect;

import com.weibo.wemusic.data.model.offline.BaseOfflineOperation;

public abstract class BaseCacheSongsOperation extends BaseOfflineOperation {

    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return "红心歌曲缓存";
    }
}
