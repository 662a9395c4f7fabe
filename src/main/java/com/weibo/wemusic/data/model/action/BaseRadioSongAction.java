/*
 * Record of one user action on a radio song, holding the song and a time, while each subclass
 * supplies a fixed type string. Equality and hashing use only the song and that type string, so
 * the same kind of action on the same song compares equal whatever its time.
 */
package com.weibo.wemusic.data.model.action;

import com.weibo.wemusic.data.model.Song;

import java.io.Serializable;

public abstract class BaseRadioSongAction implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Song mSong;
	protected long mTime;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null) {
			return false;
		}

		if (!(o instanceof BaseRadioSongAction)) {
			return false;
		}

		// Comparing getType() instead of the class keeps, say, a dislike and a like on one song
		// unequal, since instanceof accepts any subclass.
		BaseRadioSongAction other = (BaseRadioSongAction) o;
		if (mSong == null) {
			if (other.mSong != null) {
				return false;
			}
		} else if (!mSong.equals(other.mSong)) {
			return false;
		}
		if (getType() == null) {
			if (other.getType() != null) {
				return false;
			}
		} else if (!getType().equals(other.getType())) {
			return false;
		}
		return true;
	}

	public abstract String getType();

	public Song getSong() {
		return mSong;
	}

	public long getTime() {
		return mTime;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mSong == null) ? 0 : mSong.hashCode());
		result = prime * result + ((getType() == null) ? 0 : getType().hashCode());
		return result;
	}

	public void setSong(Song song) {
		this.mSong = song;
	}

	public void setTime(long time) {
		this.mTime = time;
	}
}
