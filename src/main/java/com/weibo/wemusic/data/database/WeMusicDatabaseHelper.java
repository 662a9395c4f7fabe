/*
 * Owns the wemusic.db schema at version 8 through a single process-wide SQLiteOpenHelper. onCreate
 * issues CREATE TABLE IF NOT EXISTS for the inline tables and delegates the rest to each DAO's
 * create SQL. onUpgrade reuses onCreate to add missing tables before it applies the per-version
 * column changes. DatabaseManager obtains the instance from getInstance and opens and closes the
 * database through it.
 */
package com.weibo.wemusic.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class WeMusicDatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Created lazily under the class lock, so every caller shares one helper and the database it
	 * caches.
	 */
	private static WeMusicDatabaseHelper instance = null;
	
	/**
	 * The context passed on the first call is the one kept; contexts passed on later calls are
	 * ignored.
	 */
	public static synchronized WeMusicDatabaseHelper getInstance(Context context){
		if(instance==null){
			instance = new WeMusicDatabaseHelper(context);
		}
		return instance;
	}

	private WeMusicDatabaseHelper(Context context) {
		// When the stored version is lower than 8, the framework calls onUpgrade with the stored
		// version as oldVersion; the upgrade steps below cover targets up to 8.
		super(context, "wemusic.db", null, 8);
	}

	/**
	 * Called by the framework for a new database and by onUpgrade. Because the inline statements
	 * use IF NOT EXISTS, running them on an existing database only adds missing tables and leaves
	 * existing ones unchanged.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		// 本地音乐表
		db.execSQL(LocalSongDao.createTableSql());
		// 本地音乐与在线音乐映射表
		db.execSQL("CREATE TABLE IF NOT EXISTS t_online_song_relation"
					+ " (" 
					+ "data_type integer, " 
					+ "data_id varchar(256), " 
					+ "source_song_id integer " 
					+ ")");
		
		// 在线音乐表
		db.execSQL(OnlineSongDao.getCreateTableSql());
		
		// 微博表
		db.execSQL("CREATE TABLE IF NOT EXISTS t_weibo"
				+ " (" + "source_song_id integer not null, " 
				+ "weibo_id integer, " 
				+ "user_id integer not null, "
				+ "user_name varchar(256), " 
				+ "user_image varchar(256), " 
				+ "text text, " 
				+ "source varchar(32), " 
				+ "time varchar(64), "
				+ "isrecommend boolean" 
				+ ")");
		
		// 历史表
		db.execSQL(HistoryDao.createTableSql());
		
		// 排列表
		db.execSQL(ArrangeTable.createTableSql());
		
		// 投票表
		db.execSQL("CREATE TABLE IF NOT EXISTS t_poll"
			+ " (" + "_id integer primary key autoincrement, "
			+ "uicode varchar(256), "
			+ "title varchar(256), "
			+ "desc1 varchar(256), "
			+ "desc2 varchar(256), "
			+ "photo varchar(256), "
			+ "custom_photo varchar(256), "
			+ "song_list_cover varchar(256), "
			+ "pollModuleName varchar(24), "
			+ "pollModuleId integer DEFAULT 0,"
			+ "sort integer DEFAULT 0,"
			+ "type_from integer DEFAULT 0"
			+ ")");
		
		// 离线操作表
		db.execSQL("CREATE TABLE IF NOT EXISTS t_offline_operation"
				+ " ( " 
				+ "_id integer primary key autoincrement, " 
				+ "type integer," 
				+ "operation blob "
				+ " ) ");

		// 电台表
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "t_scene_radio"
				+ " ("
				+ "_id"
				+ " integer primary key autoincrement, "
				+ "radio_id"
				+ " varchar(256) not null, "
				+ "name"
				+ " varchar(256), "
				+ "type_id"
				+ " integer, "
				+ "type_name"
				+ " varchar(256), "
				+ "image_url"
				+ " varchar(256), "
				+ "thumb_url"
				+ " varchar(256), "
				+ "bg_url"
				+ " varchar(256), "
				+ "english_name"
				+ " varchar(256), "
				+ "user_avatar_list"
				+ " blob, "
				+ "play_times"
				+ " integer, "
				+ "is_collected"
				+ " integer, "
				+ "radio_cover"
				+ " varchar(256), "
				+ "play_page_word"
				+ " varchar(256), "
				+ "play_page_url"
				+ " varchar(256) "
				+ ")");
		// 电台行为操作表
		db.execSQL("CREATE TABLE IF NOT EXISTS " 
				+ "t_radio_action"
				+ " ( " 
				+ "_id integer primary key autoincrement, " 
				+ "action blob "
				+ " ) ");

		// 菜单表
		db.execSQL("CREATE TABLE IF NOT EXISTS t_menu"
				+ " (" + "_id"
				+ " integer primary key autoincrement, " + "menu_id"
				+ " varchar(256), " + "name" + " varchar(256), "
				+ "total_count" + " integer, " + "cached_count" + " integer, "
				+ "user_id" + " varchar(256), "
				+ "cache_selected" + " varchar(256) "
				+ ")");
		
		// 歌手信息
		db.execSQL("CREATE TABLE IF NOT EXISTS singers"
				+ " (" 
				+ "_id integer primary key autoincrement, " 
				+ "singer_name varchar(256), "
				+ "singer_id integer, "		
				+ "style varchar(256), "		
				+ "play_count integer, "
				+ "like_count integer, "		
				+ "desc varchar(256), "
				+ "singer_photo varchar(256), "
				+ "per_page_count integer, "
				+ "total_count integer"
				+ ")");
		
		// 热榜
		db.execSQL(SongRankDao.getCreateTableSql());
		
		// 专题
		db.execSQL(TopicDao.getCreateTableSql());
		
		//播客列表
		db.execSQL(PodcastAuthorDao.getCreateTableSql());
		//播客下载
		db.execSQL(PodcastDownloadDao.getCreateTableSql());
		//播客分类
		db.execSQL(PodcastCategoryDao.getCreateTableSql());
	}

	/**
	 * 先执行onCreate补建缺失的表，再按旧版本号逐级升级；
	 * 升级出错时删除所有表并重新创建
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs first so that tables introduced in any version exist before the ALTER steps; an
		// existing table keeps its old columns, which the steps below then extend.
		onCreate(db);
		if (newVersion > oldVersion) {
			try {
				// The blocks are cumulative, not exclusive: each one runs when the stored version
				// predates it. Example: going from oldVersion 5 to 8 skips the first three blocks
				// and runs the <6, <7 and <8 blocks in that order.
				if (oldVersion < 2) {
					// Recreating t_history discards the rows it held at version 1.
					db.execSQL("DROP TABLE IF EXISTS t_history");
					db.execSQL(HistoryDao.createTableSql());//t_history
					db.execSQL(ArrangeTable.createTableSql());//t_arrage
				}

				if (oldVersion < 3) {
					//t_online_song:增加column:is_sell
					db.execSQL("ALTER TABLE t_online_song ADD " + "is_sell"
							+ " INTEGER NULL");
					//t_menu:增加column:cache_selected
					db.execSQL("ALTER TABLE t_menu ADD " + "cache_selected"
							+ " VARCHAR(256) NULL");
					//song_rank:增加表
					db.execSQL(SongRankDao.getCreateTableSql());
				}
				
				if (oldVersion < 4) {
					//topic:增加表
					db.execSQL(TopicDao.getCreateTableSql());
				}
				
				if(oldVersion < 5) {
					//t_scene_radio
					//增加column:play_page_word
					//增加column:play_page_url
					db.execSQL("ALTER TABLE " + "t_scene_radio" + " ADD "
							+ "play_page_word" + " VARCHAR(256) NULL");
					db.execSQL("ALTER TABLE " + "t_scene_radio" + " ADD "
							+ "play_page_url" + " VARCHAR(256) NULL");
					//t_history增加column:local_action_time
					db.execSQL("ALTER TABLE " + "t_history" + " ADD "
							+ "local_action_time" 
							+ " VARCHAR(256) NULL ");
					//t_online_song:增加column:is_buy
					db
						.execSQL("ALTER TABLE " + "t_online_song" + " ADD " 
								+ "is_buy"
								+ " INTEGER NULL");
				}
				
				// In SQLite, ALTER TABLE ADD throws if the column already exists, and any
				// exception in these steps lands in the catch below.
				if(oldVersion < 6) {
					//t_weibo：
					//增加column:来源(source)
					//增加column:发布时间(time)
					//增加column:是否推荐(isrecommend)
					//增加column:发布用户id字段(int类型)
					db.execSQL("ALTER TABLE t_weibo ADD source VARCHAR(32) NULL");
					db.execSQL("ALTER TABLE t_weibo ADD time VARCHAR(64) NULL");
					db.execSQL("ALTER TABLE t_weibo ADD isrecommend BOOLEAN");
					db.execSQL("ALTER TABLE t_weibo ADD user_id INTEGER");
					
					//t_online_song:增加column:歌曲类型(type)
					db.execSQL("ALTER TABLE t_online_song ADD type VARCHAR(8) NULL");
				}
				
				if(oldVersion < 7) {
					//t_poll
					//增加column:pollModuleName
					//增加column:pollModuleId
					//增加column:sort
					db.execSQL("ALTER TABLE " + "t_poll" + " ADD "
							+ "pollModuleName" + " VARCHAR(24)");
					db.execSQL("ALTER TABLE " + "t_poll" + " ADD "
							+ "pollModuleId" + " integer DEFAULT 0");
					db.execSQL("ALTER TABLE " + "t_poll" + " ADD "
							+ "sort" + " integer DEFAULT 0");
					//t_online_song:增加column:song_size-歌曲大小
					db.execSQL("ALTER TABLE " + "t_online_song" + " ADD "
							+ "song_size" + " INTEGER DEFAULT 0");
					//podcast
					db.execSQL(PodcastAuthorDao.getCreateTableSql());
					db.execSQL(PodcastDownloadDao.getCreateTableSql());
					db.execSQL(PodcastCategoryDao.getCreateTableSql());
				}
				
				if(oldVersion < 8) {
					//t_online_song
					db.execSQL("ALTER TABLE " + "t_online_song" + " ADD "
							+ "pod_author_id" + " VARCHAR(64) NULL");
					//t_poll:增加column:type_from
					db.execSQL("ALTER TABLE " + "t_poll" + " ADD "
							+ "type_from" + " integer DEFAULT 0");
				}
			
			} catch (Exception e) {
				// Any failure in a step drops every table listed here, losing its rows, and
				// onCreate then rebuilds them at the current schema, so a failed upgrade ends with
				// empty tables at version 8.
				db.execSQL("DROP TABLE IF EXISTS t_local_song");
				db.execSQL("DROP TABLE IF EXISTS t_online_song_relation");
				db.execSQL("DROP TABLE IF EXISTS t_online_song");
				db.execSQL("DROP TABLE IF EXISTS t_weibo");
				db.execSQL("DROP TABLE IF EXISTS t_history");
				db.execSQL("DROP TABLE IF EXISTS t_arrage");
				db.execSQL("DROP TABLE IF EXISTS t_poll");
				db.execSQL("DROP TABLE IF EXISTS t_offline_operation");
				db.execSQL("DROP TABLE IF EXISTS t_scene_radio");
				db.execSQL("DROP TABLE IF EXISTS t_radio_action");
				db.execSQL("DROP TABLE IF EXISTS t_menu");
				db.execSQL("DROP TABLE IF EXISTS singers");
				db.execSQL("DROP TABLE IF EXISTS song_rank");
				db.execSQL("DROP TABLE IF EXISTS topic");
				db.execSQL("DROP TABLE IF EXISTS podcast_author");
				db.execSQL("DROP TABLE IF EXISTS t_podcast_download");
				db.execSQL("DROP TABLE IF EXISTS podcast_category");
				onCreate(db);
			}
			// Stamps the new version on both the normal path and the reset path, so the stored
			// version matches newVersion after either one.
			db.setVersion(newVersion);
		}

	}

}
