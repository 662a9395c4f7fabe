/*
 * Adds nothing to BaseSongLoader; it gives the controller its own loader type.
 */
package com.weibo.wemusic.songcache;

import com.weibo.wemusic.download.BaseSongLoader;

public final class SongCacheTask extends BaseSongLoader {
}
