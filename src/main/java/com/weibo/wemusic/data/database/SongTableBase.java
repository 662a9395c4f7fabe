/*
 * Shared mapping between a Song and the four descriptive columns (song name, singer, album, image)
 * used by the song tables.
 */
package com.weibo.wemusic.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.weibo.wemusic.data.model.Song;

//歌曲基本信息
public abstract class SongTableBase {
	
	/**
	 * Only non-empty values are put, so an update built from these values leaves the stored
	 * columns of empty fields as they were.
	 */
	protected static ContentValues buildContentValues(Song song) {
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(song.getName())) {
			values.put("song_name", song.getName());
		}
		// Stores the legal singer name, while songFromCursor reads the column back through
		// setSingerName.
		if (!TextUtils.isEmpty(song.getLegalSingerName())) {
			values.put("singer_name", song.getLegalSingerName());
		}
		if (!TextUtils.isEmpty(song.getAlbumName())) {
			values.put("album_name", song.getAlbumName());
		}
		if (!TextUtils.isEmpty(song.getImagePath())) {
			values.put("album_image", song.getImagePath());
		}
		return values;
	}
	
	
	protected static Song songFromCursor(Cursor cursor) {
		Song song = new Song();
		song.setName(cursor.getString(cursor.getColumnIndex("song_name")));
		song.setSingerName(cursor.getString(cursor.getColumnIndex("singer_name")));
		song.setAlbumName(cursor.getString(cursor.getColumnIndex("album_name")));
		song.setImagePath(cursor.getString(cursor.getColumnIndex("album_image")));
		return song;
	}
	
	
	/**
	 * Every definition ends in ", ", so the caller must append further columns and the closing
	 * parenthesis after this text.
	 */
	protected static String songColumnsSql() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("song_name varchar(256), ");
		buffer.append("singer_name varchar(256), ");
		buffer.append("album_name varchar(256), ");
		buffer.append("album_image varchar(256), ");
		return buffer.toString();
	}
}
