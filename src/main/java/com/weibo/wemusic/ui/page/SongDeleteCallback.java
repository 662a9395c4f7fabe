package com.weibo.wemusic.ui.page;

import android.app.Activity;

import com.weibo.wemusic.data.model.Song;

import java.util.ArrayList;

/**
 * 删除歌曲回调
 */
public interface SongDeleteCallback {
	/**
	 * 删除多首歌曲
	 * @param activity activity实例
	 * @param songs 待删除歌曲
	 * @param fromDetail 删除标记
	 */
	public void deleteSongs(Activity activity, ArrayList<Song> songs, boolean fromDetail);

	/**
	 * 删除一首歌曲
	 * @param song 待删除的歌曲
	 * @param fromDetail 删除标记
	 */
	public void deleteSong(Song song, boolean fromDetail);
}
