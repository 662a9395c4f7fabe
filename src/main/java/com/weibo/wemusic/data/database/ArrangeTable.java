/*
 * Ranks songs by how often their key appears in t_arrage, where each row holds a type and a key.
 * getTopSongs groups and counts the rows, keeps 50, and hands the cursor to readArrangeSongs.
 * readArrangeSongs swaps each placeholder Song for the full record from LocalSongDao or
 * OnlineSongDao and carries the count over as local listen times. Each method pairs its
 * DatabaseManager open with closeDatabase, even when open returns null, so the lock taken on open
 * is released.
 */
package com.weibo.wemusic.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.AppUtils;
import com.weibo.wemusic.util.log.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 歌曲排列表，按出现次数排序，查询最多返回50条
 */
public final class ArrangeTable {
	
	public static String createTableSql(){
		return "CREATE TABLE IF NOT EXISTS " + "t_arrage"
		+ " ("
		+ "_id" + " integer primary key autoincrement, "
		+ "type" + " integer,"//0为本地歌曲，否则为在线歌曲
		+ "key" + " varchar(256) " //song path 或者 source song id
		+ ")";
	}
	
	/**
	 * Deletes rows whose key matches a non-null song, in one transaction under the write lock.
	 * Null entries get no placeholder, and keys is trimmed to the number filled so that
	 * placeholders and arguments match: [a, null, b] builds "key IN  ( ?,? ) " with {a, b}.
	 */
	public static void deleteSongs(List<Song> songs) {
		SQLiteDatabase sqlitedatabase = DatabaseManager.openWriteDatabase();
		if (sqlitedatabase == null) {
			DatabaseManager.closeDatabase();
			return;
		}
		try {
			sqlitedatabase.beginTransaction();
			if (sqlitedatabase != null) {
				StringBuilder builder = new StringBuilder();
				String[] keys = new String[songs.size()];
				int i = 0;
				builder.append("key IN  ( ");
				for (Song song : songs) {
					if (song != null) {
						builder.append("?,");
						keys[i++] = song.getKey();
					}
				}
				keys = Arrays.copyOf(keys, i);
				builder.deleteCharAt(builder.length() - 1);
				builder.append(" ) ");
				sqlitedatabase.delete("t_arrage", builder.toString(), keys);
			}
			// Skipped when delete throws; the exception is swallowed, and endTransaction then
			// rolls the transaction back.
			sqlitedatabase.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			try {
				sqlitedatabase.endTransaction();
			} finally {
				DatabaseManager.closeDatabase();
			}
		}
	}
	
	
	/**
	 * Returns up to 50 songs, most rows per key first and then by _id descending, or null if the
	 * database cannot be opened or the query throws.
	 */
	public static List<Song> getTopSongs() {
		SQLiteDatabase sqlitedatabase = DatabaseManager.openReadDatabase();
		if (sqlitedatabase == null) {
			DatabaseManager.closeDatabase();
			return null;
		}
		List<Song> readArrangeSongs = null;
		Cursor cursor = null;
		try {
			sqlitedatabase.beginTransaction();
			StringBuilder builder = new StringBuilder();
			builder.append(" SELECT ").append("key, ")
				.append("type, ")
					.append(" COUNT(*) AS count  FROM ")
					.append("t_arrage").append(" GROUP BY key")
					.append(" ORDER BY count DESC, _id DESC ")
					.append(" LIMIT 50");
			cursor = sqlitedatabase.rawQuery(builder.toString(), null);
			if(cursor!=null){
				readArrangeSongs = readArrangeSongs(sqlitedatabase, cursor);
			}
			sqlitedatabase.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
				sqlitedatabase.endTransaction();
			} finally {
				DatabaseManager.closeDatabase();
			}
		}
		return readArrangeSongs;
	}
	
	/**
	 * 获取online key集合
	 * 
	 * @return
	 */
	public static HashSet<Long> getOnlineKeys() {
		// Collects the distinct keys of type 1 rows as longs; a database that cannot be opened
		// yields an empty set, not null.
		HashSet<Long> keys = new HashSet<Long>();
		SQLiteDatabase sqlitedatabase = DatabaseManager.openReadDatabase();
		if (sqlitedatabase == null) {
			DatabaseManager.closeDatabase();
			return keys;
		}
		Cursor cursor = null;
		try {
		    	cursor = sqlitedatabase.query(true, "t_arrage", new String[] {"key"} , 
		    		"type = ?", new String[] {String.valueOf(1)}, null, null, null, null);
		    	while (cursor != null && cursor.moveToNext()) {
		    	    keys.add(cursor.getLong(0));
		    	}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseManager.closeDatabase();
		}
		return keys;
	}
	
	/**
	 * Makes one placeholder per grouped row, collecting local paths as a quoted, escaped,
	 * comma-joined list and online ids as a plain one, then loads the full records in two batch
	 * queries. Each loaded song takes its placeholder's index, found through Song equality, so the
	 * count order holds. Example: rows (path a, 3) and (id 7, 2) give paths 'a' and ids 7.
	 */
	private static List<Song> readArrangeSongs(SQLiteDatabase database, Cursor cursor){
		List<Song> songs = new ArrayList<Song>();
		StringBuilder paths = new StringBuilder();
		StringBuilder ids = new StringBuilder();
		int typeIndex = cursor.getColumnIndex("type");
		int keyIndex = cursor.getColumnIndex("key");
		while (cursor.moveToNext()) {
			Song entity = new Song();
			int temp = cursor.getInt(typeIndex);
			// Index 2 is the COUNT(*) column selected by getTopSongs.
			entity.setLocalListenTimes(cursor.getInt(2));
			if (temp == 0) {
				String path = cursor.getString(keyIndex);
				entity.setSongPath(path);
				paths.append("'");
				paths.append(AppUtils.escapeSql(path));
				paths.append("'");
				paths.append(",");
			} else {
				int id = cursor.getInt(keyIndex);
				entity.setSourceSongId(id);
				ids.append(id);
				ids.append(",");
			}
			entity.setCanStayInPool(true);
			songs.add(entity);
		}
		
		if(paths.length()>0){
			paths.deleteCharAt(paths.length() - 1);
			List<Song> localSongs = LocalSongDao.getSongsByPaths(database, paths.toString());
			for (Song in : localSongs) {
				int index = songs.indexOf(in);
				Song out = songs.remove(index);
				in.setLocalListenTimes(out.getLocalListenTimes());
				songs.add(index, in);
			}
		}
		
		if(ids.length()>0){
			ids.deleteCharAt(ids.length() - 1);
			List<Song> onlineSongs = OnlineSongDao.querySongsByIds(database, ids.toString());
			for (Song in : onlineSongs) {
				int index = songs.indexOf(in);
				// An online song that matches no placeholder is logged and left out.
				if (index == -1) {
					AppLogger.error("TDArrange", in.getSaveName());
				} else {
					Song out = songs.remove(index);
					in.setLocalListenTimes(out.getLocalListenTimes());
					songs.add(index, in);
				}
			}
		}
		
		return songs;
	}
}
