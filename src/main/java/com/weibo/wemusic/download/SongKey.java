/*
 * Identifies a downloaded song by id plus a status; equality and hash use the id alone.
 */
package com.weibo.wemusic.download;

public final class SongKey {
	
	/** 歌曲id **/
	private long songId;
	
	private int status = -1;
	
	public final long getSongId() {
		return songId;
	}
	
	public final void setStatus(int status) {
		this.status = status;
	}
	
	public final void setSongId(long id) {
		this.songId = id;
	}
	
	public final int getStatus() {
		return status;
	}

	@Override
	public final boolean equals(Object object) {
		if (this == object)
			return true;
		if (!(object instanceof SongKey))
			return false;
		SongKey other = (SongKey) object;
		if (songId != other.songId)
			return false;
		return true;
	}

	/**
	 * Folds the 64-bit id into an int: id 4294967297 gives 4294967297 ^ 1 = 4294967296, which
	 * truncates to 0.
	 */
	@Override
	public final int hashCode() {
		return (int) (songId ^ songId >>> 32);
	}
}
