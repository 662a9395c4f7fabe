/*
 * Wraps a Song with its download source type and play info, and converts it to the SongKey form
 * kept by SongKeyStore.
 */
package com.weibo.wemusic.download;

import com.weibo.wemusic.data.cache2.DownloadRequestPool;
import com.weibo.wemusic.data.model.Song;

public final class SongEntry {
	
	/*** 歌曲对象 **/
	private Song song;
	
	/** 下载源 **/
	private int sourceType = -1;
	
	private DownloadRequestPool.DownloadRequest playInfo;
	
	public SongEntry(Song song) {
		this.song = song;
	}
	
	/**
	 * The key takes the song's source id, and the source type as its status; an unset source type
	 * gives status -1.
	 */
	public final SongKey toSongKey() {
		SongKey songKey = new SongKey();
		songKey.setSongId(song.getSourceSongId());
		songKey.setStatus(sourceType);
		return songKey;
	}

	public final void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public final void setPlayInfo(DownloadRequestPool.DownloadRequest playInfo) {
		this.playInfo = playInfo;
	}

	public final Song getSong() {
		return song;
	}

	public final int getSourceType() {
		return sourceType;
	}

	public final DownloadRequestPool.DownloadRequest getPlayInfo() {
		return playInfo;
	}

	/**
	 * Equality looks only at the song, so entries that differ in source type or play info are
	 * equal; two null songs also match.
	 */
	@Override
	public final boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (getClass() != object.getClass())
			return false;
		SongEntry other = (SongEntry) object;
		if (song == null) {
			if (other.song != null)
				return false;
		} else if (!song.equals(other.song))
			return false;
		return true;
	}

	/**
	 * The song's hash plus 31; a null song hashes to 31.
	 */
	@Override
	public final int hashCode() {
		int hash;
		if (song == null)
			hash = 0;
		else
			hash = song.hashCode();
		hash += 31;

		return hash;
	}
}
