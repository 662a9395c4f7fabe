/*
 * Maps a song to a .lrc file path under a storage directory and reads or writes lyric text there.
 * saveLyric and loadLyric both resolve the path through getLyricPath, so a saved lyric is found
 * again only while the song keeps the same name and singer, or the same save name.
 */
package com.weibo.wemusic.lyric;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.download.StorageUtils;
import com.weibo.wemusic.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class LyricFileStore {

    /**
     * Returns an empty string when external storage isn't mounted, so the paths built from it
     * start at /.
     */
    private static String getLyricDir() {
	String lyricDir = "";

	if (Environment.MEDIA_MOUNTED.equals(Environment
		.getExternalStorageState())) {
	    lyricDir += StorageUtils.getDir(22);
	}

	return lyricDir;
    }

    public static String getLyricPath(final Song song) {
	String path = "";

	if (song == null) {
	    path = "";
	} else if (song.isLocalSong()) {
	    path = getLyricDir()
		    + "/"
		    + AppUtils.toSafeFileName(song.getName()) + "_"
		    + AppUtils.toSafeFileName(song.getLegalSingerName()) + ".lrc";
	} else {
	    path = getLyricDir() + "/" + song.getSaveName() + ".lrc";
	}

	return path;
    }

    /**
     * Overwrites any existing file using the platform default charset. Returns false for a null
     * song, an empty lyric, unwritable storage or a write error, and in that last case deletes the
     * file.
     */
    public static boolean saveLyric(final Song song, final String lyric) {
	boolean saved;

	saved = true;
	if (song == null) {
	    Log.d("Mira", "保存歌词::失败::歌曲不存在");
	    saved = false;
	} else if (TextUtils.isEmpty(lyric)) {
	    saved = false;
	} else if (!StorageUtils.isExternalWritable()) {
	    Log.d("Mira", "保存" + song.getName() + "歌词::失败::无SD卡");
	    saved = false;
	} else {
	    String path = getLyricPath(song);
	    FileOutputStream output = null;
	    File file = new File(path);

	    try {
		output = new FileOutputStream(file);
		output.write(lyric.getBytes());
		output.flush();
		Log.d("Mira", "保存" + song.getName() + "歌词::成功");
	    } catch (Exception e) {
		// drop a partly written file
		if (file.exists()) {
		    file.delete();
		}

		Log.w("Mira", "保存" + song.getName() + "歌词::失败::歌词存储出错");
		saved = false;
	    } finally {
		if (output != null) {
		    try {
			output.close();
		    } catch (IOException e) {
		    }
		}
	    }
	}

	return saved;
    }

    /**
     * Returns null when the song is null, the file is absent or reading fails, and deletes the
     * file after a failed read; an empty file gives an empty string.
     */
    public static String loadLyric(final Song song) {
	String lyric = null;
	FileInputStream io = null;

	if (song == null) {
	    Log.d("Mira", "读取歌词::失败::歌曲不存在");
	} else {
	    String path = getLyricPath(song);
	    File file = new File(path);

	    if (file.isFile() && file.exists()) {
		try {
		    io = new FileInputStream(file);
		    int len = io.available();
		    byte[] data = new byte[len];
		    int size = io.read(data);
		    lyric = new String(data, 0, size);
		    Log.d("Mira", "读取" + song.getName() + "歌词::成功");
		} catch (Exception e) {
		    // drop an unreadable file
		    if (file.exists()) {
			file.delete();
		    }

		    Log.w("Mira", "读取" + song.getName() + "歌词::失败::歌词读取出错");
		} finally {
		    if (io != null) {
			try {
			    io.close();
			} catch (IOException e2) {
			}
		    }
		}
	    }
	}

	return lyric;
    }
}
